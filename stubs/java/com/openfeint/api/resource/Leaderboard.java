/*
 * Stand-in for the OpenFeint SDK's Leaderboard; its servers are gone. Each leaderboard
 * keeps the best score submitted on this device, ranked 1 as its only player's, and gives
 * it back (null before any).
 */
package com.openfeint.api.resource;

import java.util.HashMap;
import java.util.Map;

public class Leaderboard {
	public interface GetUserScoreCB {
		void onSuccess(Score score);

		void onFailure(String exceptionMessage);
	}

	private static final Map<String, Score> sBestScores = new HashMap<>();
	public final String resourceID;

	public Leaderboard(String resourceID) {
		this.resourceID = resourceID;
	}

	boolean submit(Score score) {
		synchronized (sBestScores) {
			Score best = sBestScores.get(resourceID);
			if (best != null && best.score >= score.score) {
				return false;
			}
			score.rank = 1;
			sBestScores.put(resourceID, score);
			return true;
		}
	}

	public void getUserScore(CurrentUser user, GetUserScoreCB cb) {
		Score best;
		synchronized (sBestScores) {
			best = sBestScores.get(resourceID);
		}
		cb.onSuccess(best);
	}
}
