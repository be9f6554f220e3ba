/*
 * Gives each animation a new text view showing its name. The selected position is black on yellow
 * and the others white on transparent. Changing the selection notifies observers so that every row
 * is drawn again.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * The names of the animations; the selected one is marked.
 */
public class AnimationAdapter extends ItemAdapter<AnimationItem> {

    /**
     * -1 marks nothing as selected, since no position equals it.
     */
    private int selected = -1;

    public AnimationAdapter(Context context, List<AnimationItem> items) {
        super(context, items);
    }

    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = new TextView(context);
        view.setText(getItem(position).getName());
        view.setPadding(24, 24, 24, 24);
        view.setTextColor(position == selected ? Color.BLACK : Color.WHITE);
        view.setBackgroundColor(position == selected ? Color.YELLOW : Color.TRANSPARENT);
        return view;
    }
}
