/*
 * Asks DataManager for the app's config, then starts AirMultiRadioMainActivity and finishes itself
 * without showing any layout of its own.
 */
package com.zaldevel.online;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.DataManager;

/**
 * The launcher: loads the app's settings, then opens the main screen.
 */
public class AirRadioSplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the main screen starts, so the config is requested first.
        DataManager.getInstance(this).getConfig();
        startActivity(new Intent(this, AirMultiRadioMainActivity.class));
        // Finishing takes the splash off the back stack, so back from the main screen leaves the
        // app.
        finish();
    }
}
