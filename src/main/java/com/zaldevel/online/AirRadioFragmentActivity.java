/*
 * Subclasses supply the binding through createBinding and finish their setup in initViews, which
 * onCreate calls in that order after putting restored detail screens back on the stack.
 * fragmentStack holds the detail screens shown over the main content: addDetail pushes onto it,
 * popFragment pops it, and back handling, getDetailKey and favourite refreshes read it. Playback
 * is driven by intents sent to RadioPlayService, and the sleep timer is stored through PrefsHelper
 * as an elapsed-realtime deadline. The AdManager lives from showAd until consent is declined or
 * the screen finishes.
 */
package com.zaldevel.online;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewbinding.ViewBinding;

import com.google.ads.consent.ConsentInformation;
import com.zaldevel.online.blplibs.activity.BLPFragmentActivity;
import com.zaldevel.online.blplibs.fragment.BLPFragment;
import com.zaldevel.online.fragment.BLPRadioListFragment;
import com.zaldevel.online.model.RadioModel;

import java.util.ArrayList;

import unnamed.AdManager;
import unnamed.DataManager;
import unnamed.LogUtils;
import unnamed.PrefsHelper;
import unnamed.RadioPlayService;
import unnamed.SearchCallback;

/**
 * Base of the app's screens: the view binding, the toolbar and its search view, the stack of
 * detail screens over the main content, back handling, the play service's actions, the sleep
 * timer, favourites, list layouts and ads.
 */
public abstract class AirRadioFragmentActivity<T extends ViewBinding> extends BLPFragmentActivity {
    /**
     * Durations offered in the sleep dialog, in list order; the dialog adds "off" after them, so
     * index 5 means off.
     */
    private static final int[] SLEEP_MINUTES = {5, 10, 15, 30, 60};

    /**
     * Public so fragments can reach it as activity.dataManager.
     */
    public DataManager dataManager;
    /**
     * Created once in onCreate, before setContentView; null before then.
     */
    protected T binding;
    /**
     * Stays null until setupContentViews runs.
     */
    protected View contentView;
    /**
     * The bundle onCreate received; null on a fresh start.
     */
    protected Bundle savedState;
    /**
     * Detail screens in the order they were added; the last one is on top. addDetail and
     * popFragment keep it in step with the fragment manager, and restoreFragments rebuilds it.
     */
    protected final ArrayList<Fragment> fragmentStack = new ArrayList<>();
    /**
     * Null until setupSearchView runs from the menu setup.
     */
    protected SearchView searchView;
    private MenuItem searchItem;
    /**
     * The AppCompat back arrow, loaded in onCreate; nothing here sets it on the action bar.
     */
    protected Drawable homeIcon;
    /**
     * Null means no ads are shown.
     */
    protected AdManager adManager;
    /**
     * False by default, so the home item is passed to super until setNavigationEnabled(true) is
     * called.
     */
    private boolean navigationEnabled;

    /**
     * Called once in onCreate; the root of the binding it returns becomes the content view.
     */
    protected abstract T createBinding();

    /**
     * Runs after the binding exists and restored detail screens are back on the stack.
     * FragmentTheme calls it again to repaint after a theme change, so it has to cope with running
     * more than once.
     */
    public abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        dataManager = DataManager.getInstance(this);
        binding = createBinding();
        setContentView(binding.getRoot());
        homeIcon = ContextCompat.getDrawable(this, androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        // Restoring comes before initViews, so initViews already sees the rebuilt fragmentStack
        // and has no old pager pages left.
        if (savedInstanceState != null) {
            restoreFragments();
        }
        initViews();
        setupUi();
        // Only right-to-left locales switch the window's text direction.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            applyTextGravity();
        }
    }

    /**
     * After a restore the detail screens are back in the fragment manager and go on the stack
     * again, with their names from their arguments. The tab pages are dropped, so that the pager
     * shows (and loads) the new ones.
     */
    private void restoreFragments() {
        // The removals are batched into one transaction; pushes onto the stack happen in the order
        // getFragments reports them.
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment fragment : manager.getFragments()) {
            String tag = fragment.getTag();
            // Only fragments whose tag starts with this prefix count as detail screens, so
            // addDetail callers have to use such tags for their screens to survive a restore. Each
            // one has to be a BLPFragment, or the cast below throws.
            if (tag != null && tag.startsWith("TAG_FRAGMENT_DETAIL")) {
                // It is restored from the same arguments addDetail filled with id_fragment and
                // name_fragment.
                fragmentStack.add(fragment);
                ((BLPFragment<?>) fragment).restoreState(fragment.getArguments());
            } else if (tag != null && tag.startsWith("android:switcher:")) {
                // Tags starting "android:switcher:" are the ones FragmentPagerAdapter gives its
                // pages.
                transaction.remove(fragment);
            }
        }
        // commitNow finishes the removals before initViews runs, so a new pager cannot find the
        // old pages.
        transaction.commitNow();
    }

    /**
     * Inside the EEA, or when the location is unknown, no AdManager is created here; ads then
     * start only when showAd is called.
     */
    public void setupUi() {
        // Outside the EEA ads need no consent.
        if (!ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown()) {
            showAd();
        }
    }

    public void applyTextGravity() {
        // Set on the decor view, so it applies to the whole window; any strong right-to-left
        // character makes a text right-to-left.
        getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs only when the activity is really finishing, not when it is paused for a
        // configuration change or moved to the background.
        if (isFinishing()) {
            onFinishing();
        }
    }

    /** Runs when the screen is left for good. */
    public void onFinishing() {
        adManager = null;
    }

    @Override
    public void onBackPressed() {
        // Order matters: first a blocking detail screen swallows back, then handleBack gets a
        // chance, and only then does the default finish the activity.
        if (hasBlockingFragment()) {
            return;
        }
        if (!handleBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back only after setNavigationEnabled(true); otherwise the item
        // falls through to super.
        if (item.getItemId() == android.R.id.home && navigationEnabled) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Handles back for this screen; false when there is nothing left to close. */
    public boolean handleBack() {
        return dismissSearch();
    }

    /** True while the open detail screen can't be left yet (it is loading or scrolling). */
    public boolean hasBlockingFragment() {
        // Only the top of the stack is checked; with no detail screen open, back is never blocked.
        if (fragmentStack.isEmpty()) {
            return false;
        }
        Fragment top = fragmentStack.get(fragmentStack.size() - 1);
        // Back is swallowed while the top BLPFragment's canGoBack() returns true.
        return top instanceof BLPFragment && ((BLPFragment) top).canGoBack();
    }

    // ------------------------------------------------------------ toolbar

    public void setTitleRes(int resId) {
        setTitleText(getString(resId));
    }

    public void setTitleText(String title) {
        // Goes through setScreenName, which does nothing when there is no action bar.
        setScreenName(title);
    }

    /** Drops a custom up indicator. */
    public void clearNavigation() {
        if (getSupportActionBar() != null) {
            // A null indicator makes the action bar use the theme's default up icon again.
            getSupportActionBar().setHomeAsUpIndicator(null);
        }
    }

    /** The depth of detail screens shown: the up arrow shows above the first level. */
    public void setNavigationIndex(int index) {
        // The index is the stack size, for example 1 after the first addDetail shows the arrow and
        // 0 after the last popFragment hides it.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(index > 0);
        }
    }

    /** Whether the toolbar's up arrow acts as back. */
    public void setNavigationEnabled(boolean enabled) {
        navigationEnabled = enabled;
    }

    public void setupSearchView(Menu menu, int itemId, SearchCallback callback) {
        // The menu must hold itemId with a SearchView as its action view; otherwise this throws a
        // NullPointerException or a ClassCastException.
        searchItem = menu.findItem(itemId);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                callback.onQuerySubmitted(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                callback.onQueryChanged(newText);
                return true;
            }
        });
        // Both listeners return true, so the item is always allowed to expand and collapse, and
        // every change reaches the callback.
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                callback.onSearchOpened();
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                callback.onSearchClosed();
                return true;
            }
        });
    }

    /** Closes the search view when it is open; true when it was. */
    public boolean dismissSearch() {
        // The && chain only calls collapseActionView when the view is open, and returns whatever
        // collapsing reports.
        return searchItem != null && searchItem.isActionViewExpanded() && searchItem.collapseActionView();
    }

    // ------------------------------------------------------------ detail screens

    public void addFragment(String tag, int containerId, String className, int idFragment, Bundle args) {
        addDetail(tag, containerId, className, idFragment, null, args);
    }

    /**
     * Stores the key with an id of 0.
     */
    public void addFragmentWithKey(String tag, int containerId, String className, String key, Bundle args) {
        addDetail(tag, containerId, className, 0, key, args);
    }

    /**
     * Adds a detail screen over the current one, which it shows again when popped (by its id, else
     * by its tag).
     */
    private void addDetail(String tag, int containerId, String className, int idFragment, String key,
                           Bundle args) {
        // args must not be null; the caller's bundle is filled in place before it becomes the
        // fragment's arguments.
        args.putInt("id_fragment", idFragment);
        args.putString("name_fragment", key);
        FragmentManager manager = getSupportFragmentManager();
        // The class is created by name through the fragment factory, so it needs a public
        // no-argument constructor.
        Fragment fragment = manager.getFragmentFactory().instantiate(getClassLoader(), className);
        fragment.setArguments(args);
        FragmentTransaction transaction = manager.beginTransaction();
        // The previous top screen is hidden, not removed, so its views and state stay alive under
        // the new one.
        if (!fragmentStack.isEmpty()) {
            transaction.hide(fragmentStack.get(fragmentStack.size() - 1));
        }
        // commit runs later, but the stack is updated right away, so code that reads the stack
        // sees the new screen before the fragment is attached.
        transaction.add(containerId, fragment, tag).commit();
        fragmentStack.add(fragment);
        // The new stack size is the depth that is passed on.
        setNavigationIndex(fragmentStack.size());
    }

    /** The tag of the detail screen on top, or null when none is open. */
    public String getDetailKey() {
        return fragmentStack.isEmpty() ? null : fragmentStack.get(fragmentStack.size() - 1).getTag();
    }

    /** Closes the detail screen on top; false when none is open. */
    public boolean popFragment() {
        if (fragmentStack.isEmpty()) {
            return false;
        }
        // The screen leaves the stack before its removal is committed; it has to be a BLPFragment
        // or the cast throws.
        Fragment top = fragmentStack.remove(fragmentStack.size() - 1);
        ((BLPFragment<?>) top).attachTo(this);
        // The removal is asynchronous, like the add in addDetail.
        getSupportFragmentManager().beginTransaction().remove(top).commit();
        setNavigationIndex(fragmentStack.size());
        return true;
    }

    public void setupContentViews() {
        // Works only after onCreate has created the binding.
        contentView = binding.getRoot();
    }

    // ------------------------------------------------------------ playback

    /** True while the play service runs. */
    public boolean isPlaybackActive() {
        // Reads the service's static flag, so it works without binding to the service.
        return RadioPlayService.isRunning();
    }

    /** Sends an action (".action.ACTION_PLAY" ...) to the play service. */
    public void sendServiceAction(String action) {
        // The action is appended to the package name, for example ".action.ACTION_NEXT" becomes
        // the package plus ".action.ACTION_NEXT". startService starts the service if it is not
        // already running.
        startService(new Intent(this, RadioPlayService.class).setAction(getPackageName() + action));
    }

    /** Lets the user pick when playback stops, or turn the timer off. */
    public void showSleepDialog() {
        // One more slot than durations: five minute counts, then the off entry.
        String[] choices = new String[SLEEP_MINUTES.length + 1];
        for (int i = 0; i < SLEEP_MINUTES.length; i++) {
            choices[i] = getString(R.string.format_minutes, SLEEP_MINUTES[i]);
        }
        choices[SLEEP_MINUTES.length] = getString(R.string.title_off);
        // Picking index 2 (15 minutes) stores elapsedRealtime() + 15 * 60000 = now + 900000 ms,
        // and index 5 stores 0 for off. The long literal keeps the product in long arithmetic, and
        // elapsedRealtime keeps counting while the device sleeps.
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_sleep_mode)
                .setItems(choices, (dialog, which) -> PrefsHelper.setSleepTimer(this, which < SLEEP_MINUTES.length
                        ? SystemClock.elapsedRealtime() + SLEEP_MINUTES[which] * 60000L : 0))
                .show();
    }

    public void resetSleepTimer() {
        // 0 is the same "off" value the dialog stores.
        PrefsHelper.setSleepTimer(this, 0);
    }

    // ------------------------------------------------------------ messages and links

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void openUrl(String title, String url) {
        // Any exception from startActivity, such as no app handling the link, is logged and not
        // thrown.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The title travels along as an extra for the app that opens the link.
        intent.putExtra(Intent.EXTRA_TITLE, title);
        try {
            startActivity(intent);
        } catch (Exception e) {
            LogUtils.info("openUrl", title + " can't be opened: " + e);
        }
    }

    // ------------------------------------------------------------ colours and sizes

    /** A "#RRGGBB" or "#AARRGGBB" setting as a colour; 0 when it is empty or malformed. */
    public int resolveColor(String value) {
        // For example "#FF0000" gives 0xFFFF0000, and "abc" gives 0. A fully transparent
        // "#00000000" also gives 0, so it cannot be told apart from a missing or bad value.
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** A left-to-right gradient; a center colour of 0 means none. */
    public GradientDrawable createGradient(int from, int center, int to) {
        // With center 0 this becomes a two-stop gradient, so a transparent centre cannot be asked
        // for.
        int[] colors = center != 0 ? new int[]{from, center, to} : new int[]{from, to};
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
    }

    public int getScreenWidth() {
        // Taken from the current display metrics, so the value changes after a rotation.
        return getResources().getDisplayMetrics().widthPixels;
    }

    public Drawable getDrawableResource(int id) {
        return ContextCompat.getDrawable(this, id);
    }

    // ------------------------------------------------------------ list layouts

    public void setupListRecyclerView(RecyclerView recyclerView, Drawable divider) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        addDividers(recyclerView, divider, null);
    }

    public void setupGridRecyclerView(RecyclerView recyclerView, int spanCount, Drawable divider, Drawable second) {
        // The grid scrolls vertically, with spanCount columns.
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        addDividers(recyclerView, divider, second);
    }

    public void setupStaggeredRecyclerView(RecyclerView recyclerView, int spanCount, Drawable divider,
                                           Drawable second) {
        // A vertical staggered grid with spanCount columns.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
        addDividers(recyclerView, divider, second);
    }

    /** The divider goes between rows, the second one between columns. */
    private void addDividers(RecyclerView recyclerView, Drawable divider, Drawable second) {
        // A null drawable adds no divider of that kind. Each call adds new decorations, so setting
        // up the same RecyclerView twice stacks its dividers.
        if (divider != null) {
            DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            decoration.setDrawable(divider);
            recyclerView.addItemDecoration(decoration);
        }
        if (second != null) {
            DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL);
            decoration.setDrawable(second);
            recyclerView.addItemDecoration(decoration);
        }
    }

    // ------------------------------------------------------------ favourites and ads

    /** Stores the station's favourite state and tells the open lists. */
    public void updateFavorite(RadioModel radio, int type, boolean isFavorite) {
        // The data manager is updated first, then the open lists are told.
        dataManager.setFavorite(radio, isFavorite);
        notifyFavoriteChanged(type, radio.getId(), isFavorite);
    }

    /** Sets the flag of that station in the open detail lists and redraws its row. */
    public void notifyFavoriteChanged(int detailType, long id, boolean isFavorite) {
        // Only detail screens on the stack are refreshed, and only those that are
        // BLPRadioListFragments; the tab pages are not on the stack.
        for (Fragment fragment : fragmentStack) {
            if (fragment instanceof BLPRadioListFragment) {
                ((BLPRadioListFragment<?>) fragment).refreshItemById(id, isFavorite);
            }
        }
    }

    /** Ads may be shown (consent given): interstitials from now on. */
    public void showAd() {
        // Repeat calls keep the existing manager.
        if (adManager == null) {
            adManager = new AdManager(this);
        }
    }

    /** Consent refused: no ads. */
    public void onConsentDeclined() {
        adManager = null;
    }
}
