/*
 * Tests the analytics and remote config managers through logging stubs. Analytics sends every
 * setScreen to Firebase and rewrites spaces and colons as underscores, so level up becomes
 * level_up and stage: 2 becomes stage__2. For remote config, a failed fetch leaves the defaults in
 * force, while a successful one lets the file's values win.
 */
package com.dratatec.ownengine.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dratatec.ownengine.Host;
import com.dratatec.ownengine.sdk.analytics.AnalyticsManager;
import com.dratatec.ownengine.sdk.firebase.RemoteConfigManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {

	@Test
	public void analyticsLogsScreensTimeAndEvents() throws Exception {
		Host.launch(Host.store(), null);
		AnalyticsManager analytics = AnalyticsManager.getInstance();
		analytics.setScreen("menu");
		analytics.setScreen("game");
		analytics.sendEvent("level up", "stage: 2");

		List<String> firebase = Host.logs("FirebaseAnalytics");
		assertEquals(List.of("setCurrentScreen menu", "setCurrentScreen game"), firebase.subList(0, 2));
		// A Bundle's toString order is not fixed, so the pattern accepts event and value in either
		// order.
		assertTrue(firebase.get(2), firebase.get(2).matches("logEvent level_up Bundle\\[\\{(event=level_up, value=stage__2|value=stage__2, event=level_up)}]"));
		List<String> facebook = Host.logs("AppEventsLogger");
		assertEquals(2, facebook.size());
		// The second setScreen is expected to log the time spent on menu as a double-valued
		// logEvent; game has no such line yet, so there are two lines in all.
		assertTrue(facebook.get(0), facebook.get(0).matches("logEvent menu \\d+\\.\\d+"));
		assertTrue(facebook.get(1), facebook.get(1).startsWith("logEvent level_up Bundle[{"));
	}

	@Test
	public void remoteConfigGivesFetchedValuesOverDefaults() {
		RemoteConfigManager config = RemoteConfigManager.getInstance();
		config.putDefaults("stage_count", "5");
		config.putDefaults("welcome", "hello");
		// A missing file makes the stub's fetch fail, and the stub's Task runs its listener at
		// once, so isFinish can be checked straight after startInitialize.
		System.setProperty("remoteconfig.file", "stubs/missing.properties");
		config.startInitialize(0);
		assertTrue(config.isFinish());
		assertFalse(config.isSuccess());
		// After the failed fetch, stage_count falls back to its default of 5.
		assertEquals(5, config.getLong("stage_count"));

		// With the property cleared the stub reads its default file, whose stage_count 12 and
		// show_ads true override the defaults; welcome has no fetched value and stays hello.
		System.clearProperty("remoteconfig.file");
		config.startInitialize(0);
		assertTrue(config.isSuccess());
		assertEquals(12, config.getLong("stage_count"));
		assertTrue(config.getBoolean("show_ads"));
		assertEquals("hello", config.getString("welcome"));
	}
}
