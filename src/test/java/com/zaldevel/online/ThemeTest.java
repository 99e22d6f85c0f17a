/*
 * Selects the Themes tab, taps a theme row and checks the player bar's gradient colours, both on
 * the running activity and after it is recreated. resolveColor is also checked on its own for
 * empty, short and six-digit inputs.
 */
package com.zaldevel.online;

import static com.zaldevel.online.AppTestSupport.fragment;
import static com.zaldevel.online.AppTestSupport.list;
import static com.zaldevel.online.AppTestSupport.rows;
import static com.zaldevel.online.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zaldevel.online.fragment.FragmentTheme;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 10: a theme tapped in the Themes tab paints the player bar, also after a restart. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {
    private ActivityController<AirMultiRadioMainActivity> controller;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp(true);
        controller = AppTestSupport.launch();
    }

    /**
     * Reads through controller.get() on every call so that it sees the recreated activity. It
     * assumes the bar's background is a GradientDrawable.
     */
    private int[] barColors() {
        return ((GradientDrawable) controller.get().findViewById(R.id.layout_collapsed).getBackground()).getColors();
    }

    @Test
    public void tappedThemePaintsThePlayerBarAndIsKept() {
        ((TabLayout) controller.get().findViewById(R.id.tab_layout)).getTabAt(3).select();
        RecyclerView themes = list(fragment(controller.get(), FragmentTheme.class));
        // Row 1 is tapped next, so at least two rows must be showing.
        waitUntil(() -> themes.getChildCount() > 1);
        rows(themes).get(1).performClick();
        int[] ocean = {Color.parseColor("#2193B0"), Color.parseColor("#6DD5ED")};
        assertArrayEquals(ocean, barColors());

        // The same colours after recreate show that the choice is kept across a restart.
        controller.recreate();
        assertArrayEquals(ocean, barColors());
    }

    @Test
    public void emptyOrMalformedColorsResolveToZero() {
        // Color.parseColor would throw on "" and "#12", but resolveColor gives 0. A six-digit
        // value gets full alpha: "#2193B0" becomes 0xFF2193B0.
        assertEquals(0, controller.get().resolveColor(""));
        assertEquals(0, controller.get().resolveColor("#12"));
        assertEquals(0xFF2193B0, controller.get().resolveColor("#2193B0"));
    }
}
