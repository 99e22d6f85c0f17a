/*
 * Checks that a launch through the splash screen reaches the main activity with the four tabs in
 * order and the app title in the action bar, starting from a freshly reset online state.
 */
package com.zaldevel.online;

import static org.junit.Assert.assertEquals;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 1: the launcher leads to the main screen with the tabs the UI config asks for. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp(true);
    }

    @Test
    public void launcherOpensMainScreenWithConfiguredTabs() {
        AirMultiRadioMainActivity activity = AppTestSupport.launch().get();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        // The tab texts are collected in display order, so a reordered tab fails the comparison
        // just as a missing one does.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals(Arrays.asList("Top chart", "Discover", "Favorite", "Themes"), titles);
        assertEquals("Air Radio", activity.getSupportActionBar().getTitle());
    }
}
