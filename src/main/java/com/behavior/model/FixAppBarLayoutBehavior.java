/*
 * Subclasses AppBarLayout's default behaviour with no changes, so the app bar scrolls exactly as
 * the library's own.
 */
package com.behavior.model;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;

/**
 * The app bar's behaviour in the main screen's coordinator layout.
 */
public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {
    public FixAppBarLayoutBehavior() {
    }

    /**
     * Needed so a layout can name this behaviour; CoordinatorLayout calls it with the view's XML
     * attributes.
     */
    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
