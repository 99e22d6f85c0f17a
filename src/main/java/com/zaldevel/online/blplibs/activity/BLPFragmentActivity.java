/*
 * Sets the action bar title from a screen name, and logs screen names through LogUtils.
 */
package com.zaldevel.online.blplibs.activity;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.LogUtils;

/**
 * Base activity: the toolbar title and screen tracking (a log line; no analytics service).
 */
public class BLPFragmentActivity extends AppCompatActivity {
    public void setScreenName(String name) {
        // Themes without an action bar leave the title unchanged, with no crash.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(name);
        }
    }

    public void trackScreen(String name) {
        LogUtils.info("Screen", name);
    }
}
