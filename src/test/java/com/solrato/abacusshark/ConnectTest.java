/*
 * Tests Connect against the local AdServer stub: before each test the server starts on a free port
 * from stubs/ads.json and Connect.host is pointed at it, and after the test it is stopped. A
 * request for n ads returns 2n strings, an image then a link for each ad. An unknown key, or a
 * server that has been stopped, gives n pairs of empty strings instead.
 */
package com.solrato.abacusshark;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dratatec.studio.AdServer;
import com.sun.net.httpserver.HttpServer;

import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
	private HttpServer server;

	@Before
	public void startTheAdServer() throws Exception {
		server = AdServer.start(0, "stubs/ads.json");
		// Port 0 lets the system choose a free port, and the chosen one is read back here;
		// Connect.host is static, so it is set again before every test.
		Connect.host = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
	}

	@After
	public void stopTheAdServer() {
		server.stop(0);
	}

	@Test
	public void aKnownKeyListsItsFirstAds() {
		assertArrayEquals(new String[] {
				"http://127.0.0.1/ads/math-rally.png", "market://details?id=com.solrato.mathrally",
				"http://127.0.0.1/ads/count-kite.png", "market://details?id=com.solrato.countkite"},
				Connect.getListAds("abacusshark", 2));
	}

	@Test
	public void anUnknownKeyOrNoServerLeavesNoAds() {
		assertArrayEquals(new String[] {"", ""}, Connect.getListAds("unknown", 1));
		// Stopping the server here checks the no-server case; the @After stop then runs on a
		// server that is already stopped.
		server.stop(0);
		assertArrayEquals(new String[] {"", ""}, Connect.getListAds("abacusshark", 1));
	}

	@Test
	public void theCipherGivesTheTextBack() {
		String text = "[{\"apikey\":\"abacusshark\",\"nAds\":2}]";
		String key = Connect.randomString(25);
		// Splitting on the empty string gives one element per character, so a set of size 25 means
		// no character repeats.
		assertEquals(25, new HashSet<>(List.of(key.split(""))).size());
		// Each encrypt function must be inverted by its own decrypt when both use the same key.
		assertEquals(text, Connect.xor_decrypt(Connect.xor_encrypt(text, key), key));
		assertEquals(text, Connect.xor_decrypt_2(Connect.xor_encrypt_2(text, key), key));
	}
}
