/*
 * Runs one MediaPlayer for the station PlayerManager points at, driven by start intents and by
 * MediaPlayer callbacks. Each command is matched on the action suffix after the package name. play
 * releases the old player, marks loading and prepares asynchronously; onPrepared then starts
 * playback and announces it. PlayerManager's playing and loading flags change together with the
 * broadcasts, so other code can read the state as well as hear it. A main-looper ticker runs from
 * onCreate to onDestroy to drive the sleep timer.
 */
package unnamed;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.zaldevel.online.model.RadioModel;

/**
 * Plays PlayerManager's current station with MediaPlayer. It takes the actions
 * {@code <package>.action.ACTION_PLAY}, ACTION_TOGGLE_PLAYBACK, ACTION_NEXT, ACTION_PREVIOUS,
 * ACTION_STOP and ACTION_CONNECTION_LOST, and reports each change to the app as the broadcast
 * {@code <package>.action.ACTION_BROADCAST_PLAYER} with extras KEY_ACTION (".action.ACTION_...")
 * and value (a long, or the art URL for ACTION_UPDATE_COVER_ART). While a sleep timer is set it
 * broadcasts the time left once a second, and stops playback when it runs out.
 */
public class RadioPlayService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {
    /**
     * Declared volatile so that isRunning, called from any thread, sees the value that onCreate
     * and onDestroy write.
     */
    private static volatile boolean running;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PlayerManager playerManager = PlayerManager.getInstance();
    private MediaPlayer mediaPlayer;
    /**
     * True only from onPrepared until the next release. pause, start and isPlaying are reached
     * only while it holds.
     */
    private boolean prepared;
    /**
     * Records that a countdown was broadcast, so clearing the timer sends a single 0 instead of
     * one every second.
     */
    private boolean sleepShown;
    private final Runnable sleepTicker = new Runnable() {
        @Override
        public void run() {
            checkSleepTimer();
            handler.postDelayed(this, 1000);
        }
    };

    public static boolean isRunning() {
        return running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        handler.postDelayed(sleepTicker, 1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An action such as <package>.action.ACTION_PLAY is cut to .action.ACTION_PLAY. A null
        // intent or null action becomes "" and falls through to default.
        String action = intent != null && intent.getAction() != null
                ? intent.getAction().substring(getPackageName().length()) : "";
        switch (action) {
            case ".action.ACTION_PLAY":
                play(playerManager.getCurrentStation());
                break;
            case ".action.ACTION_TOGGLE_PLAYBACK":
                togglePlayback();
                break;
            case ".action.ACTION_NEXT":
                // PlayerManager moves first; if the move yields null, play only releases the
                // current player.
                play(playerManager.next());
                break;
            case ".action.ACTION_PREVIOUS":
                play(playerManager.previous());
                break;
            case ".action.ACTION_STOP":
                stopPlayback();
                break;
            case ".action.ACTION_CONNECTION_LOST":
                if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                // The player is paused, not released, so a later toggle resumes it without
                // preparing again.
                playerManager.setPlaying(false);
                broadcast(".action.ACTION_CONNECTION_LOST", -1);
                break;
            default:
                break;
        }
        return START_NOT_STICKY;
    }

    private void play(RadioModel station) {
        // Release runs before the null check, so every new station gets a fresh player, and a null
        // station leaves none.
        release();
        if (station == null) {
            return;
        }
        broadcast(".action.ACTION_RESET_INFO", -1);
        playerManager.setPlaying(false);
        playerManager.setLoading(true);
        broadcast(".action.ACTION_LOADING", -1);
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setDataSource(station.getLink());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtils.info("RadioPlayService", "Can't play " + station.getLink() + ": " + e);
            // Setup failures take the same path as player errors: the half-built player is
            // released and ACTION_ERROR goes out with MEDIA_ERROR_UNKNOWN.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void togglePlayback() {
        // With no prepared player, a toggle acts as play on the current station, and that includes
        // restarting while a prepare is still pending.
        if (mediaPlayer == null || !prepared) {
            play(playerManager.getCurrentStation());
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playerManager.setPlaying(false);
            broadcast(".action.ACTION_PAUSE", -1);
        } else {
            mediaPlayer.start();
            playerManager.setPlaying(true);
            broadcast(".action.ACTION_PLAY", -1);
        }
    }

    private void stopPlayback() {
        release();
        playerManager.stop();
        // Stopping also clears the sleep timer, so the ticker reads 0 afterwards and an old
        // countdown cannot stop a later session.
        PrefsHelper.setSleepTimer(this, 0);
        broadcast(".action.ACTION_STOP", -1);
        stopSelf();
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    private void checkSleepTimer() {
        long end = PrefsHelper.getSleepTimer(this);
        if (end <= 0) {
            if (sleepShown) {
                sleepShown = false;
                broadcast(".action.ACTION_UPDATE_SLEEP_MODE", 0);
            }
            return;
        }
        // The stored end is an elapsedRealtime instant: an end of 70000 at a clock of 10000 leaves
        // 60000 ms. The countdown is broadcast only while playing, but a paused station is still
        // stopped when time runs out.
        long remaining = end - SystemClock.elapsedRealtime();
        if (remaining <= 0) {
            sleepShown = false;
            stopPlayback();
        } else if (playerManager.isPlaying()) {
            sleepShown = true;
            broadcast(".action.ACTION_UPDATE_SLEEP_MODE", remaining);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        playerManager.setLoading(false);
        broadcast(".action.ACTION_DIMINISH_LOADING", -1);
        mp.start();
        playerManager.setPlaying(true);
        broadcast(".action.ACTION_PLAY", -1);
        broadcast(".action.ACTION_UPDATE_INFO", -1);
        // Once playback starts, the current queue item's art is resolved against the configured
        // end point and sent as a string. This is the only broadcast whose value is not a long.
        StationQueue.QueueItem item = playerManager.getCurrentItem();
        if (item != null) {
            item.artWork = item.station.getArtWork(DataManager.getInstance(this).getConfig().getUrlEndPoint());
            Intent intent = playerIntent(".action.ACTION_UPDATE_COVER_ART");
            sendBroadcast(intent.putExtra("value", item.artWork));
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        broadcast(".action.ACTION_BUFFERING", percent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playerManager.setPlaying(false);
        broadcast(".action.ACTION_COMPLETE", -1);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        release();
        playerManager.setPlaying(false);
        playerManager.setLoading(false);
        broadcast(".action.ACTION_ERROR", what);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    private Intent playerIntent(String action) {
        return new Intent(getPackageName() + ".action.ACTION_BROADCAST_PLAYER")
                .setPackage(getPackageName())
                .putExtra("KEY_ACTION", action);
    }

    private void broadcast(String action, long value) {
        sendBroadcast(playerIntent(action).putExtra("value", value));
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(sleepTicker);
        release();
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
