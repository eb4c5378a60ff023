/*
 * Entry activity. On its first creation it sets up the GameHelper singleton, ads, analytics, play
 * services and in-app purchases. It then starts a MainGame whose canvas is 768 wide, with the
 * height scaled to the screen's aspect ratio, and passes the launch message and network state into
 * the native game. If GameHelper already exists, the new instance closes itself at once. The back
 * key is handed to native code.
 */
package com.solrato.abacusshark;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.dratatec.ownengine.OwnActivity;
import com.dratatec.ownengine.sdk.ads.AdsManager;
import com.dratatec.ownengine.sdk.analytics.AnalyticsManager;
import com.dratatec.ownengine.sdk.iap.IAPManager;
import com.dratatec.ownengine.sdk.playservice.PlayServiceManager;

public class MainActivity extends OwnActivity {

    /**
     * Implemented in native-lib, which the static block loads.
     */
    public native void backPressed();
    static {
        // Loaded once when the class initialises, before any native method here or in MainGame can
        // be called.
        System.loadLibrary("ownlibxml");
        System.loadLibrary("native-lib");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The GameHelper check that follows depends on the static singleton lasting while the
        // process lives, so any later creation in the same process takes the closing branch.
        super.onCreate(savedInstanceState);

        //Check If Game is Opened
        if (GameHelper.getInstance() == null) {
            //Initialize your main thing
            GameHelper.initialize(this);

            //Auto Ads Initialization - Default Request
            AdsManager.Initialize(this, null, "ca-app-pub-0000000000000000~0000000000");


            //AnalythicsManager
            AnalyticsManager.Initialize(this);

            //PlayServices
            PlayServiceManager.Initialize(this,
                    new GoogleSignInOptions
                            .Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                            .build());


            //Context for get View
            Connect.setContext(this);

            //Start Game
            MainGame mainGame = new MainGame(this, 768, getHeightScreen() * 768 / getWidthScreen());

            // An empty builder yields a VM policy with no checks, which replaces any policy set
            // earlier.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            IAPManager.Initialzie(this, "com.solrato.abacusshark");

            // The launch intent may carry a "Message" extra, and only a message containing the
            // expected marker is acted on.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {

                String text = getIntent().getExtras().getString("Message");
                if (text != null) {
                    if (text.contains("DrataTec")) {
                        // The message is split on '#', and its third field, if present, picks the
                        // language. Example: "a#b#id" gives "id", so setDefaultLanguage(true);
                        // with fewer than three fields "defa" stays and the call gets false.
                        String[] broadArray = text.split("#");
                        String bahasa = "defa";
                        if (broadArray.length >= 3) {
                            bahasa = broadArray[2];
                        }
                        mainGame.setCallDibukaDariluar();
                        mainGame.setDefaultLanguage(bahasa.compareTo("id") == 0);
                    }
                }

            }

            // Network state is sampled once at creation, and later changes are not passed to the
            // game from here.
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            Log.d("HAVEINTERNET", ""+((activeNetwork != null) && activeNetwork.isConnected()));
            mainGame.setHaveInternet((activeNetwork == null) ? false : activeNetwork.isConnected());

        } else {
            // A duplicate launch reports RESULT_OK, finishes this activity and exits the engine.
            setResult(RESULT_OK);
            finish();
            exitGame();
        }


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {


        super.onConfigurationChanged(newConfig);
    }


    //For hide NavigationBar. Please disable it if you need navigation to use in your app
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive mode is applied again each time the window regains focus.
        if (hasFocus) {
            setImmersive();
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    //Back press is handled on the native side
    @Override
    public void onBackPressed() {
        // super is not called, so the default back behaviour does not run and native code decides
        // what happens.
        backPressed();
    }
}
