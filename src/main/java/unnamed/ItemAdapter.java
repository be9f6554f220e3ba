/*
 * Backs the editor's adapters with a list the caller keeps and this class reads without copying.
 * Changes the caller makes show after notifyDataSetChanged. Item ids are simply positions.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * The common part of the editor's list adapters.
 */
abstract class ItemAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final List<T> items;

    ItemAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A square thumbnail view of the list's height.
     */
    protected ImageView thumbnail() {
        // Converts 64 density-independent pixels to pixels, truncated to int; for example, 128 at
        // density 2.0.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        ImageView view = new ImageView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The padding is in raw pixels and is not scaled by density.
        view.setPadding(4, 4, 4, 4);
        return view;
    }
}
