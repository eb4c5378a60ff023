/*
 * Initialize replaces the shared instance on every call, calling MobileAds.initialize with the app
 * id and keeping the activity and an ad request; getInstance returns null until Initialize has
 * run.
 */
package com.dratatec.ownengine.sdk.ads;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.dratatec.ownengine.OwnActivity;

public class AdsManager {
	private OwnActivity activity;
	private AdRequest adRequest;


	private static AdsManager Instance;

	public static AdsManager getInstance() {
		return Instance;
	}

	public static void Initialize(OwnActivity _activity, AdRequest request, String appID){
		Instance = new AdsManager(_activity, request, appID);
	}


	private AdsManager(OwnActivity _activity, AdRequest request, String appID){
		MobileAds.initialize(_activity, appID);

		activity = _activity;
		// A null request means the default one
		adRequest = (request == null) ? new AdRequest.Builder().build() : request;
	}
}
