/*
 * Runs a four-page onboarding pager, where each page shows an image, a title and a text, with a
 * row of dots below that marks the current page. onCreate sets the window features first, then
 * inflates the layout and finds the pager and dot row. It then builds the adapter and creates the
 * dots, and only then hooks the page listener that moves the active dot. The Next and Skip
 * handlers either advance the pager or call openMainActivity, which starts MainActivity and
 * finishes this activity so Back does not return to the intro.
 */
package com.meldatia.app.chakra;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.ads.IntroPagerAdapter;

public class IntroActivity extends Activity {

	/**
	 * Static, so every instance shares it, and each onCreate replaces it with the same private
	 * prefs file.
	 */
	static SharedPreferences prefs;
	private ViewPager viewPager;	
	private LinearLayout dotsLayout;
	private ImageView dots[];
	private TextView getStartedText;
	
	/**
	 * The three arrays run in parallel: index i gives page i's image, title and text. The dot
	 * count comes from pageTexts.length, so the arrays must keep equal lengths.
	 */
	int[] pageImages = {R.drawable.ima0, R.drawable.ima1, R.drawable.ima2, R.drawable.ima3};

	CharSequence[] pageTitles = {
			"Welcome to Chakra Meditation",
			"The Seven Chakra System",
			"The Healing Power of Sound",
			"Let's get Started..."
		};
	
	CharSequence[] pageTexts = {
			"According to Hindu/Buddhist belief, chakras are a set of confined pools of energy in our bodies which govern our psychological qualities.",
			"There are seven main chakras that contribute to a human's well-being. These chakras exist along the spinal cord ending at the top of the brain.",
			"Chakra Meditation involves improving the energy flow using resonant sound frequencies. This energy balance contributes to better mind and body health.",
			"Refer to the detailed Help as well as the Info associated with each chakra to best use this app.\n\nPress NEXT to proceed."
		};

	private void createDots(){
		// Converts 8 dp to pixels for this display, e.g. 16 px at density 2.0. The result is used
		// as each dot's left and right margin.
		int dotWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());		
		dots = new ImageView[pageTexts.length];		
		for(int i=0;i<dots.length; i++){
			dots[i] = new ImageView(this);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(dotWidth, 0, dotWidth, 0);
			dots[i].setLayoutParams(params);
			dots[i].setImageResource(R.drawable.dot_dull);
			// The final copy lets the anonymous listener capture this dot's index, so tapping dot
			// i jumps the pager to page i.
			final int position = i;
			dots[position].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});

			// dotsLayout must already be set, so createDots can run only after onCreate has found
			// layoutDots.
			dotsLayout.addView(dots[i]);
		}
	}
	
	public void btnNextPageClicked(View view){
		// On the last of four pages this is index 4, and 4 >= 4, so Next leaves the intro instead
		// of paging.
		int currentPage = viewPager.getCurrentItem() + 1;
		if(currentPage >= viewPager.getAdapter().getCount())
			openMainActivity();
		else
			viewPager.setCurrentItem(currentPage);
	}

	public void btnSkipIntroClicked(View view){
		openMainActivity();
	}

	void openMainActivity() {
		//hide the skip button and show the get-started text
		findViewById(R.id.btn_skip_intro).setVisibility(View.INVISIBLE);
		getStartedText.setVisibility(View.VISIBLE);
		startActivity(new Intent(this, MainActivity.class));
		// Finishing removes the intro from the back stack.
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 // Window features must be requested before setContentView, so this comes first.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		
		prefs = getSharedPreferences("com.meldatia.app.chakra.prefs", MODE_PRIVATE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//Always disallow screen to go off in this activity
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		viewPager = findViewById(R.id.pager_intro);
		dotsLayout = findViewById(R.id.layoutDots);

		//calculate display metrics
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);		
		int screenWidth = dm.widthPixels;

		//populate contents of screen
		// Title and text sizes scale with screen width; on a 1080 px wide screen they are 77 and
		// 67 pixels.
		IntroPagerAdapter adapter = new IntroPagerAdapter(this, pageImages, pageTitles, pageTexts, screenWidth/14, screenWidth/16);
		viewPager.setAdapter(adapter);

		//one dot per page
		createDots();
		// The listener is attached only after this point, so the first page's dot is marked active
		// by hand.
		dots[0].setImageResource(R.drawable.dot_active);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Resets every dot and then lights the selected one. position indexes dots
				// directly, so this relies on one dot per page.
				for(int i = 0; i< dots.length;i++){
					dots[i].setImageResource(R.drawable.dot_dull);
				}
				dots[position].setImageResource(R.drawable.dot_active);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}				
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// openMainActivity uses this view, which is safe because button clicks can only arrive
		// after onCreate returns. Its size is width/16, the same as the page text.
		getStartedText = findViewById(R.id.txt_get_started);
		getStartedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth/16);
	}
}
