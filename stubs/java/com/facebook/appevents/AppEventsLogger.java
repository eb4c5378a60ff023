package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

// Stand-in for the Facebook SDK's event logger: each call is written as one Log line under the tag AppEventsLogger.
public class AppEventsLogger {
	private static final String TAG = "AppEventsLogger";

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logEvent(String eventName, double valueToSum) {
		Log.d(TAG, "logEvent " + eventName + " " + valueToSum);
	}

	public void logEvent(String eventName, Bundle parameters) {
		Log.d(TAG, "logEvent " + eventName + " " + parameters);
	}
}
