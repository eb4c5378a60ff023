/*
 * Creates a GLSurfaceView for the activity and makes itself both its renderer and its touch
 * listener. It then installs the view as the activity's content and registers itself in the
 * activity's gameController field, which OwnActivity's pause and resume use. Subclasses supply the
 * three touch callbacks; the renderer methods here are empty.
 */
package com.dratatec.ownengine;

import android.opengl.GLSurfaceView;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// The drawing itself is the native engine's: the subclass calls it from onDrawFrame.
public abstract class OwnGameController implements GLSurfaceView.Renderer, View.OnTouchListener {
	private GLSurfaceView mGLSurfaceView;

	public OwnGameController(OwnActivity activity, int width, int height) {
		mGLSurfaceView = new GLSurfaceView(activity);
		// setRenderer runs before the controller is registered on the activity, so OwnActivity's
		// onPause or onResume never reach a view whose GL thread has not been created.
		mGLSurfaceView.setRenderer(this);
		mGLSurfaceView.setOnTouchListener(this);
		activity.setContentView(mGLSurfaceView);
		activity.gameController = this;
	}

	public GLSurfaceView getmGLSurfaceView() {
		return mGLSurfaceView;
	}

	public abstract void onJavaTouchBegin(int id, int x, int y);

	public abstract void onJavaTouchDragged(int id, int x, int y);

	public abstract void onJavaTouchEnded(int id, int x, int y);

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	@Override
	public void onDrawFrame(GL10 gl) {
	}
}
