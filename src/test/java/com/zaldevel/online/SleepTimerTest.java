/*
 * Starts a station in setUp, then picks sleep timer choices from the menu's list dialog and moves
 * the main looper's clock forward to check the countdown text and the stop at zero. The countdown
 * runs only as the main looper is idled. It is read from tv_sleep, and the mini player is hidden
 * once playback has stopped.
 */
package com.zaldevel.online;

import static com.zaldevel.online.AppTestSupport.fragment;
import static com.zaldevel.online.AppTestSupport.list;
import static com.zaldevel.online.AppTestSupport.rows;
import static com.zaldevel.online.AppTestSupport.runService;
import static com.zaldevel.online.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zaldevel.online.fragment.FragmentTopChart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import unnamed.PlayerManager;

/** Job 9: the sleep timer counts down in the expanded player and stops playback at zero. */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {
    private AirMultiRadioMainActivity activity;
    private TextView remaining;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp(true);
        activity = AppTestSupport.launch().get();
        rows(list(fragment(activity, FragmentTopChart.class))).get(0).performClick();
        runService();
        waitUntil(() -> PlayerManager.getInstance().isPlaying());
        remaining = activity.findViewById(R.id.tv_sleep);
    }

    /**
     * Clicks the list item at this index. Index 0 is the shortest choice, a five-minute timer
     * (04:58 after 2 s), and index 5 turns the timer off.
     */
    private void chooseSleep(int choice) {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_sleep_mode));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
    }

    private static void advance(Duration time) {
        // Runs every main-looper task that falls due within the given time, which is what advances
        // the timer.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    @Test
    public void shortestChoiceCountsDownThenStopsPlayback() {
        chooseSleep(0);
        advance(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, remaining.getVisibility());
        // From 05:00, two seconds give 04:58 or 04:59, depending on how the ticks line up.
        assertTrue(remaining.getText().toString().matches("04:5[89]"));

        // The clock is now 5:02 past the choice, just beyond zero.
        advance(Duration.ofMinutes(5));
        assertTrue(!PlayerManager.getInstance().isPlaying());
        assertEquals(View.GONE, remaining.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mini_player).getVisibility());
    }

    @Test
    public void offClearsARunningTimer() {
        chooseSleep(0);
        advance(Duration.ofSeconds(2));
        chooseSleep(5);
        // Six minutes is longer than the five-minute choice, so playback still running shows the
        // timer was cancelled.
        advance(Duration.ofMinutes(6));
        assertTrue(PlayerManager.getInstance().isPlaying());
        assertEquals(View.GONE, remaining.getVisibility());
    }
}
