/*
 * Shows each frame as a square thumbnail from its built-in thumb drawable resource; every call
 * builds a new view instead of reusing convertView.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Frame thumbnails.
 */
public class FrameAdapter extends ItemAdapter<FrameItem> {

    public FrameAdapter(Context context, List<FrameItem> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = thumbnail();
        view.setImageResource(getItem(position).getThumbId());
        return view;
    }
}
