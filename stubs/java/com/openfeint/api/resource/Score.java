/*
 * Stand-in for the OpenFeint SDK's Score; its servers are gone. A score submitted to a
 * leaderboard is kept there when it is the player's best.
 */
package com.openfeint.api.resource;

public class Score {
	public interface SubmitToCB {
		void onSuccess(boolean newHighScore);

		void onFailure(String exceptionMessage);
	}

	public final long score;
	public int rank;

	public Score(long score, String displayText) {
		this.score = score;
	}

	public void submitTo(Leaderboard leaderboard, SubmitToCB cb) {
		cb.onSuccess(leaderboard.submit(this));
	}
}
