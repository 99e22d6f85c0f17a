/*
 * Immutable wrapper for one fetch's outcome; the list is kept by reference, not copied. Local
 * results are always built with success true and a null message.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The outcome of one fetch: the items, or the server's message when it failed.
 */
public class LoadResult<T> {
    private final boolean success;
    private final String message;
    private final ArrayList<T> data;

    public LoadResult(boolean success, String message, ArrayList<T> data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<T> getData() {
        return data;
    }
}
