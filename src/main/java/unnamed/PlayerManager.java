/*
 * Process-wide player state. The station order and the current station live in StationQueue, while
 * the playing and loading flags are separate volatile fields that other code sets. play, next and
 * previous change only the current station; stop also clears both flags.
 */
package unnamed;

import android.text.TextUtils;

import com.zaldevel.online.model.RadioModel;

import java.util.ArrayList;

/**
 * What is playing: the station queue and the playing and loading state that the play service
 * keeps up to date.
 */
public final class PlayerManager {
    private static final PlayerManager INSTANCE = new PlayerManager();

    private final StationQueue queue = new StationQueue();
    /**
     * Volatile, so a flag written on one thread is seen by readers on other threads without
     * locking.
     */
    private volatile boolean playing;
    private volatile boolean loading;

    public static PlayerManager getInstance() {
        return INSTANCE;
    }

    public ArrayList<RadioModel> getPlaylist() {
        return queue.getPlaylist();
    }

    public void setPlaylist(ArrayList<RadioModel> playlist) {
        queue.setPlaylist(playlist);
    }

    public StationQueue.QueueItem getCurrentItem() {
        return queue.getCurrent();
    }

    public RadioModel getCurrentStation() {
        StationQueue.QueueItem item = queue.getCurrent();
        return item != null ? item.station : null;
    }

    public boolean hasStation() {
        return queue.getCurrent() != null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Makes the station current. A station without a stream link is not taken.
     */
    public boolean play(RadioModel station) {
        // Refuses null and link-less stations without touching the queue, so a refused call leaves
        // the old station current.
        if (station == null || TextUtils.isEmpty(station.getLink())) {
            return false;
        }
        queue.setCurrent(station);
        return true;
    }

    /** Moves to the next station of the playlist; returns it, or null when there is none. */
    public RadioModel next() {
        // Whatever queue.move(1) returns goes through play. If that is null or has no link, next
        // returns null and the current station stays.
        return play(queue.move(1)) ? getCurrentStation() : null;
    }

    public RadioModel previous() {
        return play(queue.move(-1)) ? getCurrentStation() : null;
    }

    public void stop() {
        // Clears both flags along with the current station, so hasStation is false afterwards.
        playing = false;
        loading = false;
        queue.setCurrent(null);
    }
}
