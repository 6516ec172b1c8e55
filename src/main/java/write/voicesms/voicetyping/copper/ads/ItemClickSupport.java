/*
 * One instance is stored in each RecyclerView's tag, so from() always returns the same object for
 * a given view. The attach listener puts the shared handlers on each child as it attaches, and the
 * handlers turn the clicked view into its adapter position before calling the user listener.
 * Listeners are read when a child attaches, so a listener set later only reaches children attached
 * after that point.
 */
package write.voicesms.voicetyping.copper.ads;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import write.voicesms.voicetyping.copper.R;

/**
 * ItemClickSupport adds item click and long click behavior to a {@link RecyclerView}.
 * It uses {@link RecyclerView.OnChildAttachStateChangeListener} to attach a {@link
 * View.OnClickListener} and a {@link View.OnLongClickListener} to each item view.
 */
public class ItemClickSupport {

    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private View.OnClickListener itemClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                // getAdapterPosition can return RecyclerView.NO_POSITION (−1) while an item's
                // removal is still pending layout, and the listener receives that value as it is.
                onItemClickListener.onItemClick(recyclerView, holder.getAdapterPosition(), view);
            }
        }
    };
    private View.OnLongClickListener itemLongClickHandler = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (onItemLongClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                return onItemLongClickListener.onItemLongClick(recyclerView, holder.getAdapterPosition(), view);
            }
            // Returning false leaves the long press unconsumed when no long-click listener is set.
            return false;
        }
    };
    private RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            if (onItemClickListener != null) {
                view.setOnClickListener(itemClickHandler);
            }
            if (onItemLongClickListener != null) {
                view.setOnLongClickListener(itemLongClickHandler);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {

        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The tag is keyed by a resource id so that from() can find this instance without
        // interfering with other tags on the view.
        this.recyclerView.setTag(R.id.item_click_support, this);
        this.recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    /**
     * Only the first call creates an instance and registers the attach listener. Later calls reuse
     * it, so a view never gets duplicate listeners.
     */
    public static ItemClickSupport from(RecyclerView view) {
        ItemClickSupport itemClickSupport = (ItemClickSupport) view.getTag(R.id.item_click_support);
        if (itemClickSupport == null) {
            itemClickSupport = new ItemClickSupport(view);
        }
        return itemClickSupport;
    }

    /**
     * Returns this so calls can be chained after from().
     */
    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }


    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, int position, View v);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView recyclerView, int position, View v);
    }
}
