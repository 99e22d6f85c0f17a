/*
 * Work passed to AdConsentManager.showConsentForm, run after the consent answer has been handled.
 */
package unnamed;

/**
 * Work that may have to wait for an interstitial ad to close.
 */
public interface AdAction {
    void run();
}
