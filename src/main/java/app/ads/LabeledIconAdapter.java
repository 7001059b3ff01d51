/*
 * Builds list rows with a colored background, a label, an icon and a badge image. Each row's view
 * holder is created once on inflation, so later calls only rebind data.
 */
package app.ads;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class LabeledIconAdapter extends ArrayAdapter {
    private Context context;
    private String[] labels, images;
    private int[] resIds;
    private String[] colors;
    private int size, textSize;

    public LabeledIconAdapter(Context context, String[] labels, String[] images,
                              int[] resIds, String[] colors,
                              int size, int textSize) {
        super(context, android.R.layout.select_dialog_item, labels);
        this.labels = labels;
        this.images = images;
        this.context = context;
        this.textSize = textSize;
        this.size = size;
        this.resIds = resIds;
        this.colors = colors;
    }

    void setSquareSize(View v, int size) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.height = size;
        lp.width = size;
        v.setLayoutParams(lp);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_label_icon, null);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.icon_image);
            holder.badge = convertView.findViewById(R.id.badge_image);
            holder.title = convertView.findViewById(R.id.txt_label);
            // Icon and badge become size by size pixels only when the row is first inflated.
            setSquareSize(holder.icon, size);
            setSquareSize(holder.badge, size);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // A label like "Name (Pro)" is shown as "Name" with "(Pro)" on the next line.
        holder.title.setText(labels[position].replace(" (", "\n("));
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // "#" followed by a resource id, otherwise a file path
        if (images[position].startsWith("#"))
            holder.icon.setImageResource(Integer.parseInt(images[position].substring(1)));
        else
            holder.icon.setImageBitmap(BitmapFactory.decodeFile(images[position],null));
        // Color.parseColor needs a form such as "#RRGGBB" and throws IllegalArgumentException for
        // anything it cannot parse.
        holder.icon.setBackgroundColor(Color.parseColor(colors[position]));
        convertView.setBackgroundColor(Color.parseColor(colors[position]));
        // A non-zero resIds entry goes to the badge while the image stays as the icon; with 0 the
        // icon is cleared and the image moves into the badge slot.
        if (resIds[position] != 0)
            holder.badge.setImageResource(resIds[position]);
        else {
            holder.icon.setImageResource(0);
            if (images[position].startsWith("#"))
                holder.badge.setImageResource(Integer.parseInt(images[position].substring(1)));
            else
                holder.badge.setImageBitmap(BitmapFactory.decodeFile(images[position],null));
        }
        // Row padding is one eighth of the icon size, for example 8 px for a size of 64.
        int pad = size / 8;
        convertView.setPadding(pad,pad,pad,pad);
        return convertView;
    }

    /**
     * Caches the three child views in the row's tag so findViewById runs once per inflated row.
     */
    public class ViewHolder {
        ImageView icon, badge;
        TextView title;
    }
}
