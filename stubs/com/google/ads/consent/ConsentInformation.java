/*
 * Answers true until it is set, and ignores the context, unlike the SDK, which learns the location
 * from a consent info update.
 */
package com.google.ads.consent;

import android.content.Context;

/**
 * STAND-IN for the ad consent SDK's consent information (not served here). Whether the user is in
 * the EEA (or unknown) is this stand-in's setting: it cannot locate the user, so it answers "unknown"
 * (true) until setRequestLocationInEeaOrUnknown says otherwise.
 */
public class ConsentInformation {
    private static ConsentInformation instance;
    private boolean inEeaOrUnknown = true;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return inEeaOrUnknown;
    }

    public void setRequestLocationInEeaOrUnknown(boolean inEeaOrUnknown) {
        this.inEeaOrUnknown = inEeaOrUnknown;
    }
}
