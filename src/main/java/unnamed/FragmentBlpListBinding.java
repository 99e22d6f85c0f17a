/*
 * Gives the shared list screen typed access to its views. inflate builds the layout, and the
 * constructor resolves the refresh wrapper, list, progress bar, message text and load-more row
 * once, as final fields.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.zaldevel.online.R;
import com.zaldevel.online.blplibs.view.BLPRecyclerView;

/**
 * View binding of layout/fragment_blp_list.xml.
 */
public final class FragmentBlpListBinding implements ViewBinding {
    /**
     * The cast in inflate requires the layout's root to stay a RelativeLayout.
     */
    private final RelativeLayout root;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final BLPRecyclerView recyclerView;
    public final ProgressBar progressBar;
    public final TextView tvMessage;
    public final LoadMoreBinding layoutLoadMore;

    /** View binding of layout/layout_load_more.xml, the loading row under a paged list. */
    public static final class LoadMoreBinding implements ViewBinding {
        private final View root;

        /**
         * Wraps only the row's root; none of its children are bound.
         */
        LoadMoreBinding(View root) {
            this.root = root;
        }

        @Override
        public View getRoot() {
            return root;
        }
    }

    private FragmentBlpListBinding(RelativeLayout root) {
        this.root = root;
        swipeRefreshLayout = root.findViewById(R.id.swipe_refresh);
        recyclerView = root.findViewById(R.id.recycler_view);
        progressBar = root.findViewById(R.id.progress_bar);
        tvMessage = root.findViewById(R.id.tv_message);
        // Looked up as a plain View. A missing id gives a binding whose root is null.
        layoutLoadMore = new LoadMoreBinding(root.findViewById(R.id.layout_load_more));
    }

    public static FragmentBlpListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true, inflate returns the parent, not the layout's root, so the
        // cast holds only if the parent is a RelativeLayout.
        return new FragmentBlpListBinding((RelativeLayout) inflater.inflate(R.layout.fragment_blp_list, parent,
                attachToParent));
    }

    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
