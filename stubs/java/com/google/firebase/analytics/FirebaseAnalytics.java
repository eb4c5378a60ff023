package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

// Stand-in for Firebase Analytics: each call is written as one Log line under the tag FirebaseAnalytics.
public class FirebaseAnalytics {
	private static final String TAG = "FirebaseAnalytics";

	public static FirebaseAnalytics getInstance(Context context) {
		return new FirebaseAnalytics();
	}

	public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
		Log.d(TAG, "setCurrentScreen " + screenName);
	}

	public void logEvent(String name, Bundle params) {
		Log.d(TAG, "logEvent " + name + " " + params);
	}
}
