/*
 * Gives tests a single way to start the game. launch resets GameHelper's static ourInstance by
 * reflection and clears ShadowLog, then hands off to launchAgain. launchAgain routes the billing
 * bind intent to the given BillingStore, adds any Message extra to the launcher intent and builds
 * MainActivity through its lifecycle. logs and engine return the messages of one Log tag, and
 * engine reads the OwnEngine tag.
 */
package com.dratatec.ownengine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.BillingStore;
import com.solrato.abacusshark.GameHelper;
import com.solrato.abacusshark.MainActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

// The host's part: a fresh game process, the store handed to bindService, and MainActivity started from the launcher intent.
public class Host {
	public static final Map<String, String> PRICES = Map.of("gems_100", "Rp\u00a015.000", "pro", "Rp\u00a049.000");

	public static MainActivity launch(BillingStore store, String message) throws Exception {
		Field open = GameHelper.class.getDeclaredField("ourInstance");
		open.setAccessible(true);
		// A null receiver is accepted because ourInstance is static; launchAgain skips this reset,
		// which is what lets GameTest start a second launch while the game is still open.
		open.set(null, null);
		// Clearing here means logs and engine return only lines from this launch onward.
		ShadowLog.clear();
		return launchAgain(store, message);
	}

	public static MainActivity launchAgain(BillingStore store, String message) {
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// Robolectric hands this store back as the binder for any bindService call with an intent
		// equal to this one, so the store answers the game's billing calls.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "BillingStore"), store);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (message != null) {
			launch.putExtra("Message", message);
		}
		// setup() runs create, start, postCreate, resume and visible; idling the main looper then
		// runs whatever those steps posted, such as service connection callbacks.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	public static BillingStore store() {
		return new BillingStore(RuntimeEnvironment.getApplication(), PRICES);
	}

	public static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	public static List<String> engine() {
		return logs("OwnEngine");
	}
}
