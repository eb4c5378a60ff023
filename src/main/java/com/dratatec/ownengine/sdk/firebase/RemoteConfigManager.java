/*
 * Wraps Firebase Remote Config behind a single instance that is created on first use. Callers
 * register string defaults with putDefaults and then call startInitialize, which installs those
 * defaults and starts an asynchronous fetch whose values are activated only when it succeeds.
 * isFinish turns true once the fetch completes either way, and isSuccess only when it succeeded.
 * Callers poll these flags before trusting the getters, which until then read whatever values are
 * active, such as the defaults.
 */
package com.dratatec.ownengine.sdk.firebase;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.dratatec.ownengine.BuildConfig;

import java.util.HashMap;

public class RemoteConfigManager {
	private FirebaseRemoteConfig remoteConfig;
	private HashMap<String, Object> defaults;

	private boolean isFinish;
	private boolean isSuccess;


	private static RemoteConfigManager Instance;

	public static RemoteConfigManager getInstance() {
		if(Instance == null){
			Instance = new RemoteConfigManager();
		}
		return Instance;
	}

	private RemoteConfigManager(){

		remoteConfig = FirebaseRemoteConfig.getInstance();
		// Developer mode follows the build's debug flag.
		final FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
				.setDeveloperModeEnabled(BuildConfig.DEBUG)
				.build();
		remoteConfig.setConfigSettings(configSettings);


		defaults = new HashMap<String, Object>();
		isFinish = false;
		isSuccess = false;
	}

	public void putDefaults(String key, String value){
		defaults.put(key, value);
	}

	/**
	 * time is passed to fetch as the cache expiration in seconds; defaults added after this call
	 * are not installed until it runs again.
	 */
	public void startInitialize(long time){
		remoteConfig.setDefaults(defaults);

		remoteConfig.fetch(time).addOnCompleteListener(new OnCompleteListener<Void>() {
			@Override
			public void onComplete(@NonNull Task<Void> task) {
				if (task.isSuccessful()) {
					remoteConfig.activateFetched();
					isSuccess = true;
				}

				// Set on failure too, so isFinish true with isSuccess false means no fetched
				// values were activated.
				isFinish = true;
			}
		});
	}

	public String getString(String name){
		return remoteConfig.getString(name);
	}

	public long getLong(String name){
		return remoteConfig.getLong(name);
	}

	public boolean getBoolean(String name){
		return remoteConfig.getBoolean(name);
	}



	public boolean isFinish(){
		return isFinish;
	}

	public boolean isSuccess(){
		return isSuccess;
	}

}
