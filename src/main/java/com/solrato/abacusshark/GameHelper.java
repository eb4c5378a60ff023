/*
 * Keeps one process-wide instance bound to the main activity; it is created by initialize, and
 * getInstance returns null until then, which MainActivity uses to detect a first launch. Its
 * methods check the default locale and installed packages, and return a score to the activity that
 * launched the game.
 */
package com.solrato.abacusshark;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.dratatec.ownengine.Helper;

import java.util.Locale;

public class GameHelper {
    private static GameHelper ourInstance;

    public static GameHelper getInstance() {
        return ourInstance;
    }

    public static void initialize(Activity mainActivity) {
        ourInstance = new GameHelper(mainActivity);
    }

    private Activity activity;
    private GameHelper(Activity mainActivity) {
        activity = mainActivity;
    }

    /**
     * True only when the default locale's language code equals the code of a Locale built from
     * "id".
     */
    public boolean isIndonesia(){
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();

        Locale id = new Locale("id");
        if(language.equals(id.getLanguage())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores score as the activity's result code, finishes the activity, then calls doExit on the
     * engine Helper.
     */
    public void sendResult(int score) {
        System.out.println("PRINT SCORE JAVA " + score);
        activity.setResult(score);
        activity.finish();
        Helper.getInstance().doExit();
    }

    /**
     * Asking the package manager for the package's info succeeds only if the package is installed;
     * the not-found exception maps to false.
     */
    public boolean alreadyInstalledApp(String appId) {
        PackageManager pm = activity.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(appId, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
}
