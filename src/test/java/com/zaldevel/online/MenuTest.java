/*
 * Drives the main activity's options menu with fake menu items and checks what each choice does:
 * the intents it starts, whether the ad consent item is visible, and how the consent dialog's
 * answers change ads and playback. setUp gives every test a fresh app and a newly launched
 * activity. Consent answers go through the AlertDialog that ConsentForm shows, and runService
 * follows each answer before anything is asserted.
 */
package com.zaldevel.online;

import static com.zaldevel.online.AppTestSupport.fragment;
import static com.zaldevel.online.AppTestSupport.list;
import static com.zaldevel.online.AppTestSupport.rows;
import static com.zaldevel.online.AppTestSupport.runService;
import static com.zaldevel.online.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.ads.consent.ConsentInformation;
import com.zaldevel.online.fragment.FragmentTopChart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.PlayerManager;
import unnamed.PrefsHelper;

/** Job 11: the menu's links and the ad consent settings. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * Kept so a test can recreate the activity; after recreate the activity field must be read
     * again from controller.get().
     */
    private ActivityController<AirMultiRadioMainActivity> controller;
    private AirMultiRadioMainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp(true);
        controller = AppTestSupport.launch();
        activity = controller.get();
    }

    /**
     * Sends the item as if it were tapped and returns the next activity intent the shadow
     * recorded, or null if there is none. Each call consumes one recorded intent, so calls must
     * match the order in which intents are started.
     */
    private Intent select(int itemId) {
        activity.onOptionsItemSelected(new RoboMenuItem(itemId));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rateAndShareOpenTheStorePage() {
        String store = "https://play.google.com/store/apps/details?id=com.zaldevel.online";
        Intent rate = select(R.id.action_rate_me);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(store, rate.getDataString());
        // Rating also records in preferences that the app was rated.
        assertTrue(PrefsHelper.isRated(activity));

        Intent share = select(R.id.action_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Share is wrapped in a chooser, and the SEND intent inside it carries the store link with
        // a text prefix.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Listen to radio with Air Radio: " + store, send.getStringExtra(Intent.EXTRA_TEXT));

        assertEquals("mailto:contact@app.example", select(R.id.action_contact_us).getDataString());
        assertEquals("http://legal.example/privacy_policy.php", select(R.id.action_privacy_policy).getDataString());
    }

    @Test
    public void consentItemShowsOnlyInTheEea() {
        // ConsentInformation starts out answering "EEA or unknown" (true), so the item is visible
        // at first. The flag is changed and the activity recreated so that the menu is rebuilt
        // with it.
        assertTrue(consentItem().isVisible());
        ConsentInformation.getInstance(activity).setRequestLocationInEeaOrUnknown(false);
        controller.recreate();
        activity = controller.get();
        // Waits until the rebuilt toolbar menu holds the item, because calling isVisible on a null
        // item would throw.
        waitUntil(() -> consentItem() != null);
        assertFalse(consentItem().isVisible());
        assertNotNull("outside the EEA ads need no consent", activity.adManager);
    }

    /**
     * Reads the item from the toolbar's real menu rather than from a RoboMenuItem, so its
     * visibility is the one the activity set.
     */
    private android.view.MenuItem consentItem() {
        return ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_setting_ads);
    }

    /**
     * The latest AlertDialog is the consent form opened by the menu item. The positive button
     * reports consent and the negative button refuses it.
     */
    private void answerConsent(int button) {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_setting_ads));
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        form.getButton(button).performClick();
        runService();
    }

    @Test
    public void declinedConsentWhilePlayingPausesAndConsentResumes() {
        rows(list(fragment(activity, FragmentTopChart.class))).get(0).performClick();
        runService();
        waitUntil(() -> PlayerManager.getInstance().isPlaying());

        // Declining while a station plays removes the ad manager and also pauses playback.
        answerConsent(DialogInterface.BUTTON_NEGATIVE);
        assertNull(activity.adManager);
        assertFalse(PlayerManager.getInstance().isPlaying());
        assertEquals(activity.getString(R.string.info_radio_ended_title),
                ((android.widget.TextView) activity.findViewById(R.id.tv_small_meta)).getText().toString());

        answerConsent(DialogInterface.BUTTON_POSITIVE);
        assertNotNull(activity.adManager);
        assertTrue(PlayerManager.getInstance().isPlaying());
    }
}
