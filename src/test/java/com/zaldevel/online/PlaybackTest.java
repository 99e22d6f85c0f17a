/*
 * Plays top chart stations through the list and drives the mini player, the expanded bottom sheet
 * and key events, then checks titles, icons, toasts and visibility. setUp launches a fresh app and
 * keeps the top chart list. Most steps click a view, run the service with runService and, where
 * playback must begin, wait until PlayerManager reports playing. Stream failures and the offline
 * state are set up through Robolectric shadows before the click.
 */
package com.zaldevel.online;

import static com.zaldevel.online.AppTestSupport.fragment;
import static com.zaldevel.online.AppTestSupport.list;
import static com.zaldevel.online.AppTestSupport.rows;
import static com.zaldevel.online.AppTestSupport.runService;
import static com.zaldevel.online.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zaldevel.online.fragment.FragmentTopChart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import unnamed.PlayerManager;

/** Jobs 6, 7 and 8: playing a station, the mini and expanded players, media keys. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private AirMultiRadioMainActivity activity;
    private RecyclerView topChart;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp(true);
        activity = AppTestSupport.launch().get();
        topChart = list(fragment(activity, FragmentTopChart.class));
    }

    /**
     * Use only for rows that really start. A row whose stream fails would never satisfy the wait,
     * so the error test clicks the row directly.
     */
    private void tapRow(int row) {
        rows(topChart).get(row).performClick();
        runService();
        waitUntil(() -> PlayerManager.getInstance().isPlaying());
    }

    private String miniTitle() {
        return ((TextView) activity.findViewById(R.id.tv_small_title)).getText().toString();
    }

    /**
     * Compares icons by the resource id the drawable was created from: the pause icon while
     * playing, the play arrow while paused.
     */
    private int playIcon() {
        return shadowOf(((ImageView) activity.findViewById(R.id.btn_small_play)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tappedStationPlaysAndTheMiniPlayerFollowsPauseAndNext() {
        tapRow(0);
        assertEquals("Pop Hits", miniTitle());
        assertEquals("pop, hits", ((TextView) activity.findViewById(R.id.tv_small_meta)).getText().toString());
        assertEquals(R.drawable.ic_pause_white_36dp, playIcon());

        activity.findViewById(R.id.btn_small_play).performClick();
        runService();
        assertEquals(R.drawable.ic_play_arrow_white_36dp, playIcon());

        // Next follows list order, from row 0 "Pop Hits" to row 1 "Top Forty".
        activity.findViewById(R.id.btn_small_next).performClick();
        runService();
        waitUntil(() -> PlayerManager.getInstance().isPlaying());
        assertEquals("Top Forty", miniTitle());
    }

    @Test
    public void anotherAppsPlayerBroadcastIsIgnored() throws Exception {
        PackageInfo other = new PackageInfo();
        other.packageName = "org.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(activity.getPackageManager()).installPackage(other);
        // The broadcast uses the app's own player action name, so only the sending package differs
        // from a real player broadcast. A play button that stays visible is taken as the sign that
        // the broadcast was not acted on.
        activity.createPackageContext(other.packageName, 0).sendBroadcast(
                new Intent(activity.getPackageName() + ".action.ACTION_BROADCAST_PLAYER")
                        .putExtra("KEY_ACTION", ".action.ACTION_LOADING"));
        waitUntil(() -> true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_small_play).getVisibility());
    }

    @Test
    public void previousAndNextWrapAroundThePlaylist() {
        tapRow(0);
        // Previous wraps from the first row to the last row, "City Pop", and next then wraps back
        // to row 0.
        activity.findViewById(R.id.btn_small_prev).performClick();
        runService();
        assertEquals("City Pop", miniTitle());
        activity.findViewById(R.id.btn_small_next).performClick();
        runService();
        assertEquals("Pop Hits", miniTitle());
    }

    @Test
    public void everyThirdPlayGoesThroughAnInterstitial() {
        // Ads are switched on first. Plays one and two show no interstitial. The third play shows
        // one, and its station (row 2, "Chart Wave") still starts.
        activity.showAd();
        tapRow(0);
        tapRow(1);
        assertEquals(0, activity.adManager.getInterstitialCount());
        tapRow(2);
        assertEquals(1, activity.adManager.getInterstitialCount());
        assertEquals("Chart Wave", miniTitle());
    }

    @Test
    public void offlinePlayIsRefused() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the click only shows a toast; a null next started service shows
        // no service was started.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        rows(topChart).get(0).performClick();
        assertEquals(activity.getString(R.string.info_connect_to_play), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void streamErrorReachesTheMiniPlayer() {
        // Registers an IOException for row 1's stream URL, so preparing that source fails. The
        // expected result is an error toast and a hidden mini player.
        ShadowMediaPlayer.addException(DataSource.toDataSource("https://stream.example/radio_2.mp3"),
                new IOException("unreachable"));
        rows(topChart).get(1).performClick();
        runService();
        assertEquals(activity.getString(R.string.info_play_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.mini_player).getVisibility());
    }

    @Test
    public void expandedPlayerTakesVolumeKeysAndBackCollapsesIt() {
        tapRow(0);
        activity.findViewById(R.id.layout_collapsed).performClick();
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(activity.findViewById(R.id.mini_player));
        waitUntil(() -> sheet.getState() == BottomSheetBehavior.STATE_EXPANDED);
        assertEquals("Pop Hits", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Flag 0 sets the volume without showing any UI, so the key press takes it from 5 to 6.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Back only collapses the expanded sheet and does not finish the activity. Once the sheet
        // is collapsed, volume keys are no longer consumed (onKeyDown returns false).
        activity.onBackPressed();
        waitUntil(() -> sheet.getState() == BottomSheetBehavior.STATE_COLLAPSED);
        assertTrue(!activity.isFinishing());
        assertTrue(!activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void mediaKeysDriveTheService() {
        tapRow(0);
        activity.onKeyDown(KeyEvent.KEYCODE_MEDIA_NEXT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        runService();
        waitUntil(() -> PlayerManager.getInstance().isPlaying());
        assertEquals("Top Forty", miniTitle());
        activity.onKeyDown(KeyEvent.KEYCODE_MEDIA_PAUSE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE));
        runService();
        assertEquals(R.drawable.ic_play_arrow_white_36dp, playIcon());
        activity.onKeyDown(KeyEvent.KEYCODE_MEDIA_PLAY, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY));
        runService();
        assertEquals(R.drawable.ic_pause_white_36dp, playIcon());
    }
}
