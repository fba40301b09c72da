/*
 * Shared helpers that launch ColoQ through Robolectric and let tests play the native engine by
 * reaching private members through reflection. coloq() does a fresh-process start and runs the
 * queued unzip, while launch() stops just before the unzip runs. idle() drains the main looper
 * after any call that posts work.
 */
package jp.elritec.ColoQ;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

// テスト共通: ColoQ を Android と同じように起動し、エンジンの役を reflection で演じる
final class Start {
	/**
	 * Executor that receives AsyncTask work, held paused so a test decides when the unzip runs.
	 * Each launch replaces it.
	 */
	static PausedExecutorService unzip;

	// 新しいプロセスとして起動 (hot_start 0)、unzip を済ませて ColoQ_Start まで進める
	static ActivityController<ColoQ> coloq() {
		ColoQ.hot_start = 0;
		ActivityController<ColoQ> controller = launch();
		unzip.runAll();
		idle();
		return controller;
	}

	// unzip を走らせる前まで (Android と同じく resume の後でウインドウがフォーカスを得る)
	static ActivityController<ColoQ> launch() {
		unzip = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(unzip);
		// setup takes the activity through create, start and resume, and only then does the window
		// gain focus.
		return Robolectric.buildActivity(ColoQ.class).setup().windowFocusChanged(true);
	}

	static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	static Object call(Object target, String name, Object... args) throws Exception {
		for (Method m : target.getClass().getDeclaredMethods()) {
			// The match uses only the name and the argument count, and only methods declared on
			// the target's own class. Among overloads with the same count, which one is chosen is
			// not defined.
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				return m.invoke(target, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	static Object get(Object target, String name) throws Exception {
		return field(target, name).get(target);
	}

	static void set(Object target, String name, Object value) throws Exception {
		field(target, name).set(target, value);
	}

	private static Field field(Object target, String name) throws Exception {
		// Walks up the class chain so that inherited private fields are found; the declaration
		// nearest the target's class wins.
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}
}
