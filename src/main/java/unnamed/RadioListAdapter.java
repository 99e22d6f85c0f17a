/*
 * Binds RadioModel rows into item_list views for the shared recycler adapter. It sizes the art for
 * odd column counts and loads art through Glide, or shows a default drawable. It also wires a
 * favourite checkbox that updates the model and notifies one optional listener.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldevel.online.R;
import com.zaldevel.online.blplibs.imageloader.GlideImageLoader;
import com.zaldevel.online.model.RadioModel;

import java.util.ArrayList;

/**
 * Station rows: art, name, tags and a favourite toggle. In the grid layouts (columns 1, 3 and 5)
 * the art is half of itemWidth square.
 */
public class RadioListAdapter extends BaseRecyclerAdapter<RadioModel> {
    public interface OnFavoriteChangeListener {
        void onFavoriteChanged(RadioModel item, boolean isFavorite);
    }

    private final String urlEndPoint;
    private final int itemWidth;
    private final int columnCount;
    private OnFavoriteChangeListener onFavoriteChangeListener;

    public RadioListAdapter(Context context, ArrayList<RadioModel> items, String urlEndPoint, int itemWidth,
                            int columnCount) {
        super(context, items, R.layout.item_list);
        this.urlEndPoint = urlEndPoint;
        this.itemWidth = itemWidth;
        this.columnCount = columnCount;
    }

    public void setOnFavoriteChangeListener(OnFavoriteChangeListener listener) {
        this.onFavoriteChangeListener = listener;
    }

    @Override
    protected void bind(View itemView, RadioModel item) {
        ImageView art = itemView.findViewById(R.id.img_art);
        // An odd columnCount selects the resize: an itemWidth of 300 gives a 150 by 150 art view.
        // Even counts, or a width of zero, keep the layout's own size.
        if (columnCount % 2 == 1 && itemWidth > 0) {
            art.getLayoutParams().width = itemWidth / 2;
            art.getLayoutParams().height = itemWidth / 2;
        }
        String artWork = item.getArtWork(urlEndPoint);
        // An empty or null art URL shows the default drawable without calling the image loader.
        if (TextUtils.isEmpty(artWork)) {
            art.setImageResource(R.drawable.ic_rect_img_default);
        } else {
            GlideImageLoader.displayImage(context, art, artWork, R.drawable.ic_rect_img_default);
        }
        ((TextView) itemView.findViewById(R.id.tv_name)).setText(Html.fromHtml(item.getName()));
        ((TextView) itemView.findViewById(R.id.tv_info)).setText(item.getTags());

        CheckBox favorite = itemView.findViewById(R.id.cb_favorite);
        // The old listener is cleared before setChecked because a recycled view still carries the
        // previous row's listener. Without this, binding would flip that other item's favourite
        // and report it to the listener.
        favorite.setOnCheckedChangeListener(null);
        favorite.setChecked(item.isFavorite());
        favorite.setOnCheckedChangeListener((button, isChecked) -> {
            item.setFavorite(isChecked);
            if (onFavoriteChangeListener != null) {
                onFavoriteChangeListener.onFavoriteChanged(item, isChecked);
            }
        });
    }
}
