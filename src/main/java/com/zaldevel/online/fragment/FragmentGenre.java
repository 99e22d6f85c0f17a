/*
 * Lists genres from the API when the config marks the app as online, and from local data
 * otherwise. It binds each genre into the shared list row and opens the genre through the activity
 * on tap.
 */
package com.zaldevel.online.fragment;

import android.view.View;
import android.widget.TextView;

import com.zaldevel.online.R;
import com.zaldevel.online.blplibs.imageloader.GlideImageLoader;
import com.zaldevel.online.model.GenreModel;

import java.util.ArrayList;

import unnamed.BaseRecyclerAdapter;
import unnamed.LoadResult;
import unnamed.NetworkUtils;
import unnamed.RadioApi;

/**
 * The Discover tab (type 3): the genres; a tap opens the genre's stations.
 */
public class FragmentGenre extends BLPRadioListFragment<GenreModel> {
    @Override
    public LoadResult<GenreModel> fetchData() {
        // In online mode with no connection, the result is null, and local genres are not used in
        // its place.
        if (configModel != null && configModel.isOnlineApp()) {
            return NetworkUtils.isOnline(activity) ? RadioApi.getGenres(urlEndPoint, apiKey) : null;
        }
        return activity.dataManager.getLocalGenres(activity);
    }

    @Override
    public BaseRecyclerAdapter<GenreModel> createAdapter(ArrayList<GenreModel> items) {
        // The shared row layout is reused; info text and the favourite box are hidden for genres.
        BaseRecyclerAdapter<GenreModel> adapter = new BaseRecyclerAdapter<GenreModel>(activity, items,
                R.layout.item_list) {
            @Override
            protected void bind(View itemView, GenreModel item) {
                ((TextView) itemView.findViewById(R.id.tv_name)).setText(item.getName());
                itemView.findViewById(R.id.tv_info).setVisibility(View.GONE);
                itemView.findViewById(R.id.cb_favorite).setVisibility(View.GONE);
                // The image path is joined to the API endpoint; a genre with no image passes a
                // null URL, which leaves the placeholder.
                GlideImageLoader.displayImage(activity, itemView.findViewById(R.id.img_art),
                        item.getImage() != null ? urlEndPoint + item.getImage() : null, R.drawable.ic_rect_img_default);
            }
        };
        // A tap hands the genre to the activity's openGenre.
        adapter.setOnItemClickListener(activity::openGenre);
        return adapter;
    }

    @Override
    public void setupUiConfig() {
        // Without uiConfig the layout value passed is 5.
        setupLayout(uiConfig != null ? uiConfig.getUiGenre() : 5);
    }
}
