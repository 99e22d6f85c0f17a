package com.zaldevel.online.blplibs.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * Pager adapter over a list that is stored without a copy, so later changes to that list change
 * what getCount() and getItem() report.
 */
public class TabFragmentAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments;
    private final ViewPager viewPager;
    private SparseArray<Parcelable> savedStates = new SparseArray<>();

    public TabFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ViewPager viewPager) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.viewPager = viewPager;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // The object is the page's fragment, which the base class detaches.
            super.destroyItem(container, position, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        try {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            // Replaces the whole map. The key must match the one written in saveState().
            savedStates = bundle.getSparseParcelableArray("tagViews");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Parcelable saveState() {
        try {
            // Each attached child saves into the same map. Entries from pages saved in earlier
            // calls stay in it.
            int childCount = viewPager.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = viewPager.getChildAt(i);
                if (child.isSaveFromParentEnabled()) {
                    child.saveHierarchyState(savedStates);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Built outside the try, so a bundle is returned even when saving a child throws.
        Bundle bundle = new Bundle();
        bundle.putSparseParcelableArray("tagViews", savedStates);
        return bundle;
    }

}
