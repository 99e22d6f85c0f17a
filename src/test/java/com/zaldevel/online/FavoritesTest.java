/*
 * Toggles favourite checkboxes on top chart rows, then checks them in the Favorite tab and after a
 * simulated restart. favorites selects tab 2 and returns its list. star reads the checkbox from a
 * laid-out row, so that row must be on screen first.
 */
package com.zaldevel.online;

import static com.zaldevel.online.AppTestSupport.fragment;
import static com.zaldevel.online.AppTestSupport.list;
import static com.zaldevel.online.AppTestSupport.rowNames;
import static com.zaldevel.online.AppTestSupport.rows;
import static com.zaldevel.online.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zaldevel.online.fragment.FragmentFavorite;
import com.zaldevel.online.fragment.FragmentTopChart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** Job 5: favourites, toggled on a row, shown in the Favorite tab, kept across restarts. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    private AirMultiRadioMainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp(true);
        activity = AppTestSupport.launch().get();
    }

    private static CheckBox star(RecyclerView list, int row) {
        return rows(list).get(row).findViewById(R.id.cb_favorite);
    }

    private RecyclerView favorites(AirMultiRadioMainActivity activity) {
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(2).select();
        return list(fragment(activity, FragmentFavorite.class));
    }

    @Test
    public void starredStationsShowInTheFavoriteTabAndUnstarringThereClearsTheRow() {
        RecyclerView topChart = list(fragment(activity, FragmentTopChart.class));
        // Rows 0 and 1 of the top chart are starred and must then appear by name, in the same
        // order, in the Favorite tab.
        star(topChart, 0).performClick();
        star(topChart, 1).performClick();
        RecyclerView favorites = favorites(activity);
        // rowNames binds every position, so this count can settle before rows are laid out; the
        // later wait on child count is needed before star reads row views.
        waitUntil(() -> rowNames(favorites).size() == 2);
        assertEquals(Arrays.asList("Pop Hits", "Top Forty"), rowNames(favorites));

        waitUntil(() -> favorites.getChildCount() == 2);
        // Unstarring inside the Favorite list must remove that row and also clear the top chart's
        // checkbox once it is rebound.
        star(favorites, 0).performClick();
        waitUntil(() -> rowNames(favorites).equals(Collections.singletonList("Top Forty")));
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(0).select();
        // Waiting until no layout is pending means the top chart rows have been rebound after the
        // tab switch.
        waitUntil(() -> topChart.getVisibility() == View.VISIBLE && !topChart.isLayoutRequested());
        assertFalse(star(topChart, 0).isChecked());
        assertTrue(star(topChart, 1).isChecked());
    }

    @Test
    public void favoritesAreReadBackAfterARestart() throws Exception {
        star(list(fragment(activity, FragmentTopChart.class)), 2).performClick();

        // The data manager singleton is dropped, so the star on row 2 must come back from saved
        // data, not from memory.
        AppTestSupport.resetApp(true); // a new data manager reads the app's files
        AirMultiRadioMainActivity restarted = AppTestSupport.launch().get();
        RecyclerView topChart = list(fragment(restarted, FragmentTopChart.class));
        waitUntil(() -> topChart.getChildCount() > 2);
        assertTrue(star(topChart, 2).isChecked());
        RecyclerView favorites = favorites(restarted);
        waitUntil(() -> rowNames(favorites).equals(Collections.singletonList("Chart Wave")));
    }
}
