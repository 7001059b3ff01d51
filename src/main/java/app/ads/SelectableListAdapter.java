/*
 * Shows a checklist whose checked state lives in a caller-supplied list of position strings such
 * as "3". Each bind draws a row from that list. A row click adds or removes its position and calls
 * notifyDataSetChanged so the background is redrawn.
 */
package app.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class SelectableListAdapter extends ArrayAdapter {
    private String[] labels;
    String[] colors;
    private int[] icons;
    private Context context;
    private ArrayList selected;
    private int textSize, iconSize;

    public SelectableListAdapter(Context context, String[] labels, int[] icons, String[] colors, ArrayList selected, int iconSize, int textSize) {
        super(context, android.R.layout.select_dialog_item, labels);
        this.labels = labels;
        this.icons = icons;
        this.colors = colors;
        this.selected = selected;
        this.context = context;
        this.iconSize = iconSize;
        this.textSize = textSize;
    }

    public ArrayList getSelected() {
        // Returns the same list passed to the constructor, so it reflects every click.
        return selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.item_check, null);
        final TextView label = convertView.findViewById(R.id.txt_label);
        label.setText(labels[position]);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // The position is stored as a string tag so the click handler can read it back; selection
        // entries use the same string form.
        label.setTag("" + position);
        // Checked rows get an opaque gray background in place of their own color, plus a
        // strike-through label.
        if (selected.contains("" + position))
            convertView.setBackgroundColor(0xFF999999);
        else
            convertView.setBackgroundColor(Color.parseColor(colors[position]));
        final ImageView iconView = convertView.findViewById(R.id.icon_check);
        if (selected.contains("" + position)) {
            label.setPaintFlags(label.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            iconView.setImageResource(R.drawable.checkbox_marked);
            // The icon tag records Y or N, and the click handler toggles on this value instead of
            // searching the list.
            iconView.setTag("Y");
        } else {
            label.setPaintFlags(label.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            iconView.setImageResource(R.drawable.checkbox_blank_outline);
            iconView.setTag("N");
        }
        final ImageView iconImage = convertView.findViewById(R.id.icon_image);
        iconImage.setImageResource(icons[position]);

        int pad = iconSize / 8;
        ViewGroup.LayoutParams lp = iconImage.getLayoutParams();
        // Both images are square with side textSize*2 + 2*(iconSize/8); for textSize 20 and
        // iconSize 48 the pad is 6 and the side 52 px.
        lp.width = lp.height = textSize * 2 + pad * 2;
        iconImage.setLayoutParams(lp);
        iconImage.setPadding(pad, pad, pad, pad);

        lp = iconView.getLayoutParams();
        lp.width = lp.height = textSize * 2 + pad * 2;
        iconView.setLayoutParams(lp);
        iconView.setPadding(pad, pad, pad, pad);
        iconView.setVisibility(View.VISIBLE);
        // A new listener is attached on every bind, replacing the one from the row's previous
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int posit = Integer.parseInt(label.getTag().toString());
                if (iconView.getTag().toString().equals("N")) {
                    selected.add("" + posit);
                    label.setPaintFlags(label.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    iconView.setImageResource(R.drawable.checkbox_marked);
                    iconView.setTag("Y");
                } else {
                    // remove is called with a String, so it removes by equality with the stored
                    // position string.
                    selected.remove("" + posit);
                    label.setPaintFlags(label.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    iconView.setImageResource(R.drawable.checkbox_blank_outline);
                    iconView.setTag("N");
                }
                // you must call notifyDataSetChanged so the GUI will be updated.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
