/*
 * Drives the top chart, genre, search and failure paths against the stub server and compares the
 * names shown. The helpers scroll far past the end to trigger the next page, check the load-more
 * footer to confirm no page was requested, and fire the swipe-refresh listener directly. Two tests
 * rebuild state partway through, once with a broken end point and once with no network, to check
 * that cached rows are shown.
 */
package com.zaldevel.online;

import static com.zaldevel.online.AppTestSupport.fragment;
import static com.zaldevel.online.AppTestSupport.list;
import static com.zaldevel.online.AppTestSupport.rowNames;
import static com.zaldevel.online.AppTestSupport.rows;
import static com.zaldevel.online.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.zaldevel.online.blplibs.view.BLPRecyclerView;
import com.zaldevel.online.fragment.FragmentDetailList;
import com.zaldevel.online.fragment.FragmentGenre;
import com.zaldevel.online.fragment.FragmentTopChart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;

import unnamed.DataManager;

/** Jobs 2, 3 and 4: the top chart, discover (genres, a genre's stations) and search. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    private ActivityController<AirMultiRadioMainActivity> controller;
    private AirMultiRadioMainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp(true);
        controller = AppTestSupport.launch();
        activity = controller.get();
    }

    private RecyclerView topChart() {
        return list(fragment(activity, FragmentTopChart.class));
    }

    private static void scrollToEnd(RecyclerView list, int expectedRows) {
        // A 100000 px scroll goes past the bottom of these lists, triggering paging when another
        // page is expected.
        list.scrollBy(0, 100000);
        waitUntil(() -> list.getAdapter().getItemCount() == expectedRows);
    }

    private static void assertNoPageRequested(RecyclerView list) {
        list.scrollBy(0, 100000);
        // The footer sits two parents above the list; GONE after the scroll means no further page
        // was requested.
        assertEquals(View.GONE, ((View) list.getParent().getParent()).findViewById(R.id.layout_load_more)
                .getVisibility());
    }

    private static SwipeRefreshLayout pullToRefresh(AirMultiRadioMainActivity activity) throws Exception {
        SwipeRefreshLayout refresh = fragment(activity, FragmentTopChart.class).getView().findViewById(R.id.swipe_refresh);
        // The registered listener is read from the private mListener field and called after
        // setRefreshing(true), imitating a pull without touch events.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        return refresh;
    }

    @Test
    public void topChartPagesAtTheEndAndRefreshes() throws Exception {
        // The first page is expected to hold 10 rows, and one scroll to the end loads a second
        // page for 20.
        assertEquals(10, topChart().getAdapter().getItemCount());
        scrollToEnd(topChart(), 20);
        assertEquals("Indie Garage", rowNames(topChart()).get(14));

        SwipeRefreshLayout refresh = pullToRefresh(activity);
        // A refresh must replace rather than append: the list returns to 10 rows with the spinner
        // stopped, and paging then works again from the first page.
        waitUntil(() -> topChart().getAdapter().getItemCount() == 10 && !refresh.isRefreshing());
        scrollToEnd(topChart(), 20);
    }

    @Test
    public void pagingStopsAtThePageCap() {
        BLPRecyclerView list = (BLPRecyclerView) topChart();
        // With the page counter set to 20, the test expects one more page, reaching 20 rows, and
        // no request after it.
        list.setCurrentPage(20);
        scrollToEnd(list, 20);
        assertNoPageRequested(list);
    }

    @Test
    public void genreTapShowsThatGenresStationsWithPaging() {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        RecyclerView genres = list(fragment(activity, FragmentGenre.class));
        waitUntil(() -> genres.getAdapter() != null && genres.getChildCount() > 0);
        // rowNames binds every genre, so the full order from the stub data is checked.
        assertEquals(Arrays.asList("Pop", "Rock", "Jazz", "Classical", "News", "Electronic"), rowNames(genres));

        rows(genres).get(0).performClick();
        waitUntil(() -> AppTestSupport.rowCount(activity, FragmentDetailList.class) == 10);
        assertEquals("Pop", activity.getSupportActionBar().getTitle());
        RecyclerView detail = list(fragment(activity, FragmentDetailList.class));
        // The second page brings the total to 12 and must contain only Pop stations, none starting
        // with Rock.
        scrollToEnd(detail, 12);
        assertTrue(rowNames(detail).contains("Pop Classics"));
        assertTrue(rowNames(detail).stream().noneMatch(name -> name.startsWith("Rock")));
        // a short page (2 of 10) ends paging
        assertNoPageRequested(detail);

        activity.onBackPressed();
        waitUntil(() -> fragment(activity, FragmentDetailList.class) == null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_layout).getVisibility());
    }

    @Test
    public void searchListsMatchesReusesTheScreenAndIgnoresEmptyQueries() {
        waitUntil(() -> activity.searchView != null);
        // An empty submitted query must not open the results screen; the trivially true wait just
        // runs the looper.
        activity.searchView.setQuery("", true);
        waitUntil(() -> true);
        assertNull(fragment(activity, FragmentDetailList.class));

        // An uppercase query is expected to match, so case must not matter to the search.
        activity.searchView.setQuery("AMBIENT", true);
        waitUntil(() -> AppTestSupport.rowCount(activity, FragmentDetailList.class) == 1);
        FragmentDetailList results = fragment(activity, FragmentDetailList.class);
        assertEquals(Arrays.asList("Chillout Beach"), rowNames(list(results)));

        activity.searchView.setQuery("swing", true);
        waitUntil(() -> rowNames(list(results)).equals(Arrays.asList("Smooth Jazz", "Blue Note Lounge",
                "Swing Street", "Bebop Radio")));
        // A second search must refill the same detail fragment instance instead of adding a new
        // one.
        assertSame(results, fragment(activity, FragmentDetailList.class));

        activity.searchView.setQuery("no such station", true);
        // A search with no matches must show the no-data message instead of an empty list.
        waitUntil(() -> ((TextView) results.getView().findViewById(R.id.tv_message)).getText().toString()
                .equals(activity.getString(R.string.title_no_data)));
    }

    @Test
    public void failedFetchShowsTheCachedListOrAMessage() throws Exception {
        java.util.List<String> shown = rowNames(topChart());
        AppTestSupport.resetApp(true); // a new data manager: the cache comes from the app's files
        // Appending missing/ sends every request to a wrong path, so each fetch fails.
        DataManager.getInstance(activity).getConfig().setUrlEndPoint(
                DataManager.getInstance(activity).getConfig().getUrlEndPoint() + "missing/");
        AirMultiRadioMainActivity restarted = AppTestSupport.launch().get();
        assertEquals(shown, rowNames(list(fragment(restarted, FragmentTopChart.class))));
        SwipeRefreshLayout refresh = pullToRefresh(restarted);
        waitUntil(() -> !refresh.isRefreshing());
        // A failed refresh must leave the cached rows in place.
        assertEquals(shown, rowNames(list(fragment(restarted, FragmentTopChart.class))));

        waitUntil(() -> restarted.searchView != null);
        restarted.searchView.setQuery("pop", true);
        waitUntil(() -> fragment(restarted, FragmentDetailList.class) != null
                && fragment(restarted, FragmentDetailList.class).getView() != null);
        TextView message = fragment(restarted, FragmentDetailList.class).getView().findViewById(R.id.tv_message);
        waitUntil(() -> message.getVisibility() == View.VISIBLE);
        // For search, the failure is expected to show the server error message instead of rows.
        assertEquals(restarted.getString(R.string.info_server_error), message.getText().toString());
    }

    @Test
    public void offlineRecreationShowsTheCachedList() {
        scrollToEnd(topChart(), 20);
        java.util.List<String> shown = rowNames(topChart());
        // Clearing the active network makes the device look offline before the activity is
        // rebuilt.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        controller.recreate();
        activity = controller.get();
        waitUntil(() -> topChart().getAdapter() != null);
        // All 20 rows from both pages must come back from the cache.
        assertEquals(shown, rowNames(topChart()));
    }
}
