/*
 * Subclasses the Material bottom sheet behaviour without adding or changing any logic, so the
 * sheet behaves exactly as the library's own.
 */
package com.behavior.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * The player's bottom sheet behaviour, set on the mini player's root in the layout.
 */
public class BLPBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    public BLPBottomSheetBehavior() {
    }

    /**
     * CoordinatorLayout creates a behaviour named in a layout through this two-argument
     * constructor, so it has to stay public; super reads the sheet's XML attributes.
     */
    public BLPBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
