/*
 * Shows icon swatches with labels, highlighting the one at the index fixed at construction.
 */
package app.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class SwatchAdapter extends BaseAdapter {
    private Context context;
    private int[] labels, icons;
    private int iconSize, textSize;
    private int selectedIndex;

    public SwatchAdapter(Context c, int[] labels, int[] icons, int size, int selectedIndex, int textSize) {
        this.context = c;
        this.labels = labels;
        this.icons = icons;
        this.iconSize = size;
        this.textSize = textSize;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        // The count comes from labels, so icons need at least as many entries.
        return labels.length;
    }

    @Override
    public Object getItem(int i) {
        // getItem and getItemId return placeholders, so callers must map positions to data
        // themselves.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public class ViewHolder {
        ImageView icon;
        TextView label;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        SwatchAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_index_image, null);
            holder = new SwatchAdapter.ViewHolder();
            holder.icon = convertView.findViewById(R.id.icon_image);
            holder.label = convertView.findViewById(R.id.txt_label);
            convertView.setTag(holder);
        } else
            holder = (SwatchAdapter.ViewHolder) convertView.getTag();

        // labels holds ints, so setText treats each one as a string resource id.
        holder.label.setText(labels[pos]);
        holder.icon.setImageResource(icons[pos]);
        // The selected swatch sits on a dark red background and all others on a transparent one;
        // an index outside the range highlights none.
        holder.icon.setBackgroundColor(Color.parseColor(pos == selectedIndex ? "#aa0000" : "#00000000"));
        return convertView;
    }
}
