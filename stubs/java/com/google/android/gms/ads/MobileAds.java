package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

// Stand-in for the mobile ads SDK: initialising only writes a Log line with the app id under the tag MobileAds.
public class MobileAds {
	public static void initialize(Context context, String applicationCode) {
		Log.d("MobileAds", "initialize " + applicationCode);
	}
}
