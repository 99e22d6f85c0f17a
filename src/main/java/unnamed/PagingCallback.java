/*
 * Two calls with no arguments and no results; the implementer decides what showing and hiding do.
 */
package unnamed;

/**
 * Shows and hides the loading row under a paged list.
 */
public interface PagingCallback {
    void showLoading();

    void hideLoading();
}
