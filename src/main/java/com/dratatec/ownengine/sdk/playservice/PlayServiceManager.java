/*
 * Initialize builds a new shared instance holding the activity and the sign-in options, replacing
 * any earlier one; getInstance returns null before the first Initialize.
 */
package com.dratatec.ownengine.sdk.playservice;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.dratatec.ownengine.OwnActivity;

public class PlayServiceManager {
	private OwnActivity activity;
	private GoogleSignInOptions signInOptions;


	private static PlayServiceManager Instance;

	public static PlayServiceManager getInstance() {
		return Instance;
	}

	public static void Initialize(OwnActivity _activity, GoogleSignInOptions options){
		Instance = new PlayServiceManager(_activity, options);
	}


	private PlayServiceManager(OwnActivity _activity, GoogleSignInOptions options){
		activity = _activity;
		signInOptions = options;
	}
}
