/*
 * Shared Robolectric support for the app tests. resetApp must run before launch: it clears
 * singletons by reflection, starts the stub server while none is held, and points the config at
 * it. launch and waitUntil then run the main looper until asynchronous loads appear. runService
 * replays the intents the app sent to RadioPlayService into one reused ServiceController. The row
 * helpers read list contents either from laid-out children or by binding every adapter position.
 */
package com.zaldevel.online;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.bumptech.glide.Glide;
import com.google.ads.consent.ConsentInformation;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import com.zaldevel.online.model.RadioModel;

import radioapi.RadioApiServer;
import unnamed.DataManager;
import unnamed.PlayerManager;
import unnamed.RadioPlayService;

/**
 * Test helper: a fresh app state, the stub radio API server on loopback with the config pointed at
 * it, the app started from its launcher, and looks into its lists.
 */
public final class AppTestSupport {
    /**
     * Kept across tests, so later resets reuse the running server and only point the config at it
     * again.
     */
    private static RadioApiServer server;
    /**
     * Each reset sets this to null, so runService builds a fresh service in the next test.
     */
    private static ServiceController<RadioPlayService> service;
    private static int startId;

    private AppTestSupport() {
    }

    /** Clears the app's singletons (they outlive one test) and points the config at the stub server. */
    public static void resetApp(boolean online) throws Exception {
        // The fields are found by name, so renaming any of these statics makes every test fail in
        // setUp.
        setStatic(DataManager.class, "instance", null);
        setStatic(ConsentInformation.class, "instance", null);
        setStatic(RadioPlayService.class, "running", false);
        service = null;
        PlayerManager.getInstance().stop();
        PlayerManager.getInstance().setPlaylist(null);
        // tearDown discards Glide's singleton, so image loads in the next test build a new one.
        Glide.tearDown();
        android.content.Context app = RuntimeEnvironment.getApplication();
        if (server == null) {
            try (InputStream in = app.getResources().openRawResource(R.raw.radio_data);
                 Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
                server = new RadioApiServer(scanner.next(), DataManager.getInstance(app).getConfig().getApiKey());
            }
            server.start();
        }
        DataManager.getInstance(app).getConfig().setUrlEndPoint(server.getUrl());
        DataManager.getInstance(app).getConfig().setOnlineApp(online);
        // the device's media player plays every bundled stream
        for (RadioModel radio : DataManager.getInstance(app).getLocalTopRadios(app).getData()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(radio.getLink()),
                    new ShadowMediaPlayer.MediaInfo(600000, 50));
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Starts the launcher, follows it to the main screen, and waits for the first list. */
    public static ActivityController<AirMultiRadioMainActivity> launch() {
        AirRadioSplashActivity splash = Robolectric.buildActivity(AirRadioSplashActivity.class).setup().get();
        // The splash screen is not run to completion. Its started intent is taken and used to
        // build the main activity, with window focus given as a real launch would.
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<AirMultiRadioMainActivity> controller =
                Robolectric.buildActivity(AirMultiRadioMainActivity.class, next).setup().windowFocusChanged(true);
        // launch returns only once the top chart adapter holds rows; otherwise it fails at the
        // waitUntil limit.
        waitUntil(() -> rowCount(controller.get(), com.zaldevel.online.fragment.FragmentTopChart.class) > 0);
        return controller;
    }

    /** Runs the play service on each intent that the app sent it, then the main looper. */
    public static ServiceController<RadioPlayService> runService() {
        // Idling first lets queued UI work send its service intents before they are collected.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (RadioPlayService.class.getName().equals(intent.getComponent().getClassName())) {
                if (service == null) {
                    service = Robolectric.buildService(RadioPlayService.class, intent).create();
                }
                // Every intent goes to the same controller, as it would to one running service.
                service.withIntent(intent).startCommand(0, ++startId);
            }
        }
        // Moves the looper clock 100 ms, past the 50 ms preparation delay set in resetApp.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return service;
    }

    /** Runs the main looper (and its clock) until the condition holds, 10 s at most. */
    public static void waitUntil(BooleanSupplier condition) {
        // The wait is bounded by wall-clock nanoTime because idleFor moves only the looper's
        // clock. Each pass advances that clock 20 ms and sleeps 10 ms so background loads can
        // finish.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <F extends Fragment> F fragment(AirMultiRadioMainActivity activity, Class<F> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type) {
                return type.cast(f);
            }
        }
        return null;
    }

    public static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.recycler_view);
    }

    public static int rowCount(AirMultiRadioMainActivity activity, Class<? extends Fragment> type) {
        Fragment f = fragment(activity, type);
        // A missing fragment, view or adapter counts as zero rows instead of throwing.
        RecyclerView rv = f != null && f.getView() != null ? list(f) : null;
        return rv != null && rv.getAdapter() != null ? rv.getAdapter().getItemCount() : 0;
    }

    /** The row views that the list shows now. */
    public static List<View> rows(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The name of every row of the list, each bound by the list's adapter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<String> rowNames(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Binding every position through new holders also covers rows that are not laid out;
            // rows sees only attached children.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }
}
