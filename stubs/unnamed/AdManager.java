package unnamed;

import android.content.Context;

/**
 * STAND-IN for the ad network's interstitial ads (no ad service here): no ad is shown; the action
 * that waits for the ad to close runs at once. It counts the interstitials it was asked for.
 */
public class AdManager {
    private int interstitialCount;

    public AdManager(Context context) {
    }

    public void showInterstitial(AdAction action) {
        interstitialCount++;
        if (action != null) {
            action.run();
        }
    }

    public int getInterstitialCount() {
        return interstitialCount;
    }
}
