/*
 * Lists themes from the API in pages when the config marks the app as online, and from local data
 * otherwise. It paints each row with its own gradient. A tap stores that theme's two colour
 * strings in PrefsHelper and re-runs the activity's initViews, so the views read the new gradient.
 */
package com.zaldevel.online.fragment;

import android.view.View;
import android.widget.TextView;

import com.zaldevel.online.R;
import com.zaldevel.online.model.ThemeModel;

import java.util.ArrayList;

import unnamed.BaseRecyclerAdapter;
import unnamed.LoadResult;
import unnamed.NetworkUtils;
import unnamed.PrefsHelper;
import unnamed.RadioApi;

/**
 * The Themes tab (type 4): each theme's gradient; a tap makes it the player's gradient.
 */
public class FragmentTheme extends BLPRadioListFragment<ThemeModel> {
    @Override
    public LoadResult<ThemeModel> fetchData() {
        if (configModel != null && configModel.isOnlineApp()) {
            // The first load is page 0 with numberItemPerPage items; in online mode with no
            // connection, the result is null and local themes are not used.
            return NetworkUtils.isOnline(activity) ? fetchPage(0, numberItemPerPage) : null;
        }
        return activity.dataManager.getLocalThemes(activity);
    }

    @Override
    public LoadResult<ThemeModel> fetchPage(int start, int limit) {
        // start and limit go to the API as they are, so the next page starts at the number of
        // items already loaded.
        return RadioApi.getThemes(urlEndPoint, apiKey, start, limit);
    }

    @Override
    public BaseRecyclerAdapter<ThemeModel> createAdapter(ArrayList<ThemeModel> items) {
        BaseRecyclerAdapter<ThemeModel> adapter = new BaseRecyclerAdapter<ThemeModel>(activity, items,
                R.layout.item_list) {
            @Override
            protected void bind(View itemView, ThemeModel item) {
                // Each row's background is its own gradient; a malformed colour becomes 0, so that
                // end is transparent.
                itemView.setBackground(activity.createGradient(activity.resolveColor(item.getGradStartColor()), 0,
                        activity.resolveColor(item.getGradEndColor())));
                ((TextView) itemView.findViewById(R.id.tv_name)).setText(item.getName());
                // Themes show no art, info or favourite box in the shared row.
                itemView.findViewById(R.id.img_art).setVisibility(View.GONE);
                itemView.findViewById(R.id.tv_info).setVisibility(View.GONE);
                itemView.findViewById(R.id.cb_favorite).setVisibility(View.GONE);
            }
        };
        adapter.setOnItemClickListener(this::applyTheme);
        return adapter;
    }

    private void applyTheme(ThemeModel theme) {
        // The raw colour strings are stored, and are parsed again by resolveColor wherever they
        // are read.
        PrefsHelper.setGradient(activity, theme.getGradStartColor(), theme.getGradEndColor());
        // Re-running initViews makes the activity's views pick up the stored gradient.
        activity.initViews();
    }

    @Override
    public void setupUiConfig() {
        // Without uiConfig the layout value passed is 3.
        setupLayout(uiConfig != null ? uiConfig.getUiThemes() : 3);
    }
}
