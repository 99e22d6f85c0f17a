/*
 * Base fragment for list screens that load items of type T on a background executor and show them
 * in a paged RecyclerView with pull-to-refresh. loadData() wires the views and reads the config,
 * then onSelected calls requestData. requestData runs loadData(boolean) off the UI thread, which
 * chooses between the data manager's cache for this list type and the subclass's fetchData. It
 * then posts onLoadResult to the UI thread, and setData builds a new adapter there. Reaching the
 * end of the list calls onLoadMore, which fetches the next page through fetchPage and appends it
 * in onLoadMoreResult. The flags read in restoreState control caching, paging, refresh and the
 * empty view, and viewDestroyed stops results from being applied once the view is gone.
 */
package com.zaldevel.online.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldevel.online.AirMultiRadioMainActivity;
import com.zaldevel.online.R;
import com.zaldevel.online.blplibs.fragment.BLPFragment;
import com.zaldevel.online.blplibs.view.BLPRecyclerView;
import com.zaldevel.online.model.ConfigureModel;
import com.zaldevel.online.model.UIConfigModel;

import java.util.ArrayList;

import unnamed.AppExecutors;
import unnamed.BaseRecyclerAdapter;
import unnamed.FragmentBlpListBinding;
import unnamed.LoadResult;
import unnamed.LogUtils;
import unnamed.NetworkUtils;
import unnamed.PagingCallback;

public abstract class BLPRadioListFragment<T> extends BLPFragment<FragmentBlpListBinding>
        implements PagingCallback, BLPRecyclerView.OnDBListViewListener {
    protected AirMultiRadioMainActivity activity;
    /**
     * Cache key passed to the data manager; it stays -1 until restoreState sets it. A value of 0
     * or below skips both the cache-first read and the cache write after a fetch in loadData.
     */
    int type = -1;
    BaseRecyclerAdapter<T> adapter;

    private boolean allowRefresh = true;
    private boolean allowMore;
    private boolean allowShowNoData;
    private boolean readCache;
    private boolean isTab;
    private boolean offlineData;
    private boolean cacheWhenNoData;

    /**
     * The list bound to the adapter. setData stores the reference it receives, and
     * onLoadMoreResult appends each new page to it and then asks the data manager to save the
     * cache for this type.
     */
    private ArrayList<T> items;

    String apiKey;
    public String urlEndPoint;
    ConfigureModel configModel;
    /**
     * Page size used both by fetchPage requests and by the full-page checks; restoreState can
     * override it.
     */
    int numberItemPerPage = 10;

    /**
     * Upper bound on the page counter; once it is reached, no more pages are requested.
     */
    private int maxPage = 20;
    int itemWidth;
    UIConfigModel uiConfig;
    /**
     * Set in onDestroyView and checked by the UI-thread callbacks, because a background load can
     * finish after the views in the binding are gone.
     */
    private boolean viewDestroyed;

    /**
     * True when the first load filled at least one full page and the count of whole pages is still
     * below maxPage. With 10 per page and maxPage 20: 25 items gives floor(2.5) = 2 < 20 and 25 >=
     * 10, so true; 7 items fails the second test; 200 items gives 20 and fails the first. A page
     * size of 0 makes the float division infinite, the cast yields Integer.MAX_VALUE, and the
     * result is false.
     */
    private boolean isPageLoadable(int totalItem) {
        return ((int) Math.floor((float) totalItem / numberItemPerPage) < maxPage) && totalItem
                >= numberItemPerPage;
    }

    private ArrayList<T> getCachedList() {
        return getCachedListByType(type);
    }

    /**
     * Returns the in-memory cache for the type, asking the data manager to load it first when
     * memory holds none. Returns null if nothing is in memory after that load.
     */
    private ArrayList<T> getCachedListByType(int type) {
        ArrayList<T> cachedData = activity.dataManager.getCachedData(type);

        // Load the cache when it is not in memory yet.
        if (cachedData == null) {
            activity.dataManager.loadCachedData(activity, type);
            cachedData = activity.dataManager.getCachedData(type);
        }
        return cachedData;
    }

    /**
     * Dragging and settling both count as scrolling. A missing list, or an exception, counts as
     * not scrolling.
     */
    private boolean isScrolling() {
        try {
            if (binding.recyclerView != null) {
                return binding.recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void refreshItemAt(int position) {
        onPositionSelected(position);
    }

    /**
     * Runs on the UI thread after loadData. The progress bar and the refresh spinner are hidden
     * before any branch runs, so neither stays on after a load. The else branch covers a
     * cache-only load (isFetched false) as well as a successful fetch. onDataLoaded fires only for
     * a user refresh.
     */
    private void onLoadResult(boolean isFetched, LoadResult<T> loadResult, ArrayList<T> cacheList,
                              boolean isUserLoading) {
        try {
            if (viewDestroyed) {
                return;
            }

            setLoadingVisible(false);
            binding.swipeRefreshLayout.setRefreshing(false);

            // isFetched means a fetch was attempted. If that fetch failed, show the cache when
            // cacheWhenNoData is set. Otherwise show the server's message, or a fallback chosen by
            // connectivity.
            if (isFetched && (loadResult == null || !loadResult.isSuccess())) {
                if (cacheWhenNoData) {
                    setData(cacheList);
                } else {
                    String msg = loadResult != null ? loadResult.getMessage() : null;

                    if (!TextUtils.isEmpty(msg)) {
                        showErrorMessage(msg);
                    } else {
                        showMessage(NetworkUtils.isOnline(activity)
                                ? R.string.info_server_error
                                : R.string.info_lose_internet);
                    }
                }
            } else {
                if (isUserLoading) {
                    onDataLoaded();
                }
                setData(cacheList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread after fetchNextPage. Paging stays on only if the page came back full
     * and the page counter is still below maxPage. For example, with 10 per page, 10 items
     * returned at page 3 moves the counter to 4, while 6 items turns paging off. New items go
     * after the old ones, and the adapter is told only about the range inserted at the old size.
     */
    private void onLoadMoreResult(boolean isLoadOkNumberItem, int itemCount, ArrayList<T> netList, int start) {
        try {
            if (viewDestroyed) {
                return;
            }

            hideLoading();
            boolean isAllowLoadPage = isLoadOkNumberItem && binding.recyclerView.getCurrentPage() < maxPage;

            LogUtils.info("DCM", "=========>isLoadOkNumberItem=" + isLoadOkNumberItem
                    + "==>isAllowLoadPage=" + isAllowLoadPage);

            binding.recyclerView.setAllowAddPage(isAllowLoadPage);
            if (isAllowLoadPage) {
                int currentPage = binding.recyclerView.getCurrentPage() + 1;
                binding.recyclerView.setCurrentPage(currentPage);
            }

            if (itemCount > 0) {
                items.addAll(netList);

                if (adapter != null) {
                    adapter.notifyItemRangeInserted(start, itemCount);
                }

                // Saved only when the page added items, so an empty page leaves the cache as it
                // was.
                activity.dataManager.saveCachedData(type);
            }

            binding.recyclerView.setStartAddingPage(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on a background thread by loadData; a null result and an unsuccessful result are both
     * handled as a failed fetch.
     */
    public abstract LoadResult<T> fetchData();

    /**
     * Called on a background thread with start equal to the number of items already shown. This
     * default returns null, which fetchNextPage counts as zero items, so paging turns off.
     */
    public LoadResult<T> fetchPage(int start, int limit) {
        return null;
    }

    /**
     * Called on the UI thread by setData each time new data is shown. If it returns null, the list
     * is made visible with no adapter.
     */
    public abstract BaseRecyclerAdapter<T> createAdapter(ArrayList<T> items);

    /**
     * Hook called on the UI thread only after a user refresh that did not fail.
     */
    public void onDataLoaded() {
    }

    public abstract void setupUiConfig();

    /**
     * Runs on a background thread. start is the number of items already shown, so each request
     * continues where the list ends. A null or failed result counts as zero items, and a page is
     * full only when it holds at least numberItemPerPage items.
     */
    private void fetchNextPage() {
        int start = items != null ? items.size() : 0;
        LoadResult<T> loadResult = fetchPage(start, numberItemPerPage);
        ArrayList<T> netList = loadResult != null && loadResult.isSuccess() ? loadResult.getData() : null;

        int itemCount = netList != null ? netList.size() : 0;
        boolean isLoadOkNumberItem = itemCount >= numberItemPerPage;

        activity.runOnUiThread(() -> onLoadMoreResult(isLoadOkNumberItem, itemCount, netList, start));
    }

    /**
     * Runs on a background thread. The cache is read first only in offline mode, or for a non-user
     * load that has readCache set, a positive type and no connection. Outside offline mode, a
     * fetch follows when no cache was read or the user refreshed. After a successful fetch with
     * readCache and a positive type, the data goes into the cache and the cached list is what gets
     * shown; if that list is null or empty, the fetched list is shown instead.
     */
    private void loadData(boolean isUserLoading) {
        ArrayList<T> cacheList;
        LoadResult<T> loadResult = null;
        boolean isFetched = false;

        if ((!offlineData) && (isUserLoading || !readCache || type <= 0
                || NetworkUtils.isOnline(activity))) {
            cacheList = null;
        } else {
            cacheList = getCachedList();
        }

        if (!offlineData && (cacheList == null || isUserLoading)) {
            loadResult = fetchData();

            if (loadResult != null && loadResult.isSuccess()) {
                if (readCache && type > 0) {
                    activity.dataManager.putCachedData(type, loadResult.getData());

                    cacheList = activity.dataManager.getCachedData(type);
                }

                if (cacheList == null || cacheList.size() == 0) {
                    cacheList = loadResult.getData();
                }

            } else {
                if (cacheWhenNoData) {
                    cacheList = getCachedList();
                }
            }

            isFetched = true;
        }

        // Effectively final copies so the lambda below can capture them.
        LoadResult<T> finalLoadResult = loadResult;
        ArrayList<T> finalCacheList = cacheList;
        boolean finalIsFetched = isFetched;

        activity.runOnUiThread(
                () -> onLoadResult(finalIsFetched, finalLoadResult, finalCacheList, isUserLoading));
    }

    /**
     * Writes the same keys that restoreState reads, so the list configuration survives the
     * fragment being recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
        outState.putBoolean("allow_more", allowMore);
        outState.putBoolean("read_cache", readCache);
        outState.putBoolean("is_tab", isTab);
        outState.putBoolean("allow_refresh", allowRefresh);
        outState.putBoolean("allow_show_no_data", allowShowNoData);
        outState.putInt("number_item_page", numberItemPerPage);
        outState.putInt("max_page", maxPage);
        outState.putBoolean("offline_data", offlineData);
        outState.putBoolean("cache_when_no_data", cacheWhenNoData);
    }

    @Override
    protected FragmentBlpListBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentBlpListBinding.inflate(inflater, container, false);
    }

    /**
     * Returns true while the load-more row shows (outside offline mode), while the progress bar
     * shows, or while the list is scrolling; otherwise the base class decides.
     */
    @Override
    public boolean canGoBack() {
        if (!offlineData && binding.layoutLoadMore.getRoot().getVisibility() == View.VISIBLE) {
            return true;
        }

        if (binding.progressBar != null && binding.progressBar.getVisibility() == View.VISIBLE) {
            return true;
        }

        if (isScrolling()) {
            return true;
        }

        return super.canGoBack();
    }

    /**
     * Redraws every row when the fragment is shown again. Unless allowShowNoData is set, it also
     * refreshes the no-data message.
     */
    @Override
    public void onShow() {
        super.onShow();

        if (adapter != null) {
            adapter.notifyDataSetChanged();

            if (!allowShowNoData) {
                updateEmptyView();
            }
        }
    }

    @Override
    public void onPositionSelected(int position) {
        super.onPositionSelected(position);

        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * The defaults match the field initialisers: type -1, refresh on, 10 items per page, 20 pages,
     * and every other flag off.
     */
    @Override
    public void restoreState(Bundle data) {
        super.restoreState(data);

        if (data != null) {
            type = data.getInt("type", -1);
            allowMore = data.getBoolean("allow_more", false);
            readCache = data.getBoolean("read_cache", false);
            isTab = data.getBoolean("is_tab", false);
            allowRefresh = data.getBoolean("allow_refresh", true);
            allowShowNoData = data.getBoolean("allow_show_no_data", false);
            numberItemPerPage = data.getInt("number_item_page", 10);
            maxPage = data.getInt("max_page", 20);
            offlineData = data.getBoolean("offline_data", false);
            cacheWhenNoData = data.getBoolean("cache_when_no_data", false);
        }
    }

    /**
     * The data-requested flag is set before the first load, so later onSelected calls do nothing
     * until search() clears it.
     */
    @Override
    public void onSelected() {
        super.onSelected();
        if (activity != null && !isDataRequested()) {
            setDataRequested(true);
            requestData(false, true);
        }
    }

    /**
     * With no connection, this hides the load-more row, stops the spinner, shows a toast and
     * clears the adding-page flag without fetching.
     */
    @Override
    public void onLoadMore() { // Load more items.
        if (!NetworkUtils.isOnline(activity)) {
            hideLoading();
            binding.swipeRefreshLayout.setRefreshing(false);
            activity.showToast(R.string.info_lose_internet);

            binding.recyclerView.setStartAddingPage(false);
            return;
        }

        AppExecutors.getInstance().background().execute(this::fetchNextPage);
    }

    @Override
    public void hideLoading() {
        binding.layoutLoadMore.getRoot().setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        binding.layoutLoadMore.getRoot().setVisibility(View.VISIBLE);
    }

    /**
     * Sets the favourite flag of the item with this id and redraws its row. Safe to call from a
     * background thread because the redraw is posted to the UI thread. An id that is not found is
     * ignored.
     */
    public void refreshItemById(long itemId, boolean isFavorite) {
        // The list is passed as a raw ArrayList so the data manager's lookup accepts any item
        // type.
        if (activity != null && items != null && items.size() > 0) {
            int position = activity.dataManager.findItemPosition((ArrayList) items, itemId, isFavorite);

            if (position >= 0) {
                activity.runOnUiThread(() -> refreshItemAt(position));
            }
        }
    }

    /**
     * Called by the swipe gesture. A refresh is dropped while the first load's progress bar shows,
     * or, when paging is on, while a page is loading, so a refresh does not start on top of a
     * running load.
     */
    void onRefresh() {
        if (activity != null) {

            if (binding.progressBar.getVisibility() == View.VISIBLE) {
                binding.swipeRefreshLayout.setRefreshing(false);
                return;
            }

            if (allowMore && binding.layoutLoadMore.getRoot().getVisibility() == View.VISIBLE) {
                binding.swipeRefreshLayout.setRefreshing(false);
                return;
            }

            requestData(true, false);
        }
    }

    /**
     * A user refresh resets paging so the page counter starts again from the new first page.
     * addListVisible hides the list behind the progress bar for the first load, while a pull
     * refresh leaves the old list on screen under the spinner.
     */
    private void requestData(boolean isUserLoading, boolean addListVisible) {
        if (isUserLoading) { // User refreshing.
            binding.recyclerView.resetPaging(false);
        }

        if (addListVisible) {
            binding.recyclerView.setVisibility(View.GONE);
            setLoadingVisible(true);
        }

        AppExecutors.getInstance().background().execute(() -> this.loadData(isUserLoading));
    }

    /**
     * The adapter is detached before the items are replaced, so the old adapter is not left bound
     * to a list that is being cleared. The list is shown when it has items, or when
     * allowShowNoData is set and it is not null.
     */
    private void setData(ArrayList<T> data) {
        if (viewDestroyed) {
            return;
        }

        binding.recyclerView.setAdapter(null);

        if (!offlineData && this.items != null) {
            this.items.clear();
            this.items = null;
        }
        this.items = data;

        int totalItem = this.items != null ? this.items.size() : 0;

        if (totalItem > 0 || (allowShowNoData && this.items != null)) {
            binding.recyclerView.setVisibility(View.VISIBLE);

            adapter = createAdapter(data);

            if (adapter != null) {
                binding.recyclerView.setAdapter(adapter);
            }

            // With paging on, a first load that can page moves the counter forward. For example,
            // 10 items at 10 per page allows the next page, while 9 items does not.
            if (allowMore) {
                boolean allowAddPage = isPageLoadable(totalItem);
                binding.recyclerView.setAllowAddPage(allowAddPage);

                if (allowAddPage) {
                    int currentPage = binding.recyclerView.getCurrentPage() + 1;
                    binding.recyclerView.setCurrentPage(currentPage);
                }
            }
        }

        // Only when allowShowNoData is off does the message view switch between the no-data text
        // and hidden.
        if (!allowShowNoData) {
            updateEmptyView();
        }
    }

    /**
     * viewDestroyed is set first, so results that background loads post to the UI thread return
     * early. Outside offline mode, it also stops and disables refresh, detaches the adapter and
     * drops the list.
     */
    @Override
    public void onDestroyView() {
        viewDestroyed = true;

        try {
            if (!offlineData && binding != null) {
                binding.swipeRefreshLayout.setRefreshing(false);
                binding.swipeRefreshLayout.setEnabled(false);

                binding.recyclerView.setAdapter(null);

                if (this.items != null) {
                    this.items.clear();
                    this.items = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroyView();
    }

    /**
     * Maps a column setting to a layout. 2 and 4 use the activity's list setup, with a small
     * divider only for 4. 1 and 3 use a two-span grid whose view-type -1 rows span both columns,
     * with a large divider for 1 and a small one for 3. 5 uses a two-column staggered layout. Any
     * other value leaves the layout as it is.
     */
    void setupLayout(int numberColumn) {
        try {
            if (binding.recyclerView == null) {
                return;
            }

            int defaultSpace = getResources().getDimensionPixelOffset(R.dimen.dialog_margin);
            int spaceBetweenItem = getResources().getDimensionPixelOffset(R.dimen.small_margin);

            // The item width is always computed for two columns.
            float columns = 2;
            // Two columns share the screen width minus three margins. For example, a 1080 px
            // screen with a 24 px margin gives (1080 - 3 * 24) / 2 = 504 px.
            itemWidth = (int) ((activity.getScreenWidth() - (1.0F + columns) * defaultSpace) / columns);

            switch (numberColumn) {
                case 2:
                case 4:
                    Drawable divider = numberColumn == 4
                            ? activity.getDrawableResource(R.drawable.alpha_divider_small_verti)
                            : null;

                    activity.setupListRecyclerView(binding.recyclerView, divider);
                    break;
                case 3:
                case 1:
                    Drawable d;

                    try {
                        d = numberColumn == 1
                                ? activity.getDrawableResource(R.drawable.alpha_divider_large_verti)
                                : activity.getDrawableResource(R.drawable.alpha_divider_small_verti);
                    } catch (Exception e) {
                        e.printStackTrace();
                        d = null;
                    }

                    activity.setupGridRecyclerView(binding.recyclerView, 2, d, null);

                    GridLayoutManager gridLayoutManager =
                            (GridLayoutManager) binding.recyclerView.getLayoutManager();

                    if (gridLayoutManager != null) {
                        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                RecyclerView.Adapter listAdapter =
                                        binding.recyclerView.getAdapter();

                                // Items of view type -1 take the whole row.
                                return listAdapter != null && listAdapter.getItemViewType(position) == -1
                                        ? 2 : 1;
                            }
                        });
                    }

                    break;
                case 5:
                    activity.setupStaggeredRecyclerView(binding.recyclerView, 2,
                            activity.getDrawableResource(R.drawable.alpha_divider_small_verti), null);
                    break;
            }

            // Every layout except the plain list (2) gets the item spacing as side padding and the
            // outer margin as top padding.
            if (numberColumn != 2) {
                binding.recyclerView.setPadding(spaceBetweenItem, defaultSpace, spaceBetweenItem, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Showing the progress bar hides the list and the message. Hiding it leaves both for setData
     * or the message code to set.
     */
    private void setLoadingVisible(boolean visible) {
        if (binding.progressBar != null) {
            binding.progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);

            if (visible) {
                binding.recyclerView.setVisibility(View.GONE);
                binding.tvMessage.setVisibility(View.GONE);
            }
        }
    }

    private void showMessage(int resId) {
        if (activity != null) {
            showErrorMessage(activity.getString(resId));
        }
    }

    /**
     * With no adapter yet, the message takes the place of the list on screen. Once a list is
     * shown, the message view is hidden and the text appears as a toast instead.
     */
    private void showErrorMessage(String msg) {
        if (binding.tvMessage != null) {
            binding.tvMessage.setText(msg);
            binding.tvMessage.setVisibility(adapter == null ? View.VISIBLE : View.GONE);

            if (adapter != null) {
                activity.showToastMessage(msg);
            }
        }
    }

    /**
     * Shows the no-data text when the list is null or empty, and hides the message view otherwise.
     */
    private void updateEmptyView() {
        if (binding.tvMessage != null) {
            boolean hasData = items != null && items.size() > 0;

            binding.tvMessage.setVisibility(hasData ? View.GONE : View.VISIBLE);

            if (!hasData) {
                binding.tvMessage.setText(R.string.title_no_data);
            }
        }
    }

    /**
     * Config, endpoint and key are read before setupUiConfig because subclasses use them there and
     * when fetching. A non-tab fragment, or the tab selected at start, starts loading at once.
     */
    @Override
    public void loadData() {
        activity = (AirMultiRadioMainActivity) getActivity();

        binding.swipeRefreshLayout.setOnRefreshListener(this::onRefresh);
        binding.swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        binding.swipeRefreshLayout.setEnabled(allowRefresh);

        uiConfig = activity.dataManager.getUiConfig();
        configModel = activity.dataManager.getConfig();
        urlEndPoint = configModel != null ? configModel.getUrlEndPoint() : null;
        apiKey = configModel != null ? configModel.getApiKey() : null;

        setupUiConfig();

        if (allowMore) {
            binding.recyclerView.setOnDBListViewListener(this);
        }

        if (!isTab || isSelectedAtStart()) {
            onSelected();
        }
    }
}
