/*
 * Posts one delayed task on a Handler created on the main thread; after 1500 ms that task starts
 * HomeActivity and closes the splash.
 */
package com.calromex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.calromex.R;

/**
 * Launcher screen: shows the app for a moment, then opens HomeActivity and finishes.
 */
public class SplashScreenActivity extends Activity {

    private static final int SPLASH_TIME_MS = 1500;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                startActivity(new Intent(SplashScreenActivity.this, HomeActivity.class));
                // finish takes the splash off the back stack, so Back from HomeActivity does not
                // return here.
                finish();
            }
        }, SPLASH_TIME_MS);
    }
}
