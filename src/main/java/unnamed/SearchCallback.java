/*
 * Receives the search box's events: open, each edit, submit and close.
 */
package unnamed;

public interface SearchCallback {
    void onSearchOpened();

    void onQueryChanged(String text);

    void onQuerySubmitted(String query);

    void onSearchClosed();
}
