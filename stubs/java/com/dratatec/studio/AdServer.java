package com.dratatec.studio;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Stand-in for the studio's ad server: serves /api/getAds.php on 127.0.0.1. The request's form fields are
 * json (a JSON array holding {"apikey", "nAds"}, XOR-ed with k and Base64-encoded) and k; the answer is
 * [data, key], where data, XOR-ed with key and Base64-encoded, is [status, [{"image", "link"}, ...]]:
 * status 1 with at most nAds of the key's ads from the ads file (stubs/ads.json), status 0 for an unknown key.
 */
public class AdServer {
	public static HttpServer start(int port, String adsFile) throws IOException, JSONException {
		JSONObject ads = new JSONObject(new String(Files.readAllBytes(Paths.get(adsFile)), StandardCharsets.UTF_8));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api/getAds.php", exchange -> answer(exchange, ads));
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, JSONObject ads) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] pair = field.split("=", 2);
			form.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
		}
		try {
			String json = new String(Base64.getDecoder().decode(form.get("json")), StandardCharsets.UTF_8);
			JSONObject request = new JSONArray(xor(json, form.get("k"))).getJSONObject(0);
			JSONArray list = ads.optJSONArray(request.getString("apikey"));
			JSONArray reply = new JSONArray().put(list == null ? 0 : 1);
			if (list != null) {
				JSONArray chosen = new JSONArray();
				for (int i = 0; i < list.length() && i < request.getInt("nAds"); i++) {
					chosen.put(list.get(i));
				}
				reply.put(chosen);
			}
			String key = UUID.randomUUID().toString();
			String data = Base64.getEncoder().encodeToString(xor(reply.toString(), key).getBytes(StandardCharsets.UTF_8));
			byte[] body = new JSONArray().put(data).put(key).toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static String xor(String text, String key) {
		char[] out = new char[text.length()];
		for (int i = 0; i < out.length; i++) {
			out[i] = (char) (text.charAt(i) ^ key.charAt(i % key.length()));
		}
		return new String(out);
	}
}
