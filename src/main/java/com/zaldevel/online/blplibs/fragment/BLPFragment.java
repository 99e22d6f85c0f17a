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

import unnamed.ViewBindingBase;

/**
 * Base fragment that keeps a fragment id, a fragment name and a screen name across state saves,
 * and decides when loadData runs on the first Z call and on later ones.
 */
public abstract class BLPFragment<T extends ViewBindingBase>
    extends Fragment
{
    private boolean initialized;
    private boolean viewCreated;
    private boolean visibleToUser;
    private boolean toolbarHidden;
    private boolean bottomBarHidden;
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
            f = activity.k().d(fragmentId);
        } else  if (!TextUtils.isEmpty(fragmentName)) {
            f = activity.k().e(fragmentName);
        }
        return f;
    }

    public String getScreenName() {
        return screenName;
    }

    @Override
    public void B0(Bundle outState) {
        super.B0(outState);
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
    public void C0() {
        super.C0();
        // Both flags must hold, so this never loads before Z has run at least once.
        if (visibleToUser && viewCreated) {
            loadData();
        }
    }

    protected boolean getToolbarHidden() {
        return this.toolbarHidden;
    }

    protected boolean getBottomBarHidden() {
        return bottomBarHidden;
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

    public void setToolbarHidden(boolean toolbarHidden) {
        this.toolbarHidden = toolbarHidden;
    }

    protected void setBottomBarHidden(boolean bottomBarHidden) {
        this.bottomBarHidden = bottomBarHidden;
    }

    @Override
    public void Z(Bundle savedInstanceState) {
        super.Z(savedInstanceState);
        // The first call always loads. Later calls load only when visibleToUser is set.
        if (!initialized) {
            initialized = true;
            // With no saved instance state, values come from the bundle returned by p(). If that
            // bundle is null, restoreState leaves the fields as they are.
            if (savedInstanceState == null) {
                restoreState(p());
            } else {
                savedState = savedInstanceState;
                restoreState(savedState);
            }
            loadData();
        } else if (visibleToUser) {
            loadData();
        }
        // Set after the first load, so the check in C0 cannot pass before this method has run.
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
    public void k0() {
        super.k0();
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

    public void onHide() {
    }
    // endregion

    // Hides this fragment and shows the one it was opened from, restoring that one's screen name.
    public void attachTo(BLPFragmentActivity activity) {
        try {
            FragmentTransaction fragmentTransaction = activity.k().a();
            fragmentTransaction.o(this);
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
                fragmentTransaction.s(existFragment);
            }
            fragmentTransaction.g();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
