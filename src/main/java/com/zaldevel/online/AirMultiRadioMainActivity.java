/*
 * Runs the radio app's main screen: a tab pager of station lists, a detail container for search
 * and genre results, and a bottom-sheet player that collapses to a mini bar. Setup happens in
 * setupUi, which loads config, builds the tabs and registers the receiver. The bottom-sheet
 * behavior itself is created on the first window-focus change through initPlayerState. Player
 * events arrive as broadcasts through PlayerReceiver into handlePlayerAction, which mirrors
 * loading, playing and cover-art state onto the mini bar and the drag-drop fragment. User actions
 * such as playStation, button clicks and media keys travel the other way, through PlayerManager or
 * sendServiceAction command strings.
 */
package com.zaldevel.online;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.zaldevel.online.blplibs.fragment.BLPFragment;
import com.zaldevel.online.blplibs.fragment.TabFragmentAdapter;
import com.zaldevel.online.blplibs.imageloader.GlideImageLoader;
import com.zaldevel.online.fragment.FragmentDetailList;
import com.zaldevel.online.fragment.FragmentDragDrop;
import com.zaldevel.online.fragment.FragmentFavorite;
import com.zaldevel.online.fragment.FragmentGenre;
import com.zaldevel.online.fragment.FragmentTheme;
import com.zaldevel.online.fragment.FragmentTopChart;
import com.zaldevel.online.model.ConfigureModel;
import com.zaldevel.online.model.GenreModel;
import com.zaldevel.online.model.RadioModel;
import com.zaldevel.online.model.UIConfigModel;
import com.behavior.model.BLPBottomSheetBehavior;
import com.behavior.model.FixAppBarLayoutBehavior;
import com.google.ads.consent.ConsentInformation;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import unnamed.AdAction;
import unnamed.ActivityMainBinding;
import unnamed.AdConsentManager;
import unnamed.DataManager;
import unnamed.ExternalIntentHelper;
import unnamed.NetworkUtils;
import unnamed.PlayerManager;
import unnamed.PrefsHelper;
import unnamed.SearchCallback;
import unnamed.StationQueue;
import androidx.core.view.ViewCompat;

/**
 * The type parameter ties the base activity to the ActivityMainBinding that createBinding
 * inflates. The click listener interface serves the three mini-player transport buttons.
 */
public class AirMultiRadioMainActivity
        extends AirRadioFragmentActivity<ActivityMainBinding>
        implements View.OnClickListener {

    /**
     * Loaded by initConfig and may be null, so each reader checks it and treats null as not an
     * online app.
     */
    private ConfigureModel configModel;
    /**
     * UI switches from the same data manager; null falls back to defaults in setupTabs and leaves
     * the full background off.
     */
    private UIConfigModel uiConfig;

    /**
     * Assigned only in setupBottomSheet, which runs from initPlayerState on the first window-focus
     * change; methods that read the sheet state rely on that having happened.
     */
    private BLPBottomSheetBehavior<RelativeLayout> bottomSheet;
    /**
     * Looked up by id in setupUi and may be null, so every use below is guarded.
     */
    private FragmentDragDrop dragDropFragment;

    /**
     * Base passed to RadioModel.getArtWork when building cover-art addresses; null when no config
     * is loaded.
     */
    public String urlEndPoint;

    /**
     * Non-null exactly while registered: registerPlayerReceiver returns early when it is set, and
     * onDestroy clears it after unregistering.
     */
    private PlayerReceiver playerReceiver;

    private FragmentTopChart topChartFragment;
    private FragmentFavorite favoriteFragment;
    /**
     * Pixel size from a dimension resource, used both as the sheet's peek height and as the bottom
     * padding that keeps pager and content clear of the collapsed bar.
     */
    private int bigImageSize;
    /**
     * Counts calls to showAdThenRun; every third call goes through an interstitial.
     */
    private int adCounter;

    /**
     * Set when consent is declined during playback. While set and offline, the mini-player buttons
     * only toast; showAd clears it and toggles playback back on.
     */
    public boolean connectionLost;

    /**
     * Guards initPlayerState so it runs on the first focus change only, not on later ones.
     */
    private boolean windowSetupDone;

    /**
     * Tab fragments kept in the same order as the tabs added in setupTabs, so a tab position
     * indexes straight into this list.
     */
    private final ArrayList<Fragment> fragments =
            new ArrayList<>();

    /**
     * Tab shown at start. It is restored from saved state in setupUi before setupTabs reads it,
     * and it must be below the fragment count there.
     */
    private int currentTabIndex = 0;

    // --------------------------------------------------
    // BottomSheet helpers
    // --------------------------------------------------

    private void expandBottomSheet() {
        // Nothing happens when the sheet is already expanded, so the fragment callback and drag
        // toggle are not repeated.
        if (bottomSheet.getState() != BottomSheetBehavior.STATE_EXPANDED) {

            bottomSheet.setState(
                    BottomSheetBehavior.STATE_EXPANDED
            );

            if (dragDropFragment != null) {
                dragDropFragment.onSheetExpanded();
            }

            // Dragging is switched off while expanded, matching the EXPANDED branch of the sheet
            // callback; the COLLAPSED branch switches it back on.
            setBottomSheetDraggable(false);
        }
    }

    // --------------------------------------------------
    // Search
    // --------------------------------------------------

    private void performSearch(String query) {
        // Null or empty queries do nothing.
        if (TextUtils.isEmpty(query)) {
            return;
        }

        dismissSearch();

        FragmentDetailList detail =
                (FragmentDetailList) getSupportFragmentManager()
                        .findFragmentByTag("TAG_FRAGMENT_DETAIL_SEARCH");

        // A search result screen that is already showing is reused by passing it the new query,
        // instead of adding a second one.
        if (detail != null) {
            detail.search(query);
            return;
        }

        boolean isOnlineApp =
                configModel != null && configModel.isOnlineApp();

        popFragment();
        setTitleRes(R.string.title_search);
        // Detail mode is turned on so the content container, not the tab pager, is visible when
        // the fragment is added.
        setDetailMode(true);

        // Arguments: type code 8, paging only for online apps, no cache read and no refresh, plus
        // the query and the screen title.
        Bundle args = new Bundle();
        args.putInt("type", 8);
        args.putBoolean("allow_more", isOnlineApp);
        args.putString("search_data", query);
        args.putBoolean("read_cache", false);
        args.putBoolean("allow_refresh", false);
        args.putString("name_screen", getString(R.string.title_search));

        addFragment(
                "TAG_FRAGMENT_DETAIL_SEARCH",
                R.id.container,
                FragmentDetailList.class.getName(),
                0,
                args
        );
    }

    /**
     * Called through runOnUiThread from notifyFavoriteChanged. It reloads the favorite tab and
     * updates the player fragment's favorite flag for the station id.
     */
    private void updateFavoriteViews(long id, boolean isFavorite) {
        if (favoriteFragment != null) {
            favoriteFragment.refreshData();
        }

        if (dragDropFragment != null) {
            dragDropFragment.setFavoriteState(id, isFavorite);
        }
    }

    /**
     * Click handler for the collapsed bar, wired in setupBottomSheet.
     */
    private void onExpandClick(View v) {
        expandBottomSheet();
    }

    /**
     * Runs as the deferred action handed to showAdThenRun, so it executes either at once or
     * through the ad manager.
     */
    private void onPlayRequested(RadioModel station,
                                 ArrayList<RadioModel> list) {
        playRadioWithList(station, list);
    }

    /**
     * Updates the mini bar and the player fragment's cover first, then hands the list to
     * PlayerManager and starts the station. With a null or empty list only the UI is updated and
     * playback is not started.
     */
    private void playRadioWithList(RadioModel station, ArrayList<RadioModel> list) {
        updateMiniPlayer(station, true);

        String coverArt = (station != null)
                ? station.getArtWork(urlEndPoint)
                : null;

        if (dragDropFragment != null) {
            dragDropFragment.setCoverArt(coverArt);
        }

        // replace the playlist only when it differs from the current one
        if (list != null && list.size() > 0) {
            ArrayList<RadioModel> currentPlaylist = PlayerManager.getInstance().getPlaylist();
            // The playlist is replaced only when dataManager.isSameList reports a difference. The
            // shallow clone gives the player its own list object while sharing the station
            // objects, so later edits to the caller's list do not reach the player.
            if (currentPlaylist == null || !dataManager.isSameList(currentPlaylist, list)){
                ArrayList<RadioModel> copy = (ArrayList<RadioModel>) list.clone();
                PlayerManager.getInstance().setPlaylist(copy);
            }
            startPlayback(station);
        }
    }
    // --------------------------------------------------
    // Config + UI setup
    // --------------------------------------------------

    private void initConfig() {
        // Config is read first because setupTabs, performSearch and openGenre read these fields.
        // Navigation is then reset to the first item with the home title.
        configModel = dataManager.getConfig();
        uiConfig = dataManager.getUiConfig();
        clearNavigation();
        setNavigationIndex(0);
        setTitleRes(R.string.title_home_screen);

        urlEndPoint = configModel != null
                ? configModel.getUrlEndPoint()
                : null;
    }

    private void initPlayerState() {
        // The sheet behavior is created before any visibility call, since setBottomSheetVisible
        // reads its state.
        setupBottomSheet();

        // When the player is already active, as after an activity restart, the sheet is shown and
        // the loading state, playing state, mini-bar text and cover art are restored from
        // PlayerManager.
        boolean isActive = isPlaybackActive();
        setBottomSheetVisible(isActive);

        if (isActive) {
            boolean isPlaying = PlayerManager.getInstance().isPlaying();
            boolean isLoading = PlayerManager.getInstance().isLoading();
            setLoadingState(isLoading);
            setPlayingState(isPlaying);
            updateMiniPlayerFromCurrent(true);
            // The cover comes from the queue item's stored art. A null item or null art falls back
            // in updateCoverArt to the current station's artwork.
            StationQueue.QueueItem currentItem = PlayerManager.getInstance().getCurrentItem();
            String art =  currentItem != null ? currentItem.artWork : null;
            updateCoverArt(art);
        }
    }

    private void applyFullBackground() {
        // Only a value of 1 turns on full-background mode: pager, content and contentView go
        // transparent and the tab strip gets the overlay color. Any exception is logged and the
        // default backgrounds stay.
        try {
            int fullBg = uiConfig != null
                    ? uiConfig.getIsFullBg()
                    : 0;

            if (fullBg == 1) {
                binding.content.setBackgroundColor(Color.TRANSPARENT);
                binding.viewPager.setBackgroundColor(Color.TRANSPARENT);

                binding.tabLayout.setBackgroundColor(
                        getResources().getColor(R.color.tab_overlay_color)
                );

                if (contentView != null) {
                    contentView.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // --------------------------------------------------
    // Bottom Sheet
    // --------------------------------------------------

    private void setupBottomSheet() {
        View imgFakeTouch = findViewById(R.id.img_fake_touch);
        // The fake-touch view consumes every touch, so touches on it never reach the views
        // beneath.
        imgFakeTouch.setOnTouchListener((v, event) -> true);

        bigImageSize = getResources().getDimensionPixelOffset(R.dimen.size_img_big);

        binding.miniPlayer.collapsedBar.setOnClickListener(this::onExpandClick);

        // The cast expects the mini-player root to carry a BLPBottomSheetBehavior from the layout;
        // any other behavior type throws ClassCastException here.
        bottomSheet = (BLPBottomSheetBehavior<RelativeLayout>)
                BottomSheetBehavior.from(binding.miniPlayer.getRoot());

        // Peek height equals bigImageSize, the same value later used as bottom padding when the
        // sheet is visible.
        bottomSheet.setPeekHeight(bigImageSize);
        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);

        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            // Per-callback state. appBarCollapsed makes the app bar collapse only once per drag,
            // and lastOffset holds the previous offset so upward movement can be detected.
            boolean appBarCollapsed = false;
            float lastOffset = 0.0f;
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                try {
                    // The app bar collapses on the first rise after a positive offset, for example
                    // 0.1 then 0.2, but not on the first event that starts from 0. The flag resets
                    // when the sheet collapses.
                    if (lastOffset > 0 && slideOffset > lastOffset && !appBarCollapsed) {
                        setAppBarExpanded(false);
                        appBarCollapsed = true;
                    }
                    lastOffset = slideOffset;
                    // Both bars are shown and cross-faded. At offset 0.25 the collapsed bar has
                    // alpha 0.75 and the expanded bar 0.25; at 1 only the expanded bar is opaque.
                    binding.miniPlayer.collapsedBar.setVisibility(View.VISIBLE);
                    binding.miniPlayer.expandedBar.setVisibility(View.VISIBLE);
                    binding.miniPlayer.collapsedBar.setAlpha(1.0f - slideOffset);
                    binding.miniPlayer.expandedBar.setAlpha(slideOffset);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                try {
                    // Fully expanded: the app bar collapses, only the expanded controls show, and
                    // dragging is turned off.
                    if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                        setAppBarExpanded(false);
                        setSheetButtonsVisible(true);
                        setBottomSheetDraggable(false);
                    } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        // Collapsed: the drag flag resets, the app bar returns, dragging is
                        // allowed again and only the collapsed bar shows.
                        appBarCollapsed = false;
                        setAppBarExpanded(true);
                        setBottomSheetDraggable(true);
                        setSheetButtonsVisible(false);
                        // keep the player bar while playback is active
                        if (!isPlaybackActive()) {
                            setBottomSheetVisible(false);
                        }
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // start hidden
        setBottomSheetVisible(false);
    }

    // --------------------------------------------------
    // Tabs
    // --------------------------------------------------

    private void setupTabs() {

        binding.tabLayout.setTabTextColors(
                getResources().getColor(R.color.tab_text_normal_color),
                getResources().getColor(R.color.tab_text_focus_color)
        );

        // Fixed mode with fill gravity spreads the two to four tabs evenly across the strip.
        binding.tabLayout.setTabMode(TabLayout.MODE_FIXED);
        binding.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        binding.tabLayout.setTabRippleColor(null);
        ViewCompat.setElevation(binding.tabLayout, 0.0F);

        binding.viewPager.setPagingEnabled(true);

        int genreIndex;
        int themeIndex;
        // Defaults when uiConfig is null are 5 and 3. Only whether each value is positive matters
        // below, so both optional tabs show by default.
        if (uiConfig != null ) {
            genreIndex = uiConfig.getUiGenre();
        }
        else {
            genreIndex = 5;
        }

        if (uiConfig != null ) {
            themeIndex = uiConfig.getUiThemes();
        }
        else {
            themeIndex = 3;
        }

        boolean isOnlineApp = configModel != null && configModel.isOnlineApp();

        // Tab order is top chart, discover when genreIndex > 0, favorite, then themes when
        // themeIndex > 0. For example, genreIndex 0 and themeIndex 2 give top chart at 0, favorite
        // at 1 and themes at 2.
        binding.tabLayout.addTab(
                binding.tabLayout.newTab()
                        .setText(R.string.title_tab_top_chart)
        );

        if (genreIndex > 0) {
            binding.tabLayout.addTab(
                    binding.tabLayout.newTab()
                            .setText(R.string.title_tab_discover)
            );
        }

        binding.tabLayout.addTab(
                binding.tabLayout.newTab()
                        .setText(R.string.title_tab_favorite)
        );

        if (themeIndex > 0) {
            binding.tabLayout.addTab(
                    binding.tabLayout.newTab()
                            .setText(R.string.title_tab_themes)
            );
        }

        // --- create fragments ---

        Bundle topChartBundle = new Bundle();
        // Top-chart arguments: type code 2, cached data read and kept when no data arrives, and
        // paging and refresh only for online apps.
        topChartBundle.putInt(
                "type",
                2
        );

        topChartBundle.putBoolean(
                "is_tab",
                true
        );

        topChartBundle.putBoolean(
                "read_cache",
                true
        );

        topChartBundle.putBoolean(
                "allow_more",
                isOnlineApp
        );

        topChartBundle.putBoolean(
                "allow_refresh",
                isOnlineApp
        );

        topChartBundle.putBoolean(
                "cache_when_no_data",
                true
        );

        // Instances come from the manager's FragmentFactory and are appended in the same order as
        // their tabs.
        topChartFragment = (FragmentTopChart) getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(),FragmentTopChart.class.getName());
        topChartFragment.setArguments(topChartBundle);
        fragments.add(topChartFragment);

        // The genre fragment exists only when its tab was added, which keeps this list aligned
        // with tab positions.
        if (genreIndex > 0) {

            Bundle genreBundle = new Bundle();
            genreBundle.putInt(
                    "type",
                    3
            );

            genreBundle.putBoolean(
                    "is_tab",
                    true
            );

            genreBundle.putBoolean(
                    "read_cache",
                    true
            );

            genreBundle.putBoolean(
                    "allow_refresh",
                    isOnlineApp
            );

            genreBundle.putBoolean(
                    "cache_when_no_data",
                    true
            );

            FragmentGenre fragmentGenre = (FragmentGenre) getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(),FragmentGenre.class.getName());
            fragmentGenre.setArguments(genreBundle);
            fragments.add(fragmentGenre);
        }

        // Favorites read offline data, with refresh and the empty-state view both turned off.
        Bundle favoriteBundle = new Bundle();
        favoriteBundle.putInt(
                "type",
                DataManager.TYPE_FAVORITE
        );

        favoriteBundle.putBoolean(
                "is_tab",
                true
        );

        favoriteBundle.putBoolean(
                "offline_data",
                true
        );

        favoriteBundle.putBoolean(
                "allow_refresh",
                false
        );

        favoriteBundle.putBoolean(
                "allow_show_no_data",
                false
        );

        favoriteFragment = (FragmentFavorite) getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(),FragmentFavorite.class.getName());
        favoriteFragment.setArguments(favoriteBundle);
        fragments.add(favoriteFragment);

        // The themes fragment follows the same rule as its tab; it always allows paging, whatever
        // the online flag.
        if (themeIndex > 0) {

            Bundle themeBundle = new Bundle();
            themeBundle.putInt(
                    "type",
                    4
            );

            themeBundle.putBoolean(
                    "is_tab",
                    true
            );

            themeBundle.putBoolean(
                    "allow_more",
                    true
            );

            themeBundle.putBoolean(
                    "read_cache",
                    true
            );

            themeBundle.putBoolean(
                    "cache_when_no_data",
                    true
            );

            FragmentTheme fragmentTheme = (FragmentTheme) getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(),FragmentTheme.class.getName());
            fragmentTheme.setArguments(themeBundle);
            fragments.add(fragmentTheme);
        }

        // currentTabIndex has to be within fragments.size(); the fragment at that index is marked
        // as selected at start.
        BLPFragment selectedFragment = (BLPFragment) fragments.get(currentTabIndex);
        selectedFragment.setSelectedAtStart(true);

        TabFragmentAdapter tabAdapter =
                new TabFragmentAdapter(
                        getSupportFragmentManager(),
                        fragments,
                        binding.viewPager
                );

        binding.viewPager.setAdapter(tabAdapter);

        // An offscreen limit equal to the fragment count keeps every tab page's fragment retained
        // rather than destroyed when it is off screen.
        binding.viewPager.setOffscreenPageLimit(
                fragments.size()
        );

        // Swipes update the selected tab through the TabLayout page listener; the override only
        // calls super.
        binding.viewPager.addOnPageChangeListener(
                new TabLayout.TabLayoutOnPageChangeListener(
                        binding.tabLayout
                )
                {
                    @Override
                    public void onPageSelected(int position)
                    {
                        super.onPageSelected(position);
                    }
                }
        );

        binding.tabLayout.addOnTabSelectedListener(
                new TabLayout.OnTabSelectedListener() {

                    @Override
                    public void onTabSelected(TabLayout.Tab tab)
                    {
                        // Selecting a tab closes search, re-expands the app bar, moves the pager
                        // and tells that tab's fragment it was selected. The position indexes
                        // fragments because both lists share the same order.
                        dismissSearch();
                        int position = tab.getPosition();

                        setAppBarExpanded(true);

                        binding.viewPager.setCurrentItem(
                                position
                        );

                        BLPFragment fragment =
                                (BLPFragment) fragments.get(position);

                        fragment.onSelected();
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {}

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {}
                }
        );

        // Moves the pager to the restored tab once the adapter and listeners are in place.
        binding.viewPager.setCurrentItem(currentTabIndex);
    }
    // --------------------------------------------------
    // Buttons
    // --------------------------------------------------

    private void setSheetButtonsVisible(boolean visible) {
        // True shows the expanded controls and removes the collapsed bar from layout. False shows
        // the collapsed bar and keeps the expanded one invisible but still laid out.
        binding.miniPlayer.collapsedBar.setVisibility(
                visible ? View.GONE : View.VISIBLE
        );

        binding.miniPlayer.expandedBar.setVisibility(
                visible ? View.VISIBLE : View.INVISIBLE
        );

    }

    // --------------------------------------------------
    // Visibility logic
    // --------------------------------------------------

    private void setBottomSheetVisible(boolean visible) {
        // Hide requests are dropped while expanded, so an open player stays on screen until it
        // collapses. The COLLAPSED callback then hides it if playback is no longer active.
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED
                && visible == false) {
            return; // ignore hide while the sheet is expanded
        }
        binding.miniPlayer.getRoot().setVisibility(
                visible ? View.VISIBLE : View.GONE
        );

        // Bottom padding of bigImageSize, the peek height, keeps the last list rows above the
        // collapsed bar.
        binding.viewPager.setPadding(0, 0, 0, visible ? bigImageSize : 0);
        binding.content.setPadding(0, 0, 0, visible ? bigImageSize : 0);

        // Hiding also resets the sheet to collapsed, so it next appears as the mini bar.
        if (!visible) {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    // --------------------------------------------------
    // MiniPlayer update
    // --------------------------------------------------

    private void updateMiniPlayer(RadioModel station, boolean isPlaying) {
        if (station == null) {
            return;
        }

        try{

            // The sheet is shown first, so any non-null station that reaches here gets the mini
            // bar.
            setBottomSheetVisible(true);

            // Station names are parsed as HTML, so entities and tags in a name render as styled
            // text.
            binding.miniPlayer.titleText.setText(
                    Html.fromHtml(station.getName())
            );

            String meta = station.getMetaData();

            // The subtitle falls back from metadata to tags to a generic unknown label. For
            // example, empty metadata with tags "pop" shows "pop".
            if (TextUtils.isEmpty(meta))
            {
                meta = station.getTags();
                if (TextUtils.isEmpty(meta))
                    meta = getString(R.string.title_unknown);
            }

            binding.miniPlayer.metaText.setText(meta);
            // Selected state is set so that marquee scrolling, if the layout enables it, can run
            // for long text.
            binding.miniPlayer.metaText.setSelected(true);

            String art =
                    station.getArtWork(urlEndPoint);

            if (!TextUtils.isEmpty(art)) {
                GlideImageLoader.displayImage(
                        this,
                        binding.miniPlayer.artImage,
                        art,
                        R.drawable.ic_rect_img_default
                );
            } else {
                binding.miniPlayer.artImage.setImageResource(
                        R.drawable.ic_rect_img_default
                );
            }
            // isPlaying is passed on as the fragment's pending flag.
            if (dragDropFragment != null)
                dragDropFragment.setPlaybackPending(isPlaying);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void updateMiniPlayerFromCurrent(boolean isPlaying) {
        RadioModel current =
                PlayerManager.getInstance()
                        .getCurrentStation();
        updateMiniPlayer(current, isPlaying);
    }

    public void setBottomSheetDraggable(boolean enable) {
        bottomSheet.setDraggable(enable);
    }

    @Override
    protected ActivityMainBinding createBinding() {
        return ActivityMainBinding.inflate(getLayoutInflater());
    }

    /**
     * Opens a genre's station list in the detail container with type code 7 and the genre id as
     * cat_id. A null genre does nothing.
     */
    public void openGenre(GenreModel genre) {
        if (genre != null) {
            boolean isOnlineApp = configModel != null && configModel.isOnlineApp();
            setTitleText(genre.getName());
            setDetailMode(true);

            Bundle bundle = new Bundle();
            bundle.putInt(
                    "type",
                    7
            );

            bundle.putBoolean(
                    "allow_more",
                    true
            );

            bundle.putBoolean(
                    "read_cache",
                    false
            );

            bundle.putBoolean(
                    "allow_refresh",
                    true
            );

            bundle.putString(
                    "name_screen",
                    genre.getName()
            );
            bundle.putBoolean(
                    "allow_refresh",
                    isOnlineApp
            );

            bundle.putLong(
                    "cat_id",
                    genre.getId()
            );

            // When the base class supplies a detail key, the fragment is added under that key;
            // otherwise the plain add path with 0 is used.
            String fragmentKey = getDetailKey();
            String tag = "TAG_FRAGMENT_DETAIL_GENRE";
            if(TextUtils.isEmpty(fragmentKey)) {
                addFragment(tag, R.id.container, FragmentDetailList.class.getName(), 0, bundle);
            }
            else {
                addFragmentWithKey(tag, R.id.container, FragmentDetailList.class.getName(), fragmentKey, bundle);
            }
        }
    }

    // --------------------------------------------------
    // Public methods
    // --------------------------------------------------

    @Override
    public boolean handleBack() {

        // Back first collapses an expanded player, then lets the base class handle it, then pops a
        // detail fragment and leaves detail mode. False means none of these consumed it.
        if (collapseSheetIfExpanded()) {
            return true;
        }
        if (super.handleBack()) {
            return true;
        }
        if (popFragment()) {
            setDetailMode(false);
            return true;
        }
        return false;
    }

    /**
     * Applies one player event to the UI. value carries a number only for buffering progress and
     * sleep time, and is -1 when the broadcast had none.
     */
    public void handlePlayerAction(
            String action,
            long value
    ) {

        // The first four actions are tested as separate ifs; the remaining ones form a single
        // else-if chain that starts at the connection-lost action.
        if (
                action.equalsIgnoreCase(".action.ACTION_LOADING")
        ) {
            // Loading hides the transport buttons behind the spinner and refreshes the mini bar
            // from the current station. It also clears the player fragment's pending flag and sets
            // its cover to that station's art.
            setLoadingState(true);

            updateMiniPlayerFromCurrent(true);

            if (dragDropFragment != null) {
                dragDropFragment.setLoading(true);
                dragDropFragment.setPlaybackPending(false);
                RadioModel station = PlayerManager.getInstance().getCurrentStation();
                String coverArt = (station != null)
                        ? station.getArtWork(urlEndPoint)
                        : null;

                dragDropFragment.setCoverArt(coverArt);
            }
        }

        if (
                action.equalsIgnoreCase(
                        ".action.ACTION_DIMINISH_LOADING"
                )
        ) {
            // End of loading hides the spinner and resets the player fragment's progress.
            setLoadingState(false);

            if (dragDropFragment != null) {
                dragDropFragment.setLoading(false);
                dragDropFragment.resetProgress();
            }
        }

        if (
                action.equalsIgnoreCase(".action.ACTION_RESET_INFO")
        ) {
            if (dragDropFragment != null) {
                dragDropFragment.setPlaybackPending(false);
                dragDropFragment.setCoverArt(null);
            }
        }

        if (
                action.equalsIgnoreCase(".action.ACTION_COMPLETE")
        ) {
            // Completion and connection loss both show the ended text and clear the cover.
            setPlayingState(false);

            binding.miniPlayer.metaText.setText(R.string.info_radio_ended_title);

            if (dragDropFragment != null) {
                dragDropFragment.onPlaybackComplete();
                dragDropFragment.setCoverArt(null);
            }
        }

        if (
                action.equalsIgnoreCase(".action.ACTION_CONNECTION_LOST")
        ) {
            setPlayingState(false);

            binding.miniPlayer.metaText.setText(R.string.info_radio_ended_title);

            if (dragDropFragment != null) {
                dragDropFragment.onPlaybackComplete();
                dragDropFragment.setCoverArt(null);
            }
        }
        else if (
                action.equalsIgnoreCase(".action.ACTION_BUFFERING")
        ) {
            // Buffering keeps the mini-bar spinner on but gives the progress value to the player
            // fragment, with its loading indicator off.
            setLoadingState(true);

            if (dragDropFragment != null) {
                dragDropFragment.setLoading(false);
                dragDropFragment.setBufferingProgress(value);
            }
        }
        else if (
                action.equalsIgnoreCase(".action.ACTION_PAUSE")
        ) {
            setPlayingState(false);
        }
        else if (
                action.equalsIgnoreCase(".action.ACTION_PLAY")
        ) {
            setPlayingState(true);
        }
        else if (
                action.equalsIgnoreCase(".action.ACTION_STOP")
                        ||
                        action.equalsIgnoreCase(".action.ACTION_ERROR")
        ) {
            // Stop and error hide the sheet, zero the sleep countdown and collapse an open player.
            // Because setBottomSheetVisible ignores hides while expanded, the COLLAPSED callback
            // finishes the hide once playback is inactive.
            setPlayingState(false);
            setBottomSheetVisible(false);

            if (dragDropFragment != null) {
                dragDropFragment.setSleepRemaining(0L);
                dragDropFragment.setPlayingState(false);
            }

            collapseSheetIfExpanded();

            if (action.equalsIgnoreCase(".action.ACTION_ERROR")) {
                // The error toast depends on connectivity: when connected it reports a play error,
                // and when offline it asks the user to connect.
                int messageRes = NetworkUtils.isConnected(this)
                        ? R.string.info_play_error
                        : R.string.info_connect_to_play;
                showToast(messageRes);
            }
        }
        else if (
                action.equalsIgnoreCase(
                        ".action.ACTION_UPDATE_INFO"
                )
        ) {
            // Metadata updates refresh the mini-bar text with isPlaying false.
            updateMiniPlayerFromCurrent(false);
        }
        else if (
                action.equalsIgnoreCase(
                        ".action.ACTION_UPDATE_SLEEP_MODE"
                )
        ) {
            if (dragDropFragment != null) {
                dragDropFragment.setSleepRemaining(value);
            }
        }
    }

    public void updateCoverArt(String art) {
        // Empty art falls back to the current station's artwork. Any exception is logged and the
        // images stay as they were.
        try{
            if(TextUtils.isEmpty(art))
                art = PlayerManager.getInstance().getCurrentStation().getArtWork(urlEndPoint);

            if (!TextUtils.isEmpty(art)) {
                GlideImageLoader.displayImage(
                        this,
                        binding.miniPlayer.artImage,
                        art,
                        R.drawable.ic_rect_img_default
                );
            } else {

                binding.miniPlayer.artImage.setImageResource(
                        R.drawable.ic_rect_img_default
                );
            }

            // The player fragment gets the same resolved art, which may still be empty.
            if (dragDropFragment != null) {
                dragDropFragment.setCoverArt(art);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    public void registerPlayerReceiver() {
        // Returns early when already registered, so repeated calls never register a second
        // receiver.
        if (playerReceiver != null) {
            return;
        }

        playerReceiver = new PlayerReceiver();
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with this package-prefixed action reach onReceive.
        filter.addAction(getPackageName() + ".action.ACTION_BROADCAST_PLAYER");

        // Only senders holding the app's signature permission reach the receiver.
        registerReceiver(playerReceiver, filter, getPackageName() + ".permission.BROADCAST_PLAYER", null);
    }

    /**
     * Receives player broadcasts on the main thread, re-checks the action, and dispatches on the
     * KEY_ACTION extra.
     */
    private class PlayerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context,
                              Intent intent) {

            if (intent == null) return;

            try {
                String action =
                        intent.getAction();

                // The action is checked again even though the filter already matched it, so other
                // intents delivered here are ignored.
                if (
                        action != null &&
                        !TextUtils.isEmpty(action) &&
                        action.equals(
                                getPackageName()
                                        + ".action.ACTION_BROADCAST_PLAYER"
                        )) {
                    String keyAction =
                            intent.getStringExtra(
                                    "KEY_ACTION"
                            );

                    // Cover-art updates carry a string value; every other key action carries a
                    // long value, -1 when absent.
                    if (!TextUtils.isEmpty(keyAction)) {
                        if (
                                keyAction.equalsIgnoreCase(
                                        ".action.ACTION_UPDATE_COVER_ART"
                                )
                        ) {
                            String art = intent.getStringExtra("value");
                            updateCoverArt(art);
                        } else {
                            long value =
                                    intent.getLongExtra(
                                            "value",
                                            -1L
                                    );
                            handlePlayerAction(
                                    keyAction,
                                    value
                            );
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean hasBlockingFragment() {
        // Any tab fragment that can still go back blocks, and this is checked before deferring to
        // the base class. Exceptions during the scan are logged and the base result is used.
        try
        {
            if(fragments != null && fragments.size() > 0) {
                for(Fragment fragment: fragments) {
                    if((fragment instanceof BLPFragment) && ((BLPFragment)fragment).canGoBack()) {
                        return true;
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return super.hasBlockingFragment();
    }

    public void setAppBarExpanded(boolean expand) {
        binding.appBar.setExpanded(expand);
    }

    /**
     * Detail mode swaps the tab strip and pager for the content container and shows the up arrow.
     * Leaving it restores the home title.
     */
    public void setDetailMode(boolean enable) {

        binding.content.setVisibility(
                enable ? View.VISIBLE : View.GONE
        );

        binding.tabLayout.setVisibility(
                enable ? View.GONE : View.VISIBLE
        );

        binding.viewPager.setVisibility(
                enable ? View.GONE : View.VISIBLE
        );

        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(
                    enable
            );

            getSupportActionBar()
                    .setDisplayShowTitleEnabled(true);
            getSupportActionBar()
                    .setDisplayShowHomeEnabled(false);
            getSupportActionBar()
                    .setHomeButtonEnabled(false);

            if (enable) {
                setAppBarExpanded(true);
                getSupportActionBar().setHomeAsUpIndicator(homeIcon);
            } else {
                setTitleRes(R.string.title_home_screen);
            }
        }
    }

    public void setLoadingState(boolean on) {
        // Loading swaps the three transport buttons for the spinner. The buttons become INVISIBLE
        // rather than GONE, so they keep their space in the layout.
        binding.miniPlayer.playButton.setVisibility(
                on ? View.INVISIBLE : View.VISIBLE
        );
        binding.miniPlayer.nextButton.setVisibility(
                on ? View.INVISIBLE : View.VISIBLE
        );
        binding.miniPlayer.prevButton.setVisibility(
                on ? View.INVISIBLE : View.VISIBLE
        );

        binding.miniPlayer.loadingView.setVisibility(
                on ? View.VISIBLE : View.GONE
        );
    }

    public void showAdThenRun(AdAction action) {
        // The counter increments before the test. Calls 1 and 2 run the action directly, call 3
        // passes it to showInterstitial, and so on every third call. Without an ad manager the
        // action runs every time; a null action with no ad does nothing.
        adCounter++;
        if (adManager != null && adCounter % 3 == 0) {
            adManager.showInterstitial(action);
        } else if (action != null) {
            action.run();
        }
    }

    public void startPlayback(RadioModel station) {
        try{
            // Sets the play icon, then asks PlayerManager to play; only a true result sends the
            // play command to the service. On an exception a stop command is sent.
            binding.miniPlayer.playButton.setImageResource(
                    R.drawable.ic_play_arrow_white_36dp
            );

            if (PlayerManager.getInstance().play(station)) {
                sendServiceAction(".action.ACTION_PLAY");
            }
        }
        catch (Exception e){
            e.printStackTrace();
            binding.miniPlayer.playButton.setImageResource(
                    R.drawable.ic_play_arrow_white_36dp
            );
            sendServiceAction(".action.ACTION_STOP");
        }
    }

    public void playStation(RadioModel station, ArrayList<RadioModel> list) {
        // Offline: the connect toast shows. A stop command is also sent when a station is loaded
        // and connectionLost is not set.
        if(!NetworkUtils.isConnected(this)) {
            if(connectionLost) {
                showToast(R.string.info_connect_to_play);
                return;
            }
            else if(PlayerManager.getInstance().hasStation()){
                sendServiceAction(".action.ACTION_STOP");
            }
            showToast(R.string.info_connect_to_play);
            return;
        }
        RadioModel currentStation =
                PlayerManager.getInstance()
                        .getCurrentStation();
        // Online, tapping the station that is already current does nothing; equals decides
        // sameness. Any other station plays after the ad gate.
        if (currentStation != null && currentStation.equals(station)) {
            return;
        }
        showAdThenRun(
                () -> onPlayRequested(
                        station,
                        list
                )
        );
    }

    @Override
    public void notifyFavoriteChanged(
            int detailType,
            long id,
            boolean isFavorite
    ) {
        super.notifyFavoriteChanged(
                detailType,
                id,
                isFavorite
        );
        // Top chart is updated directly. The favorite tab and player fragment updates go through
        // runOnUiThread, which runs at once when already on the UI thread.
        if (topChartFragment != null) {
            topChartFragment.refreshItemById(id, isFavorite);
        }
        runOnUiThread(
                () -> updateFavoriteViews(id, isFavorite)
        );
    }

    @Override
    public void onFinishing() {

        // Marks the app inactive and cancels the sleep timer. Playback is stopped through the
        // service when active, or directly in PlayerManager otherwise, before the base class
        // finishes.
        PrefsHelper.setActive(this, false);

        resetSleepTimer();

        if (isPlaybackActive()) {
            sendServiceAction(".action.ACTION_STOP");
        } else {
            PlayerManager.getInstance().stop();
        }

        super.onFinishing();
    }

    @Override
    public void setupUi() {

        // Order matters: the saved tab index is read before setupTabs, config is loaded before the
        // tabs and backgrounds, and the drag-drop fragment is looked up before any player update
        // uses it.
        super.setupUi();

        PrefsHelper.setActive(this, true);

        if (savedState != null) {
            currentTabIndex =
                    savedState.getInt("view_pager_index", 0);
        }

        resetSleepTimer();

        initConfig();

        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams)
                        binding.appBar.getLayoutParams();

        // Replaces the app bar's layout behavior with FixAppBarLayoutBehavior.
        params.setBehavior(
                new FixAppBarLayoutBehavior()
        );

        setNavigationEnabled(true);

        dragDropFragment =
                (FragmentDragDrop) getSupportFragmentManager()
                        .findFragmentById(
                                R.id.fragment_drag_drop
                        );

        View imgTouch =
                findViewById(R.id.img_touch);

        // The touch view consumes all touches, so they never reach views below it.
        imgTouch.setOnTouchListener(
                (v, event) -> true
        );

        binding.miniPlayer.prevButton
                .setOnClickListener(this);

        binding.miniPlayer.nextButton
                .setOnClickListener(this);

        binding.miniPlayer.playButton
                .setOnClickListener(this);

        setupTabs();

        setupContentViews();
        applyFullBackground();
        registerPlayerReceiver();

        // When detail fragments were restored, detail mode is entered again and the top fragment's
        // screen name, if set, becomes the title.
        if (
                fragmentStack != null &&
                        fragmentStack.size() > 0
        ) {
            setDetailMode(true);
            BLPFragment fragment =
                    (BLPFragment) fragmentStack.get(
                            fragmentStack.size() - 1
                    );

            if (!TextUtils.isEmpty(
                    fragment.getScreenName()
            )) {
                setTitleText(
                        fragment.getScreenName()
                );
            }
        }
    }

    /**
     * Switches the mini-bar icon between pause and play and passes the same state to the player
     * fragment.
     */
    public void setPlayingState(boolean playing) {
        int icon = playing
                ? R.drawable.ic_pause_white_36dp
                : R.drawable.ic_play_arrow_white_36dp;
        binding.miniPlayer.playButton.setImageResource(
                icon
        );

        if (dragDropFragment != null) {
            dragDropFragment.setPlayingState(playing);
        }
    }

    @Override
    public void onConsentDeclined() {
        super.onConsentDeclined();
        // After a consent decline during playback, connectionLost is set and the service receives
        // the lost-connection command.
        if (isPlaybackActive()) {
            connectionLost = true;
            sendServiceAction(".action.ACTION_CONNECTION_LOST");
        }
    }

    @Override
    public void applyTextGravity() {
        // Aligns mini-bar text to the end edge and reapplies the skip icons after the base gravity
        // change.
        super.applyTextGravity();
        binding.miniPlayer.titleText.setGravity(
                Gravity.END
        );
        binding.miniPlayer.metaText.setGravity(
                Gravity.END
        );
        binding.miniPlayer.prevButton.setImageResource(
                R.drawable.ic_skip_previous_white_36dp
        );
        binding.miniPlayer.nextButton.setImageResource(
                R.drawable.ic_skip_next_white_36dp
        );
    }

    @Override
    public void showAd() {
        super.showAd();
        // Only while playback is active does it clear connectionLost and toggle playback, resuming
        // what onConsentDeclined stopped.
        if (isPlaybackActive() && connectionLost) {
            connectionLost = false;
            sendServiceAction(".action.ACTION_TOGGLE_PLAYBACK");
        }
    }

    @Override
    public void onClick(View v) {
        // While connectionLost is set and the device is offline, the buttons only show a toast.
        // Otherwise the button ids map to next, previous and toggle commands.
        if (connectionLost && !NetworkUtils.isConnected(this)) {
            showToast(R.string.info_connect_to_play);
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_small_next) {
            sendServiceAction(".action.ACTION_NEXT");
        } else if (id == R.id.btn_small_prev) {
            sendServiceAction(".action.ACTION_PREVIOUS");
        } else if (id == R.id.btn_small_play) {
            sendServiceAction(".action.ACTION_TOGGLE_PLAYBACK");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try{
            getMenuInflater().inflate(R.menu.menu_main, menu);

            // Social items show only for non-empty configured strings. The ads setting shows only
            // when the consent library reports an EEA or unknown location.
            menu.findItem(R.id.action_facebook).setVisible(!TextUtils.isEmpty("https://www.facebook.com/example-page"));
            menu.findItem(R.id.action_insta).setVisible(!TextUtils.isEmpty("URL_INSTAGRAM"));
            menu.findItem(R.id.action_website).setVisible(!TextUtils.isEmpty("URL_WEBSITE"));
            menu.findItem(R.id.action_twitter).setVisible(!TextUtils.isEmpty("URL_TWITTER"));
            boolean isShowAds = ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown();
            menu.findItem(R.id.action_setting_ads).setVisible(isShowAds);

            setupSearchView(menu, R.id.action_search, new SearchCallback() {

                @Override
                public void onSearchOpened() {
                }

                @Override
                public void onQueryChanged(String text) {
                }

                @Override
                public void onQuerySubmitted(String query) {
                    // The submitted text is written back to the search view without resubmitting,
                    // then searched.
                    if(!TextUtils.isEmpty(query)) {
                        searchView.setQuery(query, false);
                        performSearch(query);
                    }
                }

                @Override
                public void onSearchClosed() {
                }
            });
            return true;
        } catch (Exception e){
            // Failures are logged and false is returned, so no menu is shown.
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops active playback and unregisters the receiver before the base teardown; clearing
        // the field lets a later registration start over.
        if (isPlaybackActive()) {
            sendServiceAction(".action.ACTION_STOP");
        }
        if (playerReceiver != null) {
            unregisterReceiver(playerReceiver);
            playerReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int code, KeyEvent event) {
        // Volume keys are consumed and sent to the player fragment only while the sheet is
        // expanded; otherwise they fall through to default handling.
        if (code == KeyEvent.KEYCODE_VOLUME_UP) {
            if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                if (dragDropFragment != null) {
                    dragDropFragment.onVolumeUp();
                }
                return true;
            }
        }

        if (code == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                if (dragDropFragment != null) {
                    dragDropFragment.onVolumeDown();
                }
                return true;
            }
        }

        // Media keys act only when online with playback active. Pause also needs the player to be
        // playing, and play needs a loaded station that is not playing. Unhandled keys go to
        // super.
        if (code == KeyEvent.KEYCODE_MEDIA_NEXT) {
            if (NetworkUtils.isConnected(this) && isPlaybackActive()) {
                sendServiceAction(".action.ACTION_NEXT");
                return true;
            }
        } else if (code == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
            if (NetworkUtils.isConnected(this) && isPlaybackActive()) {
                sendServiceAction(".action.ACTION_PREVIOUS");
                return true;
            }
        } else if (code == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (NetworkUtils.isConnected(this) && isPlaybackActive() && PlayerManager.getInstance().isPlaying()) {
                sendServiceAction(".action.ACTION_TOGGLE_PLAYBACK");
                return true;
            }
        } else if (code == KeyEvent.KEYCODE_MEDIA_PLAY) {
            if (NetworkUtils.isConnected(this) && isPlaybackActive() && PlayerManager.getInstance().hasStation() && !PlayerManager.getInstance().isPlaying()) {
                sendServiceAction(".action.ACTION_TOGGLE_PLAYBACK");
                return true;
            }
        } else if (code == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            if (NetworkUtils.isConnected(this) && isPlaybackActive()) {
                sendServiceAction(".action.ACTION_TOGGLE_PLAYBACK");
                return true;
            }
        }

        return super.onKeyDown(code, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item runs its action, then the base class still receives the item and its result is
        // returned.
        int id = item.getItemId();
        if (id == R.id.action_sleep_mode) {
            showSleepDialog();
        } else if (id == R.id.action_rate_me) {
            // Rate and share build the store page address from the package name. Rating also
            // records that the user has rated the app.
            String url = String.format("https://play.google.com/store/apps/details?id=%1$s", getPackageName());
            ExternalIntentHelper.openExternal(this, url);
            PrefsHelper.setRated(this, true);
        } else if (id == R.id.action_share) {
            String url = String.format("https://play.google.com/store/apps/details?id=%1$s", getPackageName());
            String message = String.format(getString(R.string.info_share_app), getString(R.string.app_name), url);
            // Share opens a chooser with a text message formatted from the app name and that
            // address.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/*");
            intent.putExtra(Intent.EXTRA_TEXT, message);
            startActivity(Intent.createChooser(intent, getString(R.string.title_menu_share)));
        } else if (id == R.id.action_contact_us) {
            ExternalIntentHelper.sendEmail(this, "contact@app.example", "", "");
        } else if (id == R.id.action_facebook) {
            openUrl(getString(R.string.title_facebook), "https://www.facebook.com/example-page");
        } else if (id == R.id.action_twitter) {
            openUrl(getString(R.string.title_twitter), "URL_TWITTER");
        } else if (id == R.id.action_website) {
            openUrl(getString(R.string.title_website), "URL_WEBSITE");
        } else if (id == R.id.action_insta) {
            openUrl(getString(R.string.title_instagram), "URL_INSTAGRAM");
        } else if (id == R.id.action_term_of_use) {
            openUrl(getString(R.string.title_term_of_use), "http://legal.example/term_of_use.php");
        } else if (id == R.id.action_privacy_policy) {
            openUrl(getString(R.string.title_privacy_policy), "http://legal.example/privacy_policy.php");
        } else if (id == R.id.action_setting_ads) {
            // Reopens the ad consent form with no callback.
            AdConsentManager.getInstance().showConsentForm(this, null);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the pager position under view_pager_index, which setupUi reads back.
        super.onSaveInstanceState(outState);
        if (binding.viewPager.getCurrentItem() >= 0) {
            outState.putInt("view_pager_index", binding.viewPager.getCurrentItem());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The first focus change runs initPlayerState once; later changes do nothing. Exceptions
        // are logged.
        super.onWindowFocusChanged(hasFocus);
        try{
            if(!windowSetupDone) {
                windowSetupDone = true;
                initPlayerState();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initViews() {
        // Sets the toolbar as the action bar. When either stored gradient color resolves to
        // nonzero, the collapsed bar gets a gradient background; the player fragment is refreshed
        // if found.
        setSupportActionBar(binding.toolbar);
        if (binding.miniPlayer.collapsedBar != null) {
            int colorFrom = resolveColor(PrefsHelper.getGradientStart(this));
            int colorTo = resolveColor(PrefsHelper.getGradientEnd(this));

            if (colorFrom != 0 || colorTo != 0) {
                GradientDrawable gradientDrawable = createGradient(colorFrom, 0, colorTo);
                binding.miniPlayer.collapsedBar.setBackground(gradientDrawable);
            }
        }

        if (dragDropFragment != null) {
            dragDropFragment.refreshDragDrop();
        }
    }
    /**
     * Returns true when it collapsed an open sheet, which lets handleBack consume the back press.
     * Dragging is turned off here and turned back on by the COLLAPSED callback.
     */
    public boolean collapseSheetIfExpanded() {
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            setBottomSheetDraggable(false);
            return true;
        }
        return false;
    }
}
