/*
 * Radio station list for list type 7, stations of the genre in categoryId, and type 8, matches for
 * searchKeyword. fetchData asks the remote API when the config marks the app as online and the
 * device has a connection, and the data manager's local data when the app is not online. fetchPage
 * always uses the remote API for later pages. Each successful result gets its favourite flags set
 * by the data manager before it is returned. Tapping a row plays that station along with the shown
 * list, and toggling a favourite updates the favourites list.
 */
package com.zaldevel.online.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.zaldevel.online.blplibs.activity.BLPFragmentActivity;
import com.zaldevel.online.model.RadioModel;

import java.util.ArrayList;

import unnamed.BaseRecyclerAdapter;
import unnamed.DataManager;
import unnamed.LoadResult;
import unnamed.NetworkUtils;
import unnamed.RadioApi;
import unnamed.RadioListAdapter;

public class FragmentDetailList extends BLPRadioListFragment<RadioModel> {
    /**
     * Genre id used for type 7; restoreState defaults it to -1.
     */
    private long categoryId;
    /**
     * Saved only when non-empty, and restored only for type 8.
     */
    private String searchKeyword;
    /**
     * Column setting passed both to setupLayout and to each adapter.
     */
    int columnCount;

    private void onItemClick(ArrayList<RadioModel> items, RadioModel model) {
        activity.playStation(model, items);
    }

    private void onItemFavoriteChanged(RadioModel item, boolean isFav) {
        activity.updateFavorite(item, DataManager.TYPE_FAVORITE, isFav);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("cat_id", categoryId);

        if (!TextUtils.isEmpty(searchKeyword)) {
            outState.putString("search_data", searchKeyword);
        }
    }

    @Override
    public void restoreState(Bundle data) {
        super.restoreState(data);

        if (data != null) {
            categoryId = data.getLong("cat_id", -1);

            // Type 8 lists search results.
            if (type == 8) {
                searchKeyword = data.getString("search_data");
            }

            // When restored from saved state, reports screenName to the hosting activity's
            // trackScreen again.
            if (savedState != null && getActivity() != null) {
                ((BLPFragmentActivity) getActivity()).trackScreen(screenName);
            }
        }
    }

    @Override
    public BaseRecyclerAdapter<RadioModel> createAdapter(ArrayList<RadioModel> items) {
        // The click handler captures the same list given to the adapter, so playback receives
        // every station shown.
        RadioListAdapter adapter = new RadioListAdapter(activity, items, urlEndPoint,
                itemWidth, columnCount);

        adapter.setOnItemClickListener(item -> onItemClick(items, item));
        adapter.setOnFavoriteChangeListener(this::onItemFavoriteChanged);

        return adapter;
    }

    @Override
    public LoadResult<RadioModel> fetchData() {
        // Stays null in online mode with no connection, and for any type other than 7 or 8; the
        // base class treats null as a failed fetch. The first remote request always starts at
        // offset 0 with one page size.
        LoadResult<RadioModel> loadResult = null;
        boolean isOnline =
                configModel != null && configModel.isOnlineApp();

        if (isOnline) {
            if (NetworkUtils.isOnline(activity)) {
                if (type == 7) {
                    loadResult = RadioApi.getRadiosOfGenre(urlEndPoint, apiKey,
                            categoryId, 0, numberItemPerPage);
                } else if (type == 8) {
                    loadResult = RadioApi.searchRadios(urlEndPoint, apiKey,
                            searchKeyword, 0, numberItemPerPage);
                }
            }
        } else {
            if (type == 7) {
                loadResult = activity.dataManager.getLocalRadiosOfGenre(activity, categoryId);
            } else if (type == 8) {
                loadResult = activity.dataManager.searchLocalRadios(activity, searchKeyword);
            }
        }

        if (loadResult != null && loadResult.isSuccess()) {
            activity.dataManager.updateFavoriteStates(loadResult.getData(), DataManager.TYPE_FAVORITE);
        }

        return loadResult;
    }

    @Override
    public LoadResult<RadioModel> fetchPage(int start, int limit) {
        // Uses the remote API even when the config is not online; start comes from the base class
        // as the number of items already shown. Other types return null, which ends paging.
        LoadResult<RadioModel> loadResult = null;

        if (type == 7) {
            loadResult = RadioApi.getRadiosOfGenre(urlEndPoint, apiKey,
                    categoryId, start, limit);
        } else if (type == 8) {
            loadResult = RadioApi.searchRadios(urlEndPoint, apiKey,
                    searchKeyword, start, limit);
        }

        if (loadResult != null && loadResult.isSuccess()) {
            activity.dataManager.updateFavoriteStates(loadResult.getData(), DataManager.TYPE_FAVORITE);
        }

        return loadResult;
    }

    @Override
    public void setupUiConfig() {
        // Type 7 uses the genre detail setting and every other type the search setting; without a
        // UI config both fall back to 2, the plain list layout.
        if (type == 7) {
            columnCount = uiConfig != null ? uiConfig.getUiDetailGenre() : 2;
        } else {
            columnCount = uiConfig != null ? uiConfig.getUiSearch() : 2;
        }

        setupLayout(columnCount);
    }

    /**
     * An empty keyword is ignored. Clearing the data-requested flag makes onSelected run the load
     * again with the new keyword.
     */
    public void search(String keyword) {
        try {
            if (!TextUtils.isEmpty(keyword)) {

                if (activity != null) {
                    searchKeyword = keyword;
                    setDataRequested(false);

                    // onSelected hides the current list behind the progress bar and loads the
                    // results for the new keyword.
                    onSelected();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
