/*
 * Exercises ColoQ's frame loop, input and dialogs by playing the native engine's part. Tests write
 * and read private renderer fields through Start's reflection helpers, draw a frame and drain the
 * main looper so posted UI work runs. The use helper switches coloq and renderer together, because
 * some tests start a new activity midway and must then read that activity's renderer. Dialogs are
 * read as the latest AlertDialog through Robolectric shadows.
 */
package jp.elritec.ColoQ;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameLoopTest {
	private ColoQ coloq;
	private shdGLRenderer renderer;

	@Before
	public void start() {
		use(Start.coloq().get());
	}

	private void use(ColoQ started) {
		coloq = started;
		renderer = coloq.m_Renderer;
	}

	private void frame() {
		renderer.onDrawFrame(null);
		Start.idle();
	}

	// エンジンが JNI で書く renderer の private フィールド
	private void engineSets(String field, int value) throws Exception {
		Start.set(renderer, field, value);
	}

	private AlertDialog dialog(String title, String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(title, shadowOf(dialog).getTitle());
		assertEquals(message, shadowOf(dialog).getMessage());
		return dialog;
	}

	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		Start.idle();
	}

	private boolean viewPaused() {
		// The cast holds only because ShadowPausableGLSurfaceView is the registered shadow of the
		// game view.
		return ((ShadowPausableGLSurfaceView) Shadow.extract(coloq.m_View)).paused;
	}

	@Test
	public void secondStartUnzipsOnlyWhenTheDataVersionChanged() throws Exception {
		File dat = new File(coloq.getFilesDir(), "dat.bin");
		File savedTm = new File(ColoQ.sdsave_path, "bin.tm");
		byte[] original = Files.readAllBytes(dat.toPath());
		Files.write(dat.toPath(), "changed".getBytes());
		// An unchanged version file means no unzip, so the overwritten dat.bin survives the
		// restart.
		Start.coloq();
		assertEquals("changed", new String(Files.readAllBytes(dat.toPath())));

		// An older version in bin.tm makes the next start unzip again, which restores dat.bin and
		// rewrites the version to 1.00.
		Files.write(savedTm.toPath(), "0.99\n".getBytes());
		Start.coloq();
		assertArrayEquals(original, Files.readAllBytes(dat.toPath()));
		assertEquals("1.00\n", new String(Files.readAllBytes(savedTm.toPath())));

		// A missing dat.bin also triggers the unzip, even when the version file is current.
		assertTrue(dat.delete());
		Start.coloq();
		assertArrayEquals(original, Files.readAllBytes(dat.toPath()));
	}

	@Test
	public void frameLoopStartsTheEngineOnceAndActsOnItsRequests() throws Exception {
		renderer.onSurfaceCreated(null, null);
		// The first surface creation sets hot_start to 1.
		assertEquals(1, ColoQ.hot_start);
		renderer.onSurfaceChanged(null, 320, 480);
		assertEquals(320, gInfo.screen_width);
		// SurfaceCreate stays at 1 until the next frame consumes it. That frame also starts the
		// sound clock, so m_Time is no longer -1.
		assertEquals(1, gInfo.SurfaceCreate);
		frame();
		assertEquals(0, gInfo.SurfaceCreate);
		assertNotEquals(-1L, Start.get(coloq.m_Snd, "m_Time"));

		// The engine's memory-display request is cleared by the frame that sees it.
		engineSets("mem_disp_f", 1);
		frame();
		assertEquals(0, Start.get(renderer, "mem_disp_f"));

		// While drawing is disabled, the frame leaves the ad request pending at 2.
		gInfo.DrawDisable = 1;
		renderer.m_AdReq = 2;
		frame();
		assertEquals(2, renderer.m_AdReq);
		gInfo.DrawDisable = 0;

		// プロセスが生きたまま新しい ColoQ: unzip せず、最初の onSurfaceCreated で音を用意し直す
		use(Start.launch().get());
		// The process is the same, so hot_start is still 1 and launch queues no unzip. A surface
		// change before the first creation is ignored, and the BGM manager stays null until
		// onSurfaceCreated rebuilds the sound.
		assertFalse(Start.unzip.hasQueuedTasks());
		renderer.onSurfaceChanged(null, 100, 100);
		assertEquals(320, gInfo.screen_width);
		assertNull(coloq.m_Snd.m_BgmMng);
		renderer.onSurfaceCreated(null, null);
		assertEquals(2, coloq.m_Snd.m_SeMng.m_Arc.m_FileNum);
		renderer.onSurfaceChanged(null, 100, 100);
		assertEquals(100, gInfo.screen_width);
	}

	private void touch(int action, float... xy) {
		// xy holds one x, y pair per pointer. Pointer ids run 0, 1, ... in order, and the event is
		// built with down time and event time 0.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[i * 2];
			coords[i].y = xy[i * 2 + 1];
		}
		coloq.m_View.onTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private void assertTaps(int... expected) throws Exception {
		// There are two slots of type, x and y, and expected must list its six values in this
		// order.
		String[] fields = {"tap_typ0", "tappos_x0", "tappos_y0", "tap_typ1", "tappos_x1", "tappos_y1"};
		for (int i = 0; i < fields.length; i++) {
			assertEquals(fields[i], expected[i], Start.get(renderer, fields[i]));
		}
	}

	@Test
	public void touchesReachTheRenderersTwoTapSlots() throws Exception {
		touch(MotionEvent.ACTION_DOWN, 10, 20);
		assertTaps(1, 10, 20, 0, 0, 0);
		touch(MotionEvent.ACTION_MOVE, 11, 21);
		assertTaps(1, 11, 21, 0, 0, 0);
		// The pointer index shifted into the action bits selects slot 1 for the second finger.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 11, 21, 50, 60);
		assertTaps(1, 11, 21, 1, 50, 60);
		touch(MotionEvent.ACTION_MOVE, 12, 22, 51, 61);
		assertTaps(1, 12, 22, 1, 51, 61);
		// Lifting a pointer clears its slot's type but keeps its last coordinates.
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 12, 22, 52, 62);
		assertTaps(1, 12, 22, 0, 52, 62);
		touch(MotionEvent.ACTION_UP, 13, 23);
		assertTaps(0, 13, 23, 0, 52, 62);
		touch(MotionEvent.ACTION_DOWN, 5, 6);
		// Cancel clears slot 0 as an up would, and it stores the cancel position.
		touch(MotionEvent.ACTION_CANCEL, 7, 8);
		assertTaps(0, 7, 8, 0, 52, 62);
	}

	@Test
	public void backCameraAndMenuKeysBecomeKeyBits() throws Exception {
		int[] keys = {KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_CAMERA, KeyEvent.KEYCODE_MENU};
		// Back, camera and menu map to bits 4, 2 and 1. Keys held together are ORed, so back plus
		// menu gives 5.
		int[] bits = {4, 2, 1};
		for (int i = 0; i < keys.length; i++) {
			assertTrue(coloq.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keys[i])));
			assertEquals(bits[i], Start.get(renderer, "keyD"));
			assertTrue(coloq.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keys[i])));
			assertEquals(0, Start.get(renderer, "keyD"));
		}
		coloq.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		coloq.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(5, Start.get(renderer, "keyD"));
		// Other keys are not consumed and leave the bits as they were.
		assertFalse(coloq.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertEquals(5, Start.get(renderer, "keyD"));
		assertFalse(coloq.isFinishing());
	}

	@Test
	public void quitDialogFinishesOnYesAndResumesOnNoOrCancel() throws Exception {
		// The answers are tried in this order: No, a plain cancel (0), then Yes. Yes ends the
		// activity, so it must come last.
		for (int answer : new int[] {DialogInterface.BUTTON_NEGATIVE, 0, DialogInterface.BUTTON_POSITIVE}) {
			// Engine command 200 asks for the quit dialog. The frame that handles it clears the
			// field and pauses the GL view while the dialog is up.
			engineSets("opf_cmd_f", 200);
			frame();
			assertEquals(0, Start.get(renderer, "opf_cmd_f"));
			assertTrue(viewPaused());
			AlertDialog dialog = dialog(coloq.getString(R.string.quit_dlg_ttl), coloq.getString(R.string.quit_dlg_msg));
			assertEquals(coloq.getString(R.string.quit_dlg_y), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
			assertEquals(coloq.getString(R.string.quit_dlg_n), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
			if (answer == 0) {
				dialog.cancel();
				Start.idle();
			} else {
				click(dialog, answer);
			}
			// Only Yes finishes the activity, and only then does the view stay paused; No and
			// cancel resume it.
			assertEquals(answer == DialogInterface.BUTTON_POSITIVE, coloq.isFinishing());
			assertEquals(answer == DialogInterface.BUTTON_POSITIVE, viewPaused());
		}
		assertEquals(0, ColoQ.hot_start);
	}

	@Test
	public void sysErrorCountsFramesThenShowsTheEnginesTextAndExits() throws Exception {
		// With sys_err_f at 1, two frames pass with the view still running. The dialog appears
		// after the third, titled sys error with empty text.
		engineSets("sys_err_f", 1);
		frame();
		frame();
		assertFalse(viewPaused());
		frame();
		click(dialog("sys error", ""), DialogInterface.BUTTON_POSITIVE);
		assertTrue(coloq.isFinishing());

		use(Start.coloq().get());
		// With sys_err_f at 10, the activity is already finishing after a single frame.
		engineSets("sys_err_f", 10);
		frame();
		assertTrue(coloq.isFinishing());
	}

	@Test
	public void failedUnzipShowsItsErrorInsteadOfStarting() throws Exception {
		// dat.bin という名のフォルダがあると書き出せない (新しいプロセスで起動)
		File dat = new File(coloq.getFilesDir(), "dat.bin");
		// Both calls succeed only if dat.bin was a file and is now a directory.
		assertTrue(dat.delete() && dat.mkdir());
		gInfo.MarketCreate = 0;
		use(Start.coloq().get());
		// Removing the directory right after the failed start lets the later restart succeed.
		assertTrue(dat.delete());
		assertTrue(ColoQ.java_err_string.startsWith("File unzip error! "));
		AlertDialog error = dialog("error", ColoQ.java_err_string);
		// After the unzip error, MarketCreate stays at the 0 set above and drawing stays disabled.
		assertEquals(0, gInfo.MarketCreate);
		assertEquals(1, gInfo.DrawDisable);
		click(error, DialogInterface.BUTTON_POSITIVE);
		assertTrue(coloq.isFinishing());

		// フォルダがなくなった次の起動は unzip してゲームを始める
		Start.coloq();
		assertTrue(dat.isFile());
		assertEquals(0, gInfo.DrawDisable);
	}

	@Test
	public void branchWebOpensTheMarketPageAndEnds() throws Exception {
		// branchWeb posts its work, so idle has to run before the started intent can be read.
		Start.call(renderer, "branchWeb");
		Start.idle();
		Intent intent = shadowOf(coloq).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=jp.elritec.ColoQ", intent.getDataString());
		assertTrue(coloq.isFinishing());
	}
}
