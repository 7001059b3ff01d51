/*
 * Supplies intro pages to a ViewPager. Each position inflates a page with an icon, title and
 * subtitle, adds it to the container and returns that view as its key. isViewFromObject matches
 * the key by identity and destroyItem removes the view.
 */
package app.ads;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

public class IntroPagerAdapter extends PagerAdapter {
    Context context;
    int[] images;
    CharSequence[] titles, subtitles;
    int titleSize, subtitleSize;

    public IntroPagerAdapter(Context c, int[] images, CharSequence[] titles, CharSequence[] subtitles, int titleSize, int subtitleSize) {
        this.context = c;
        this.images = images;
        this.titles = titles;
        this.subtitles = subtitles;
        this.titleSize = titleSize;
        this.subtitleSize = subtitleSize;
    }

    @Override
    public int getCount() {
        // The page count comes from subtitles, so images and titles need at least as many entries.
        return subtitles.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return (view == o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fresh page is inflated for every position; nothing is recycled between calls.
        LinearLayout view = (LinearLayout) View.inflate(context, R.layout.item_page, null);
        ((ImageView) view.findViewById(R.id.icon_image)).setImageResource(images[position]);
        TextView tviewScreenText = view.findViewById(R.id.txt_title);
        TextView tviewScreenSubText = view.findViewById(R.id.txt_text);
        // Both text sizes are applied as raw pixels, not scaled units.
        tviewScreenText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        tviewScreenSubText.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize);
        tviewScreenText.setText(titles[position]);
        tviewScreenSubText.setText(subtitles[position]);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
