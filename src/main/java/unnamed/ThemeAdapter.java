/*
 * Builds a new square thumbnail for each position. Type 0 uses the built-in thumb resource; any
 * other type loads its icon from the file path.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Effect thumbnails: a built-in theme's thumb drawable, a downloaded theme's icon file.
 */
public class ThemeAdapter extends ItemAdapter<ThemeItem> {

    public ThemeAdapter(Context context, List<ThemeItem> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThemeItem theme = getItem(position);
        ImageView view = thumbnail();
        if (theme.getType() == 0) {
            view.setImageResource(theme.getThumbId());
        } else {
            // Drawable.createFromPath returns null for a missing or undecodable file, which leaves
            // the thumbnail blank.
            view.setImageDrawable(Drawable.createFromPath(theme.getIconPath()));
        }
        return view;
    }
}
