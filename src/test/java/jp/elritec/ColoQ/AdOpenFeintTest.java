/*
 * Drives the renderer the way the native engine would, by setting its request fields or calling
 * its private methods through Start, then runs a frame and checks the ad banner layout and the
 * OpenFeint results. Setup runs onSurfaceCreated once. Each frame() draws one frame and then
 * drains the main looper. The OpenFeint checks read results back through the same SDK calls the
 * game uses.
 */
package jp.elritec.ColoQ;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.openfeint.api.ui.Dashboard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdOpenFeintTest {
	private ColoQ coloq;
	private shdGLRenderer renderer;

	@Before
	public void start() {
		coloq = Start.coloq().get();
		renderer = coloq.m_Renderer;
		renderer.onSurfaceCreated(null, null);
	}

	private void frame() {
		renderer.onDrawFrame(null);
		// Idling after the draw matters because work the frame posts to the main thread, such as
		// adding the banner, only takes effect once the looper runs.
		Start.idle();
	}

	@Test
	public void bannerOpensUnderTheGameAndCloses() throws Exception {
		ViewGroup content = coloq.findViewById(android.R.id.content);
		RelativeLayout root = (RelativeLayout) content.getChildAt(0);
		assertSame(root, coloq.m_View.getParent());

		// Request 1 asks for a banner, and the frame that handles it resets the request to 0.
		renderer.m_AdReq = 1;
		frame();
		assertEquals(0, renderer.m_AdReq);
		// The banner becomes the root layout's second child. It is aligned to the bottom of the
		// game view, uses the banner size and carries a request with testing off.
		AdView banner = (AdView) root.getChildAt(1);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
		assertEquals(coloq.m_View.getId(), params.getRules()[RelativeLayout.ALIGN_BOTTOM]);
		assertSame(AdSize.BANNER, Start.get(banner, "mAdSize"));
		assertEquals("YOUR_ADMOB_PUBLISHER_ID", Start.get(banner, "mPublisherId"));
		assertEquals(false, Start.get(Start.get(banner, "mAdRequest"), "mTesting"));

		// Request 2 removes the banner again, which leaves the game view as the only child.
		renderer.m_AdReq = 2;
		frame();
		assertEquals(1, root.getChildCount());
	}

	private Score best(String leaderboardId) {
		// The one-slot array lets the callback write a result. The score is returned only if
		// onSuccess ran before getUserScore returned; otherwise the method returns null.
		Score[] best = new Score[1];
		new Leaderboard(leaderboardId).getUserScore(null, new Leaderboard.GetUserScoreCB() {
			public void onSuccess(Score score) { best[0] = score; }
			public void onFailure(String exceptionMessage) { }
		});
		return best[0];
	}

	@Test
	public void engineOpensPagesSubmitsScoresAndUnlocksAchievements() throws Exception {
		String[] pages = {"dashboard", "leaderboards", "leaderboard/1063247", "achievements"};
		// Each row holds the three arguments for sendOpenFeint. With a first argument of 0 a page
		// opens; for example, row {0, 1, 3} must leave the dashboard on leaderboard/1063247.
		int[][] commands = {{0, 0, 0}, {0, 1, -1}, {0, 1, 3}, {0, 2, 0}};
		for (int i = 0; i < pages.length; i++) {
			Start.call(renderer, "sendOpenFeint", commands[i][0], commands[i][1], commands[i][2]);
			assertEquals(pages[i], Start.get(new Dashboard(), "sPage"));
		}

		// A first argument of 1 submits a score. Of 500 then 400, the best one kept is 500, at
		// rank 1.
		Start.call(renderer, "sendOpenFeint", 1, 2, 500);
		Start.call(renderer, "sendOpenFeint", 1, 2, 400);
		assertEquals(500, best("1063237").score);
		assertEquals(1, best("1063237").rank);

		// A first argument of 2 unlocks an achievement, so a second unlock of the same one reports
		// it as not new.
		Start.call(renderer, "sendOpenFeint", 2, 5, 0);
		boolean[] isNew = new boolean[1];
		new Achievement("1489222").unlock(new Achievement.UnlockCB() {
			public void onSuccess(boolean newUnlock) { isNew[0] = newUnlock; }
			public void onFailure(String exceptionMessage) { }
		});
		assertFalse(isNew[0]);
	}

	@Test
	public void renewSendsScoresFetchesRanksAndHandsThemToTheEngine() throws Exception {
		shdOpenFeintMng of = renderer.m_of;
		// The score of 300 in slot 1 is checked on its board. The expected ranking is 1 for each
		// nonzero slot (300 and 200) and 0 everywhere else.
		int[] scores = {0, 300, 200, 0, 0, 0, 0, 0, 0};
		int[] achieve = new int[36];
		achieve[3] = 1;
		// A result of 0 means the request was accepted. It then runs in the background, so
		// awaitEnd polls until it finishes.
		assertEquals(0, Start.call(renderer, "sendOpenFeintData", scores, achieve));
		awaitEnd(of);
		assertEquals(300, best("1063227").score);
		assertArrayEquals(new int[] {0, 1, 1, 0, 0, 0, 0, 0, 0}, of.getRanking());
		assertArrayEquals(achieve, of.getAchieve());

		// A frame hands the finished results to the engine and clears the end flag.
		frame();
		assertFalse(of.isRequestEnd());

		assertEquals(0, Start.call(renderer, "sendOpenFeintData", scores, achieve));
		// A request issued while the previous one still runs is refused with 2.
		assertEquals(2, Start.call(renderer, "sendOpenFeintData", scores, achieve));
		// 走っている要求は busy の答えに邪魔されずに終わる
		awaitEnd(of);
	}

	private static void awaitEnd(shdOpenFeintMng of) throws InterruptedException {
		// Polls every 10 ms for at most 500 rounds, about 5 seconds, then asserts that the request
		// ended with error code 0.
		for (int wait = 0; !of.isRequestEnd() && wait < 500; wait++) {
			Thread.sleep(10);
		}
		assertTrue(of.isRequestEnd());
		assertEquals(0, of.getErrorCode());
	}
}
