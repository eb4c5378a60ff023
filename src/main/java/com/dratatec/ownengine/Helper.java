/*
 * Keeps one shared instance, created on the first getInstance call, whose doExit kills the current
 * process by its own pid.
 */
package com.dratatec.ownengine;

import android.os.Process;

public class Helper {
	private static Helper Instance;

	public static Helper getInstance() {
		if(Instance == null){
			Instance = new Helper();
		}
		return Instance;
	}

	// Ends the game's process
	public void doExit() {
		Process.killProcess(Process.myPid());
	}
}
