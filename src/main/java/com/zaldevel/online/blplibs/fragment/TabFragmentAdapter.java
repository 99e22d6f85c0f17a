package com.zaldevel.online.blplibs.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.i;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * Pager adapter over a list that is stored without a copy, so later changes to that list change
 * what e() and u() report.
 */
public class TabFragmentAdapter extends i {
    private final ArrayList<Fragment> fragments;
    private final ViewPager viewPager;
    private SparseArray<Parcelable> savedStates = new SparseArray<>();

    public TabFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ViewPager viewPager) {
        super(fm, 1);
        this.fragments = fragments;
        this.viewPager = viewPager;
    }

    @Override
    public void b(ViewGroup container, int position, Object object) {
        try {
            // Assumes the object is a View. Anything else throws, and the exception is only
            // printed.
            container.removeView((View) object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int e() {
        return fragments.size();
    }

    @Override
    public Fragment u(int position) {
        return fragments.get(position);
    }

    @Override
    public void m(Parcelable state, ClassLoader loader) {
        try {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            // Replaces the whole map. The key must match the one written in n().
            savedStates = bundle.getSparseParcelableArray("tagViews");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Parcelable n() {
        try {
            // Each attached child saves into the same map. Entries from pages saved in earlier
            // calls stay in it.
            int prevChild = viewPager.getChildCount();
            for (int i = 0; i < prevChild; i++) {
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
