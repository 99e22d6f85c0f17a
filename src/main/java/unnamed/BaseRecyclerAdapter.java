/*
 * Base RecyclerView adapter. Subclasses supply only bind; this class inflates every row from the
 * one layout id, looks up the row's item by position and sets the row's click handler on each
 * bind.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * A list adapter over the given items (not copied), each row inflated from one layout; a row tap
 * reports its item to the item-click listener.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.ViewHolder> {
    public interface OnItemClickListener<T> {
        void onItemClick(T item);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    protected final Context context;
    /**
     * Held by reference, so changes show only after the owner notifies the adapter. A null list
     * counts as empty in getItemCount.
     */
    protected final ArrayList<T> items;
    private final int layoutId;
    /**
     * Read when a row is tapped, not when it is bound, so setting a listener later also covers
     * rows already shown.
     */
    private OnItemClickListener<T> onItemClickListener;

    protected BaseRecyclerAdapter(Context context, ArrayList<T> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    /** Shows the item in its row view. */
    protected abstract void bind(View itemView, T item);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView attaches the row itself; the parent is
        // still passed so its layout params apply.
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        T item = items.get(position);
        bind(holder.itemView, item);
        // Set again on every bind so a recycled view reports the item it now shows, not an earlier
        // one.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }
}
