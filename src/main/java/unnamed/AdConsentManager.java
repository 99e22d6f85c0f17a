/*
 * One stateless shared instance. Each showConsentForm call builds and shows a new form.
 */
package unnamed;

import com.google.ads.consent.ConsentForm;
import com.zaldevel.online.AirRadioFragmentActivity;

/**
 * Asks the user for ad consent through the consent SDK's form: consent turns ads on
 * (activity.showAd), a refusal turns them off (activity.onConsentDeclined). The listener, when
 * given, runs after either.
 */
public final class AdConsentManager {
    private static final AdConsentManager INSTANCE = new AdConsentManager();

    public static AdConsentManager getInstance() {
        return INSTANCE;
    }

    public void showConsentForm(AirRadioFragmentActivity<?> activity, AdAction listener) {
        // The ad decision runs first and the listener second, so the listener sees ads already
        // turned on or off. A null listener is skipped.
        new ConsentForm(activity, consentGiven -> {
            if (consentGiven) {
                activity.showAd();
            } else {
                activity.onConsentDeclined();
            }
            if (listener != null) {
                listener.run();
            }
        }).show();
    }
}
