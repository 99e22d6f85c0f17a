/*
 * Exercises back presses and activity recreation around the genre detail screen. Each test starts
 * from a reset, launched app. openFirstGenre selects tab 1, taps the first genre row and waits for
 * that genre's station list, which the assertions expect to be titled Pop.
 */
package com.zaldevel.online;

import static com.zaldevel.online.AppTestSupport.fragment;
import static com.zaldevel.online.AppTestSupport.list;
import static com.zaldevel.online.AppTestSupport.rows;
import static com.zaldevel.online.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zaldevel.online.fragment.FragmentDetailList;
import com.zaldevel.online.fragment.FragmentFavorite;
import com.zaldevel.online.fragment.FragmentGenre;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 13: back closes a detail screen, then leaves; recreation keeps the tab and the detail. */
@RunWith(RobolectricTestRunner.class)
public class BackNavigationTest {
    private ActivityController<AirMultiRadioMainActivity> controller;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp(true);
        controller = AppTestSupport.launch();
    }

    private void openFirstGenre() {
        ((TabLayout) controller.get().findViewById(R.id.tab_layout)).getTabAt(1).select();
        RecyclerView genres = list(fragment(controller.get(), FragmentGenre.class));
        // The click needs a laid-out child row, so the test waits for children, not just for
        // adapter items.
        waitUntil(() -> genres.getChildCount() > 0);
        rows(genres).get(0).performClick();
        waitUntil(() -> AppTestSupport.rowCount(controller.get(), FragmentDetailList.class) > 0);
    }

    @Test
    public void backClosesTheGenreThenLeaves() {
        AirMultiRadioMainActivity activity = controller.get();
        openFirstGenre();
        assertEquals("Pop", activity.getSupportActionBar().getTitle());

        // The first back press pops the detail fragment and must restore the app title and the
        // pager.
        activity.onBackPressed();
        waitUntil(() -> fragment(activity, FragmentDetailList.class) == null);
        assertEquals("Air Radio", activity.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_pager).getVisibility());
        assertFalse(activity.isFinishing());

        // With no detail left, the next back press finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreationKeepsTheTabAndTheOpenDetail() {
        ((TabLayout) controller.get().findViewById(R.id.tab_layout)).getTabAt(2).select();
        // Recreation must restore the selected favourite page and rebuild its fragment view.
        controller.recreate();
        assertEquals(2, ((ViewPager) controller.get().findViewById(R.id.view_pager)).getCurrentItem());
        assertNotNull(fragment(controller.get(), FragmentFavorite.class).getView());

        openFirstGenre();
        // Recreation with the detail open must keep it with its title, and back must still return
        // to the tabs.
        controller.recreate();
        // The restored detail loads its list again, so its rows are awaited before the title is
        // checked.
        waitUntil(() -> AppTestSupport.rowCount(controller.get(), FragmentDetailList.class) > 0);
        assertEquals("Pop", controller.get().getSupportActionBar().getTitle());
        controller.get().onBackPressed();
        waitUntil(() -> fragment(controller.get(), FragmentDetailList.class) == null);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.tab_layout).getVisibility());
    }
}
