/*
 * Watches its own scrolling and, when a downward scroll reaches the bottom, calls the listener's
 * onLoadMore once. startAddingPage then blocks further calls until the owner clears it through
 * setStartAddingPage(false) or resetPaging. allowAddPage turns paging on and off, and currentPage
 * is stored for the owner but never changed here.
 */
package com.zaldevel.online.blplibs.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.PagingCallback;

/**
 * A RecyclerView that asks for the next page when the user scrolls to its end, while paging is
 * allowed and no page is being added.
 */
public class BLPRecyclerView extends RecyclerView {
    public interface OnDBListViewListener {
        void onLoadMore();
    }

    /**
     * With no listener, reaching the end does nothing.
     */
    private OnDBListViewListener onDBListViewListener;
    /**
     * Owned by the caller; this class only stores it.
     */
    private int currentPage;
    /**
     * False by default, so paging is off until it is allowed.
     */
    private boolean allowAddPage;
    /**
     * True from a load request until the owner clears it.
     */
    private boolean startAddingPage;

    public BLPRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only a downward scroll that can go no further triggers a page; upward scrolls
                // and scrolls that stop short of the end are ignored.
                if (dy > 0 && !canScrollVertically(1)) {
                    addPage();
                }
            }
        });
    }

    private void addPage() {
        if (onDBListViewListener == null || !allowAddPage || startAddingPage) {
            return;
        }
        // Set before the listener runs, so more scroll events during the load do not ask for the
        // same page again.
        startAddingPage = true;
        // The loading indicator is shown only when the listener also implements PagingCallback.
        if (onDBListViewListener instanceof PagingCallback) {
            ((PagingCallback) onDBListViewListener).showLoading();
        }
        onDBListViewListener.onLoadMore();
    }

    public void setOnDBListViewListener(OnDBListViewListener listener) {
        this.onDBListViewListener = listener;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setAllowAddPage(boolean allowAddPage) {
        this.allowAddPage = allowAddPage;
    }

    public void setStartAddingPage(boolean startAddingPage) {
        this.startAddingPage = startAddingPage;
    }

    /** Starts paging over before the list reloads: page 0, no page being added. */
    public void resetPaging(boolean allowAddPage) {
        // Clears the in-flight flag as well, so a load that never finished cannot block paging for
        // good.
        currentPage = 0;
        this.allowAddPage = allowAddPage;
        startAddingPage = false;
    }
}
