package com.meldatia.app.chakra;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Grid adapter over four parallel arrays (labels, image sources, colours, badge resource ids) that
 * share positions. The arrays are held by reference, so reordering changes the caller's arrays,
 * and getLabels returns the reordered one.
 */
public class ReorderableAdapter extends BaseAdapter {

	private Context context;
	private String[] labels;
	private String[] imageSources;
	private String[] colors;
	private int[] resIds;
	private int itemWidth;
	private int columns;
	private boolean hideLabels;

	public class ViewHolder {
		ImageView badge;
		ImageView icon;
		TextView label;
	}

	public ReorderableAdapter(Context context,
		String[] labels,
		String[] iconsSources,
		int[] resIds,
		String[] iconColors,
		int itemWidth,
		int columnCount,
		boolean hideLabels)
	{
		this.context = context;
		this.labels = labels;
		this.imageSources = iconsSources;
		this.itemWidth = itemWidth;
		this.columns = columnCount;
		this.hideLabels = hideLabels;
		this.resIds = resIds;
		this.colors = iconColors;
	}

	/**
	 * Moves the item of target to the position of v and shifts the items in between by one, so
	 * this is a move, not a two-way swap. Items are found by label text, so labels must be unique.
	 * Example: [A,B,C,D] with target on A and v on C gives [B,C,A,D].
	 */
	public void swapItems(View v, View target) {
		// return the indices of the source and target
		int source = indexOfLabel(((ViewHolder) target.getTag()).label.getText().toString());
		int dest = indexOfLabel(((ViewHolder) v.getTag()).label.getText().toString());
		if (source == -1 ||dest == -1||source==dest) return;

		// save all values of the initial source, translated to the target position
		String tmpLabel    = labels[source];
		String tmpIconsUri = imageSources[source];
		String tmpColor    = colors[source];
		int tmpImgId       = resIds[source];

		if(source<dest) { // original source was before target: shove each item down until we reach the target
			while (source<dest){
				labels[source] = labels[source+1];
				imageSources[source] = imageSources[source+1];
				colors[source] = colors[source+1];
				// The left index is taken before the increment and the right one after, so this
				// copies resIds[source + 1] into resIds[source].
				resIds[source++] = resIds[source];
			}
		}
		else { // original source was after target: shove each item up until we reach the target
			while (source>dest){
				labels[source] = labels[source-1];
				imageSources[source] = imageSources[source-1];
				colors[source] = colors[source-1];
				// Same order of evaluation: this copies resIds[source - 1] into resIds[source].
				resIds[source--] = resIds[source];
			}
		}
		// insert the original source back into its new position
		labels[dest] = tmpLabel;
		imageSources[dest] = tmpIconsUri;
		colors[dest] = tmpColor;
		resIds[dest] = tmpImgId;
		notifyDataSetChanged();
	}
	/**
	 * Returns the index of a Label in the array or -1 if it isn't currently there
	 *
	 * @param label The Label to search for
	 * @return -1 for not found or the index of first match
	 */
	int indexOfLabel(String label) {
		for (int index = 0; index < labels.length; index++) {
			if (label.equals(labels[index])) {
				return index;
			}
		}
		return -1;
	}

	String[] getLabels(){ return labels;}

	void setSquareSize(View view, int dimension) {
		ViewGroup.LayoutParams p = view.getLayoutParams();
		p.height = p.width = dimension;
		view.setLayoutParams(p);
	}
	@Override public int getCount() {
		return labels.length;
	}

	@Override public Object getItem(int position) {
		return null;
	}

	@Override public long getItemId(int position) {
		return 0;
	}

	@Override public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// Example: an itemWidth of 240 gives a 60 px badge, 20 px padding and a 200 px icon
		// square. Sizes are set only when inflating, which is enough while every cell has the same
		// itemWidth.
		int badgeSize = itemWidth / 4;
		int padding = itemWidth/12;

		if (view == null) {
			view = View.inflate(context, R.layout.list_item_icon, null);
			holder = new ViewHolder();
			holder.icon = view.findViewById(R.id.icon);
			holder.badge = view.findViewById(R.id.addedInd);
			holder.label = view.findViewById(R.id.iconLabel);
		setSquareSize(holder.icon, itemWidth - padding*2); // apply accurate multiple of a square
			setSquareSize(holder.badge, badgeSize);
			view.setTag(holder);
		}
		else {
			holder = (ViewHolder) view.getTag();
		}

		// The text is set even when hidden, because swapItems finds items by reading it back from
		// the holder.
		holder.label.setText(labels[position]);
		if (hideLabels) holder.label.setVisibility(View.GONE);

		// A leading "#" is followed by a decimal resource id, e.g. "#123". Anything else is read
		// as a file path.
		if (imageSources[position].startsWith("#")) { // resource id rather than an image file
			holder.icon.setImageResource(Integer.parseInt(imageSources[position].substring(1)));
		} else {
			holder.icon.setImageBitmap(BitmapFactory.decodeFile(imageSources[position],null));
		}
		// Color.parseColor throws IllegalArgumentException for a malformed colour string.
		holder.icon.setBackgroundColor(Color.parseColor(colors[position]));
		holder.badge.setImageResource(resIds[position]);

		return view;
	}

}
