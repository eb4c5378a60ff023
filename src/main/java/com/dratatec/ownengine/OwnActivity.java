/*
 * Base activity for the game. It reports the screen size in pixels, turns on immersive
 * full-screen, and exits by killing the process. It passes activity results on to the IAPManager
 * singleton when one exists. The gameController field is filled in by OwnGameController's
 * constructor, and pause and resume are forwarded to that controller's GLSurfaceView so its GL
 * thread stops and restarts with the activity.
 */
package com.dratatec.ownengine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dratatec.ownengine.sdk.iap.IAPManager;

public class OwnActivity extends Activity {
	OwnGameController gameController;

	public int getWidthScreen() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public int getHeightScreen() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	public void setImmersive() {
		// The LAYOUT_ flags lay the content out as if the bars were already hidden, so it does not
		// resize when they appear; IMMERSIVE_STICKY lets a swipe show the bars briefly without
		// clearing the hide flags.
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	public void exitGame() {
		Helper.getInstance().doExit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (IAPManager.getInstance() != null) {
			IAPManager.getInstance().onResultIAP(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Null until a controller has been built, so lifecycle calls before then leave the view
		// alone.
		if (gameController != null) {
			gameController.getmGLSurfaceView().onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (gameController != null) {
			gameController.getmGLSurfaceView().onResume();
		}
	}
}
