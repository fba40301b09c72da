/*
 * Starts the activity as a fresh process, with hot_start 0, and follows the cold start. While the
 * unzip task waits on Start's paused executor, a progress dialog shows and drawing is blocked.
 * Once the task runs, the data files exist, both sound archives hold two entries, the market is
 * created and drawing is enabled. Three frames after the surface callbacks set hot_start to 1 and
 * record the 480 × 800 screen size.
 */
package jp.elritec.ColoQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ColoQStartTest {
	@Test
	public void startUnzipsTheDataAndStartsTheGame() throws Exception {
		ColoQ.hot_start = 0;
		ColoQ coloq = Start.launch().get();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertEquals(1, gInfo.DrawDisable);

		// runAll executes the background unzip. idle then delivers its completion on the main
		// thread, which dismisses the dialog.
		Start.unzip.runAll();
		Start.idle();
		assertFalse(progress.isShowing());
		for (String name : new String[] {"dat.bin", "bgm.bin", "se.bin"}) {
			assertTrue(name, new File(coloq.getFilesDir(), name).isFile());
		}
		assertTrue(new File(ColoQ.sdsave_path, "bin.tm").isFile());
		assertEquals(2, coloq.m_Snd.m_BgmMng.m_Arc.m_FileNum);
		assertEquals(2, coloq.m_Snd.m_SeMng.m_Arc.m_FileNum);
		assertEquals(2, gInfo.MarketCreate);
		assertEquals(0, gInfo.DrawDisable);

		shdGLRenderer renderer = coloq.m_Renderer;
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 480, 800);
		for (int i = 0; i < 3; i++) {
			renderer.onDrawFrame(null);
		}
		assertEquals(1, ColoQ.hot_start);
		assertEquals(480, gInfo.screen_width);
		assertEquals(800, gInfo.screen_height);
	}
}
