package com.zaldevel.online.blplibs.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zaldevel.online.blplibs.activity.BLPFragmentActivity;

import androidx.viewbinding.ViewBinding;

/**
 * Base fragment that keeps a fragment id, a fragment name and a screen name across state saves,
 * and decides when loadData runs on the first onActivityCreated call and on later ones.
 */
public abstract class BLPFragment<T extends ViewBinding>
    extends Fragment
{
    private boolean initialized;
    private boolean viewCreated;
    private boolean visibleToUser;
    private boolean selectedAtStart;
    private boolean dataRequested;
    protected T binding;
    private int fragmentId;
    private String fragmentName;
    protected String screenName;
    protected Bundle savedState;

    /**
     * A positive fragmentId wins. The name is tried only when the id is zero or negative. Returns
     * null when neither is set or nothing matches.
     */
    private Fragment findExistingFragment(FragmentActivity activity) {
        Fragment f = null;
        if (fragmentId > 0) {
            f = activity.getSupportFragmentManager().findFragmentById(fragmentId);
        } else  if (!TextUtils.isEmpty(fragmentName)) {
            f = activity.getSupportFragmentManager().findFragmentByTag(fragmentName);
        }
        return f;
    }

    public String getScreenName() {
        return screenName;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // These keys must match the ones read in restoreState.
            outState.putInt("id_fragment", this.fragmentId);
            outState.putString("name_fragment", this.fragmentName);
            outState.putString("name_screen", this.screenName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both flags must hold, so this never loads before onActivityCreated has run at least once.
        if (visibleToUser && viewCreated) {
            loadData();
        }
    }

    protected boolean isSelectedAtStart() {
        return this.selectedAtStart;
    }

    protected boolean isDataRequested() {
        return dataRequested;
    }

    /**
     * Overwrites all three fields. A key missing from the bundle gives 0 for the id and null for
     * the names.
     */
    public void restoreState(Bundle savedInstanceState) {
        // Restore the fragment's state here
        if (savedInstanceState == null) {
            return;
        }
        this.fragmentName = savedInstanceState.getString("name_fragment");
        this.fragmentId = savedInstanceState.getInt("id_fragment");
        this.screenName = savedInstanceState.getString("name_screen");
    }

    public void setSelectedAtStart(boolean selectedAtStart) {
        this.selectedAtStart = selectedAtStart;
    }

    protected void setDataRequested(boolean dataRequested) {
        this.dataRequested = dataRequested;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first call always loads. Later calls load only when visibleToUser is set.
        if (!initialized) {
            initialized = true;
            // With no saved instance state, values come from the bundle returned by getArguments(). If that
            // bundle is null, restoreState leaves the fields as they are.
            if (savedInstanceState == null) {
                restoreState(getArguments());
            } else {
                savedState = savedInstanceState;
                restoreState(savedState);
            }
            loadData();
        } else if (visibleToUser) {
            loadData();
        }
        // Set after the first load, so the check in onResume cannot pass before this method has run.
        viewCreated = true;
    }

    protected abstract T createBinding(LayoutInflater inflater, ViewGroup container);

    //region Lifecycle
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = createBinding(inflater, container);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here until the next onCreateView, binding is null and subclasses must not touch it.
        binding = null;
    }
    //endregion

    // region ViewPager
    public abstract void loadData();

    public boolean canGoBack() {
        return false;
    }

    public void onShow() {
    }

    public void onPositionSelected(int position) {
    }

    public void onSelected() {
    }
    // endregion

    // Hides this fragment and shows the one it was opened from, restoring that one's screen name.
    public void attachTo(BLPFragmentActivity activity) {
        try {
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.hide(this);
            Fragment existFragment = findExistingFragment(activity);
            if (existFragment != null) {
                // Any fragment found by id or name is cast to BLPFragment. Another type throws
                // ClassCastException, the catch below swallows it, and the transaction is not
                // committed.
                String currentScreenName = ((BLPFragment) existFragment).getScreenName();
                // An empty screen name leaves the activity's current one unchanged.
                if (!TextUtils.isEmpty(currentScreenName)) {
                    activity.setScreenName(currentScreenName);
                }
                fragmentTransaction.show(existFragment);
            }
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
