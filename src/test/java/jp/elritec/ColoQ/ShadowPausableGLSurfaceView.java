/*
 * onPause sets the paused flag and onResume clears it, so a test can read whether the game view is
 * paused through Shadow.extract.
 */
package jp.elritec.ColoQ;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

// Robolectric の GLSurfaceView は onPause/onResume で何もしないので、止まっているかを覚える
// (robolectric.properties で登録)
@Implements(GLSurfaceView.class)
public class ShadowPausableGLSurfaceView extends ShadowGLSurfaceView {
	boolean paused;

	@Implementation
	protected void onPause() {
		paused = true;
	}

	@Implementation
	protected void onResume() {
		paused = false;
	}
}
