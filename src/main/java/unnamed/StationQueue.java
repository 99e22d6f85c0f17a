/*
 * Holds the playlist and wraps the current station in a QueueItem, so a per-play art URL can sit
 * beside it. move finds neighbours by looking up the current station in the list.
 */
package unnamed;

import com.zaldevel.online.model.RadioModel;

import java.util.ArrayList;

/**
 * The playlist and its current item. Next and previous wrap around the ends of the list.
 */
public class StationQueue {
    public static class QueueItem {
        public final RadioModel station;
        /** The cover art shown for the station; the service may replace it while playing. */
        public String artWork;

        QueueItem(RadioModel station) {
            this.station = station;
        }
    }

    private ArrayList<RadioModel> playlist;
    private QueueItem current;

    public ArrayList<RadioModel> getPlaylist() {
        return playlist;
    }

    public void setPlaylist(ArrayList<RadioModel> playlist) {
        this.playlist = playlist;
    }

    public QueueItem getCurrent() {
        return current;
    }

    public void setCurrent(RadioModel station) {
        // Every call creates a new QueueItem, so art set on the previous item is dropped.
        current = station != null ? new QueueItem(station) : null;
    }

    /**
     * The station {@code step} places away from the current one (wrapping), or null without a
     * playlist.
     */
    public RadioModel move(int step) {
        if (playlist == null || playlist.isEmpty()) {
            return null;
        }
        // With no current station, or one missing from the list, the index is -1, and step 1 lands
        // on the first item.
        int index = current != null ? playlist.indexOf(current.station) : -1;
        int size = playlist.size();
        // Adding size keeps Java's negative remainder in range: with size 5 and index 0, step -1
        // gives ((-1 % 5) + 5) % 5 = 4, the last item.
        return playlist.get(((index + step) % size + size) % size);
    }
}
