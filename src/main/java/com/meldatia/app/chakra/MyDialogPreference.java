/*
 * A preference row that opens a fixed Thanks & Credits dialog instead of editing a value.
 * onPrepareDialogBuilder fills in the icon, title, an HTML-formatted list of sources and a single
 * Close button before handing the builder to the parent.
 */
package com.meldatia.app.chakra;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.text.Html;
import android.util.AttributeSet;

public class MyDialogPreference extends DialogPreference {
	
	Context context;
	
	public MyDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		builder.setIcon(R.drawable.app_icon);
		builder.setTitle("Thanks & Credits");
		// Html.fromHtml turns the b tags into bold headings and the br tags into line breaks.
		builder.setMessage(Html.fromHtml("<b>Wikipedia</b><br>http://en.wikipedia.org/wiki/Chakra<br>"
				+"http://en.wikipedia.org/wiki/Solf%C3%A8ge<br>"
						+"https://en.wikipedia.org/wiki/Piano_key_frequencies"
				+"<br><br><b>WikiHow</b><br>http://www.wikihow.com/Open-Your-Spiritual-Chakras"));
		// A null listener means Close only dismisses the dialog.
		builder.setPositiveButton("Close", null);
		super.onPrepareDialogBuilder(builder);
	}
	
}
