/*
 * Gives the main screen typed access to its views. inflate builds the layout without a parent, and
 * the constructor looks up each child once by id, so callers reach the app bar, toolbar, tabs,
 * pager, content frame and mini player through final fields. The mini player has its own nested
 * binding over its sub-layout.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zaldevel.online.R;
import com.zaldevel.online.blplibs.view.BLPViewPager;

/**
 * View binding of layout/activity_main.xml.
 */
public final class ActivityMainBinding implements ViewBinding {
    /**
     * Returned by getRoot for setContentView. The cast in inflate requires the root of
     * activity_main to stay a CoordinatorLayout.
     */
    private final CoordinatorLayout root;
    public final AppBarLayout appBar;
    public final Toolbar toolbar;
    public final TabLayout tabLayout;
    public final BLPViewPager viewPager;
    public final FrameLayout content;
    public final MiniPlayerBinding miniPlayer;

    /** View binding of layout/layout_mini_player.xml, the bottom sheet. */
    public static final class MiniPlayerBinding implements ViewBinding {
        private final RelativeLayout root;
        public final View collapsedBar;
        public final View expandedBar;
        public final ImageView artImage;
        public final TextView titleText;
        public final TextView metaText;
        public final ImageButton prevButton;
        public final ImageButton playButton;
        public final ImageButton nextButton;
        public final ProgressBar loadingView;

        /**
         * Ids are searched only inside the mini player's root. An id missing there leaves its
         * field null rather than failing.
         */
        MiniPlayerBinding(RelativeLayout root) {
            this.root = root;
            collapsedBar = root.findViewById(R.id.layout_collapsed);
            expandedBar = root.findViewById(R.id.layout_expanded);
            artImage = root.findViewById(R.id.img_small_art);
            titleText = root.findViewById(R.id.tv_small_title);
            metaText = root.findViewById(R.id.tv_small_meta);
            prevButton = root.findViewById(R.id.btn_small_prev);
            playButton = root.findViewById(R.id.btn_small_play);
            nextButton = root.findViewById(R.id.btn_small_next);
            loadingView = root.findViewById(R.id.small_loading);
        }

        @Override
        public RelativeLayout getRoot() {
            return root;
        }
    }

    /**
     * Private, so instances come only from inflate. Each lookup runs once, and a missing id gives
     * a null field.
     */
    private ActivityMainBinding(CoordinatorLayout root) {
        this.root = root;
        appBar = root.findViewById(R.id.app_bar);
        toolbar = root.findViewById(R.id.toolbar);
        tabLayout = root.findViewById(R.id.tab_layout);
        viewPager = root.findViewById(R.id.view_pager);
        content = root.findViewById(R.id.container);
        // The view found as mini_player must be a RelativeLayout, because the nested constructor
        // takes one; otherwise this throws ClassCastException.
        miniPlayer = new MiniPlayerBinding(root.findViewById(R.id.mini_player));
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a parent until it is set
        // as content.
        return new ActivityMainBinding((CoordinatorLayout) inflater.inflate(R.layout.activity_main, null, false));
    }

    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }
}
