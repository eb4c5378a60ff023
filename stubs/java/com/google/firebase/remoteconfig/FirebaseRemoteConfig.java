package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/*
 * Stand-in for the Firebase Remote Config client. The values published on the console are the file that the
 * system property remoteconfig.file names (stubs/remote_config.properties by default): fetch reads it,
 * activateFetched makes what was read the active values, and the defaults answer for every key without one.
 */
public class FirebaseRemoteConfig {
	private static FirebaseRemoteConfig instance;

	private final Map<String, Object> defaults = new HashMap<>();
	private Properties fetched = new Properties();
	private Properties active = new Properties();

	public static FirebaseRemoteConfig getInstance() {
		if (instance == null) {
			instance = new FirebaseRemoteConfig();
		}
		return instance;
	}

	// The stand-in has no fetch throttling for developer mode to lift.
	public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
	}

	public void setDefaults(Map<String, Object> values) {
		defaults.clear();
		defaults.putAll(values);
	}

	public Task<Void> fetch(long cacheExpirationSeconds) {
		try (Reader in = new FileReader(System.getProperty("remoteconfig.file", "stubs/remote_config.properties"))) {
			Properties values = new Properties();
			values.load(in);
			fetched = values;
			return new Task<>(null);
		} catch (IOException e) {
			return new Task<>(e);
		}
	}

	public boolean activateFetched() {
		active = fetched;
		return true;
	}

	public String getString(String key) {
		String value = active.getProperty(key);
		if (value == null) {
			value = defaults.containsKey(key) ? String.valueOf(defaults.get(key)) : "";
		}
		return value;
	}

	public long getLong(String key) {
		try {
			return Long.parseLong(getString(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(getString(key));
	}
}
