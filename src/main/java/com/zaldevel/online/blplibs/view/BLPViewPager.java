/*
 * Wraps ViewPager with a switch that turns off swiping by touch; changing the page from code is
 * not affected.
 */
package com.zaldevel.online.blplibs.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping between pages can be turned off.
 */
public class BLPViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public BLPViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When disabled, it never intercepts, so child views get every touch.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false when disabled, so the swipe is not consumed and the page does not move.
        return pagingEnabled && super.onTouchEvent(event);
    }
}
