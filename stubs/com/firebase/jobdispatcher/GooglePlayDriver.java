/*
 * Holds only a context and schedules nothing itself.
 */
package com.firebase.jobdispatcher;

import android.content.Context;

/**
 * STAND-IN for the job dispatcher's Google Play driver (not served here): it only carries the
 * context that starts the job services.
 */
public class GooglePlayDriver {
    final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }
}
