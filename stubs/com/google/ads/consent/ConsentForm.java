/*
 * Shows a plain dialog at once, unlike the SDK's form, which is built, loaded first, then reports
 * a ConsentStatus.
 */
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;

/**
 * STAND-IN for the ad consent SDK's consent form: a dialog that asks whether ads may be shown,
 * and reports the choice to the listener.
 */
public class ConsentForm {
    public interface Listener {
        void onConsentFormClosed(boolean consentGiven);
    }

    private final Context context;
    private final Listener listener;

    public ConsentForm(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle("Ads")
                .setMessage("May this app show ads?")
                .setPositiveButton("Agree", (dialog, which) -> listener.onConsentFormClosed(true))
                .setNegativeButton("Decline", (dialog, which) -> listener.onConsentFormClosed(false))
                .show();
    }
}
