/*
 * Forwards screen changes and named events from the engine to both Firebase Analytics and the
 * Facebook app-events logger through one instance, created by Initialize. setScreen reports the
 * new screen to Firebase and uses the name and clock saved on its previous call to log the seconds
 * spent on that earlier screen as a Facebook event named after it.
 */
package com.dratatec.ownengine.sdk.analytics;

import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dratatec.ownengine.OwnActivity;

public class AnalyticsManager {
	private FirebaseAnalytics firebaseAnalytics;
	private AppEventsLogger fbLogger;
	private OwnActivity activity;

	private String lastName;
	private long clockMilis;


	private static AnalyticsManager Instance;

	/**
	 * Returns null until Initialize has been called.
	 */
	public static AnalyticsManager getInstance() {
		return Instance;
	}

	public static void Initialize(OwnActivity _activity){
		Instance = new AnalyticsManager(_activity);
	}


	private AnalyticsManager(OwnActivity _activity){

		firebaseAnalytics = FirebaseAnalytics.getInstance(_activity);
		fbLogger = AppEventsLogger.newLogger(_activity);

		activity = _activity;
		lastName = "";
		clockMilis = 0;
	}

	public void setScreen(String name){
		Log.d("DEBUG", "SCREEN: " + name);
		firebaseAnalytics.setCurrentScreen(activity, name, null);

		// Log the time spent on the previous screen, in seconds
		if(lastName.compareTo("") != 0){
			// Example: a screen change 2500 ms after the last one logs 2.5 under the previous
			// screen's name; the first call skips this because lastName starts empty.
			long delta = System.currentTimeMillis() - clockMilis;
			fbLogger.logEvent(lastName, delta / 1000.0F);
		}

		lastName = name;
		clockMilis = System.currentTimeMillis();
	}



	public void sendEvent(String aEvent, String state){

		Bundle params = new Bundle();

		// Spaces and colons become underscores in both the name and the value, so "Level 1: win"
		// is sent as "Level_1__win".
		String name = aEvent.replaceAll(" ", "_").replaceAll(":", "_");
		params.putString("event", name);
		params.putString("value", state.replaceAll(" ", "_").replaceAll(":", "_"));

		firebaseAnalytics.logEvent(name, params);
		fbLogger.logEvent(name, params);

	}
}
