/*
 * Static getters and setters over one private SharedPreferences file. Every setter uses apply, so
 * a new value is readable at once and is written to disk in the background.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's small settings: active and rated flags, the theme gradient and the sleep timer's end.
 */
public final class PrefsHelper {
    private static final String KEY_ACTIVE = "active";
    private static final String KEY_RATED = "rated";
    private static final String KEY_GRADIENT_START = "gradient_start";
    private static final String KEY_GRADIENT_END = "gradient_end";
    private static final String KEY_SLEEP_TIMER = "sleep_timer";

    private PrefsHelper() {
    }

    private static SharedPreferences prefs(Context context) {
        // Every helper looks up the same file by name, so all keys share one store.
        return context.getSharedPreferences("air_radio_prefs", Context.MODE_PRIVATE);
    }

    public static void setActive(Context context, boolean active) {
        prefs(context).edit().putBoolean(KEY_ACTIVE, active).apply();
    }

    public static void setRated(Context context, boolean rated) {
        prefs(context).edit().putBoolean(KEY_RATED, rated).apply();
    }

    public static boolean isRated(Context context) {
        return prefs(context).getBoolean(KEY_RATED, false);
    }

    public static String getGradientStart(Context context) {
        // Null until setGradient has run, so callers must supply their own default colours.
        return prefs(context).getString(KEY_GRADIENT_START, null);
    }

    public static String getGradientEnd(Context context) {
        return prefs(context).getString(KEY_GRADIENT_END, null);
    }

    public static void setGradient(Context context, String start, String end) {
        // Both colours go in one edit, so a reader never sees a new start colour with an old end
        // colour.
        prefs(context).edit().putString(KEY_GRADIENT_START, start).putString(KEY_GRADIENT_END, end).apply();
    }

    /** The time (SystemClock.elapsedRealtime) at which playback stops, or 0 when no timer is set. */
    public static long getSleepTimer(Context context) {
        // Example: a timer 30 minutes from now stores elapsedRealtime() + 1800000. elapsedRealtime
        // restarts at boot, so a value saved before a reboot does not match the new clock.
        return prefs(context).getLong(KEY_SLEEP_TIMER, 0);
    }

    public static void setSleepTimer(Context context, long endTime) {
        prefs(context).edit().putLong(KEY_SLEEP_TIMER, endTime).apply();
    }
}
