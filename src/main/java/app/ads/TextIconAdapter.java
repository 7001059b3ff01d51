/*
 * Binds a label and a drawable icon into each row of the item_image_text layout, reusing a
 * recycled row when one is passed in.
 */
package app.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class TextIconAdapter extends ArrayAdapter {
    private String[] labels;
    private int[] icons;
    private Context context;
    private int iconSize, textSize;

    public TextIconAdapter(Context context, String[] labels, int[] icons, int iconSize, int textSize) {
        // The row count comes from labels through ArrayAdapter, so icons need at least as many
        // entries.
        super(context, android.R.layout.select_dialog_item, labels);
        this.labels = labels;
        this.icons = icons;
        this.context = context;
        this.textSize = textSize;
        this.iconSize = iconSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.item_image_text, null);
        final TextView label = convertView.findViewById(R.id.txt_label);
        label.setText(labels[position]);
        final ImageView iconImage = convertView.findViewById(R.id.icon_image);
        // Text and image are set on every call, so a recycled row never keeps its old content.
        iconImage.setImageResource(icons[position]);
        return convertView;
    }
}
