/*
 * Robolectric tests that start MainActivity through Host and check what reaches the engine, which
 * Host reads back as Log lines under the tag OwnEngine. They cover startup (the manager
 * singletons, the single billing bind, the ads app id), handling of the launch message, a second
 * launch, touch scaling, and forwarding of frames, back and focus. They also cover the game-over
 * result together with GameHelper's locale and installed-app checks. Every test begins with
 * Host.launch, which clears the logs and GameHelper's instance, so each engine list holds only
 * that test's lines.
 */
package com.dratatec.ownengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;

import com.dratatec.ownengine.sdk.ads.AdsManager;
import com.dratatec.ownengine.sdk.analytics.AnalyticsManager;
import com.dratatec.ownengine.sdk.iap.IAPManager;
import com.dratatec.ownengine.sdk.playservice.PlayServiceManager;
import com.solrato.abacusshark.GameHelper;
import com.solrato.abacusshark.MainActivity;

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	@Test
	public void launchFromTheManifestStartsTheGame() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The package's launcher intent must name MainActivity, which is the activity Host.launch
		// builds from that intent.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.solrato.abacusshark");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

		MainActivity activity = Host.launch(Host.store(), null);
		assertEquals("com.solrato.abacusshark", activity.getPackageName());
		// Without a Message extra, startup is expected to send the engine exactly one line.
		assertEquals(List.of("setHaveInternet true"), Host.engine());
		// The MobileAds stub logs one line per initialize call, so this single entry shows that
		// AdsManager was initialised exactly once.
		assertEquals(List.of("initialize ca-app-pub-0000000000000000~0000000000"), Host.logs("MobileAds"));
		assertNotNull(AdsManager.getInstance());
		assertNotNull(AnalyticsManager.getInstance());
		assertNotNull(PlayServiceManager.getInstance());
		assertNotNull(IAPManager.getInstance());
		// Exactly one service connection is expected; Host routes the billing bind intent to the
		// store.
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
	}

	@Test
	public void theHubAppsMessageSetsTheLanguage() throws Exception {
		Host.launch(Host.store(), "DrataTec#hub#id");
		// A message led by DrataTec is expected to send setCallDibukaDariluar and then
		// setDefaultLanguage, both ahead of setHaveInternet.
		assertEquals(List.of("setCallDibukaDariluar", "setDefaultLanguage true", "setHaveInternet true"), Host.engine());
		Host.launch(Host.store(), "DrataTec#hub#en");
		// The en part gives setDefaultLanguage false, as does DrataTec with no language part at
		// all; only id gives true.
		assertEquals(List.of("setCallDibukaDariluar", "setDefaultLanguage false", "setHaveInternet true"), Host.engine());
		Host.launch(Host.store(), "DrataTec");
		assertEquals(List.of("setCallDibukaDariluar", "setDefaultLanguage false", "setHaveInternet true"), Host.engine());
		Host.launch(Host.store(), "hello#hub#id");
		// For hello#hub#id neither language call is expected, leaving only the usual startup line.
		assertEquals(List.of("setHaveInternet true"), Host.engine());
	}

	@Test
	public void aSecondLaunchWhileOpenEndsItself() throws Exception {
		Host.launch(Host.store(), null);
		// launchAgain, unlike launch, leaves GameHelper's ourInstance from the first launch in
		// place, and with it the second activity is expected to end at once.
		MainActivity second = Host.launchAgain(Host.store(), null);
		// -1 is Activity.RESULT_OK; the process kill is checked through Robolectric's
		// ShadowProcess.
		assertEquals(-1, shadowOf(second).getResultCode());
		assertTrue(second.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void touchesReachTheEngineOnTheCanvas() throws Exception {
		MainActivity activity = Host.launch(Host.store(), null);
		View view = ((OwnActivity) activity).gameController.getmGLSurfaceView();
		// the 320 x 470 view is drawn on a 768 x 1128 canvas
		MotionEvent.PointerProperties[] pointers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		pointers[0].id = 0;
		pointers[1].id = 1;
		MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		coords[0].x = 100;
		coords[0].y = 200;
		coords[1].x = 160;
		coords[1].y = 47;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
		// One ACTION_MOVE carrying two pointers is expected to give one onTouchDragged per
		// pointer, each with that pointer's own id.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 2, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, 160, 47, 0));
		// Both axes scale by 2.4 (768/320 and 1128/470): 100,200 becomes 240,480, and 160,47
		// becomes 384,112, because 47 × 2.4 = 112.8 is cut to an int.
		assertEquals(List.of("setHaveInternet true", "onTouchBegin 0 240 480", "onTouchDragged 0 240 480", "onTouchDragged 1 384 112",
				"onTouchEnded 0 384 112"), Host.engine());
	}

	@Test
	public void framesBackAndFocusReachTheEngine() throws Exception {
		MainActivity activity = Host.launch(Host.store(), null);
		((OwnActivity) activity).gameController.onDrawFrame(null);
		// The subclass's onDrawFrame, called directly with a null GL10, is expected to log main,
		// and onBackPressed to log backPressed.
		activity.onBackPressed();
		assertEquals(List.of("setHaveInternet true", "main", "backPressed"), Host.engine());

		// Gaining window focus is expected to apply the immersive flags; the mask compares only
		// the three hiding flags, so LAYOUT_ flags or any other bits on the decor view do not
		// matter.
		activity.onWindowFocusChanged(true);
		int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
		assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN,
				flags & (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN));
	}

	@Test
	public void gameOverReturnsTheScoreAndEndsTheGame() throws Exception {
		MainActivity activity = Host.launch(Host.store(), null);
		GameHelper helper = GameHelper.getInstance();
		// sendResult(42) is expected to become the activity's result code, then finish the
		// activity and kill the process.
		helper.sendResult(42);
		assertEquals(42, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		// Locale.setDefault changes the JVM-wide default, so the test leaves it at Locale.US
		// afterwards; only the id language counts as Indonesia.
		Locale.setDefault(new Locale("id"));
		assertTrue(helper.isIndonesia());
		Locale.setDefault(Locale.US);
		assertFalse(helper.isIndonesia());

		PackageInfo hub = new PackageInfo();
		hub.packageName = "com.dratatec.hub";
		// Robolectric's package manager sees only packages installed through its shadow, so the
		// hub package counts as installed and com.dratatec.missing does not.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(hub);
		assertTrue(helper.alreadyInstalledApp("com.dratatec.hub"));
		assertFalse(helper.alreadyInstalledApp("com.dratatec.missing"));
	}
}
