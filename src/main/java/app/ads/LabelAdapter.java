/*
 * Binds string items into single TextViews for a spinner-style list, using the same code for the
 * closed view and the drop-down rows.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class LabelAdapter extends ArrayAdapter {
    String[] items;
    int layoutRes;
    Activity activity;
    int height, textSize, padding;

    public LabelAdapter(Context context, int res, String[] objects, int h, int sz, int padding) {
        super(context, res, objects);
        layoutRes = res;
        items = objects;
        // The context is cast to Activity, so passing any other Context throws here.
        activity = (Activity) context;
        height = h;
        textSize = sz;
        this.padding = padding;
    }

    public View getTextView(int pos, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            // A recycled convertView is reused; otherwise the row layout is inflated without
            // attaching it to parent.
            view = (TextView) activity.getLayoutInflater().inflate(layoutRes, parent, false);
        }
        // Height and padding are applied only when positive, so 0 keeps what the layout defines;
        // padding is horizontal only.
        if (height > 0) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = height;
            view.setLayoutParams(lp);
        }
        view.setText(items[pos]);
        // Text size is in raw pixels.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (padding > 0)
            view.setPadding(padding, 0, padding, 0);

        return view;
    }

    @Override
    public View getDropDownView(int pos, View view, ViewGroup parent) {
        return this.getTextView(pos, view, parent);
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        return this.getTextView(pos, view, parent);
    }
}
