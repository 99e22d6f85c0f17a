/*
 * The favourites list page: it sets its layout from uiConfig's favourite setting, and can be made
 * to load its data again on demand.
 */
package com.zaldevel.online.fragment;

/**
 * The Favorite tab (type 5): the data manager's favourites list itself (offline_data).
 */
public class FragmentFavorite extends FragmentDetailList {
    @Override
    public void setupUiConfig() {
        // Without uiConfig the value is 2, and it is kept in columnCount for later use.
        columnCount = uiConfig != null ? uiConfig.getUiFavorite() : 2;
        setupLayout(columnCount);
    }

    /** Loads the favourites again, e.g. after one was added or removed. */
    public void refreshData() {
        // The flag is cleared before onSelected runs, so the list is requested again.
        setDataRequested(false);
        onSelected();
    }
}
