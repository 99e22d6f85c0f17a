/*
 * Loads the top chart list for the list screen. An online app gets the first page, and later
 * pages, from the radio API. An offline app gets the whole bundled station list in one result.
 * Either way, each station's favourite flag is set from the stored favourites before the result is
 * returned.
 */
package com.zaldevel.online.fragment;

import com.zaldevel.online.model.RadioModel;

import unnamed.DataManager;
import unnamed.LoadResult;
import unnamed.NetworkUtils;
import unnamed.RadioApi;

/**
 * The top chart tab (type 2): every station, paged from the API, or the bundled stations offline.
 */
public class FragmentTopChart extends FragmentDetailList {
    @Override
    public LoadResult<RadioModel> fetchData() {
        LoadResult<RadioModel> loadResult = null;
        if (configModel != null && configModel.isOnlineApp()) {
            // An online app without a connection returns null here; it does not fall back to the
            // bundled stations.
            if (NetworkUtils.isOnline(activity)) {
                loadResult = RadioApi.getTopRadios(urlEndPoint, apiKey, 0, numberItemPerPage);
            }
        } else {
            loadResult = activity.dataManager.getLocalTopRadios(activity);
        }
        if (loadResult != null && loadResult.isSuccess()) {
            activity.dataManager.updateFavoriteStates(loadResult.getData(), DataManager.TYPE_FAVORITE);
        }
        return loadResult;
    }

    @Override
    public LoadResult<RadioModel> fetchPage(int start, int limit) {
        // Later pages always come from the API, with no online-app or connection check.
        LoadResult<RadioModel> loadResult = RadioApi.getTopRadios(urlEndPoint, apiKey, start, limit);
        if (loadResult != null && loadResult.isSuccess()) {
            activity.dataManager.updateFavoriteStates(loadResult.getData(), DataManager.TYPE_FAVORITE);
        }
        return loadResult;
    }

    @Override
    public void setupUiConfig() {
        // With no layout config the list uses 2 as its column setting.
        columnCount = uiConfig != null ? uiConfig.getUiTopChart() : 2;
        setupLayout(columnCount);
    }
}
