/*
 * A preference row holding a seek bar that picks an integer between minValue and maxValue, snapped
 * to multiples of step and persisted as an int. The bar's progress is offset: progress 0 means
 * minValue, so every conversion adds or subtracts minValue. Touch moves reach onProgressChanged
 * and volume keys reach stepValue. Both paths snap the value, ask callChangeListener, and then
 * either persist it or restore the previous position. The single SeekBar made in setupSeekBar is
 * moved into whichever row view onBindView receives.
 */
package com.meldatia.app.chakra;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class MySeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener, View.OnKeyListener {

    private final String tag = getClass().getName();
    private SeekBar seekBar;
    private int value; //current value
    	/**
    	 * maxValue is replaced from android:max in XML. minValue stays 30, so the default bar
    	 * range is 0..70.
    	 */
    	private int maxValue = 100;
    private int minValue = 30;
    private int step = 2;

    /**
     * Reads the android-namespace max attribute and falls back to 100 when it is absent.
     */
    private void readMaxAttribute(AttributeSet attrs) {
        // Get seekbar max value from attribute list in xml
        	maxValue = attrs.getAttributeIntValue(
        			"http://schemas.android.com/apk/res/android", "max", 100);
    }

    public MySeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupSeekBar(context, attrs);
    }

    public MySeekBarPreference(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        setupSeekBar(context, attrs);
    }

    private void setupSeekBar(Context context, AttributeSet attrs) {
        // Setup seekbar values
        readMaxAttribute(attrs);
        // The bar is built from the same attrs, but setMax just below replaces any max it read
        // with the offset range, e.g. 100 - 30 = 70.
        seekBar = new SeekBar(context, attrs);
        seekBar.setMax(maxValue - minValue);
        seekBar.setOnSeekBarChangeListener(this);

        // The widget layout must contain seekBarPrefBarContainer, which onBindView looks up.
        setWidgetLayoutResource(R.layout.seekbar_layout);        
    	}

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Returns 90 when the XML gives no default.
        return a.getInt(index, 90);
    }

    @Override
    protected void onSetInitialValue(boolean persisted, Object defaultValue) {
        if (persisted) {
            // A stored int wins; when nothing is stored, the current field value (0 at first) is
            // kept.
            value = getPersistedInt(value);
        } else {
            int tempValue = 0;
            // A default that is not an Integer is logged, and 0 is stored instead.
            try {
                tempValue = (Integer)defaultValue;
            } catch(Exception ex) {
                Log.e(tag, "Invalid default value: " + defaultValue.toString());
            }
            persistInt(tempValue);
            this.value = tempValue;
        }
    }

    @Override
    public void onDependencyChanged(Preference dependency, boolean disableDependent) {
        super.onDependencyChanged(dependency, disableDependent);

        // Disable movement of seek bar when dependency is false
        if (seekBar != null) {
            // When the dependency disables this row, the bar stops moving; it re-enables when the
            // dependency clears.
            seekBar.setEnabled(!disableDependent);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Keeps the bar's enabled state in step with the row's.
        seekBar.setEnabled(enabled);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View layout = super.onCreateView(parent);	
        ((LinearLayout) layout).setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        try {
            // move our seekbar to the new view we've been given
            ViewParent oldContainer = seekBar.getParent();
            // A view can have only one parent, so the bar is detached from any earlier row before
            // it is added here. removeAllViews clears whatever the container already held.
            ViewGroup newContainer = view.findViewById(R.id.seekBarPrefBarContainer);

            if (oldContainer != newContainer) {
                // remove the seekbar from the old view
                if (oldContainer != null) {
                    ((ViewGroup)oldContainer).removeView(seekBar);
                }
                // remove the existing seekbar (there may not be one) and add ours
                newContainer.removeAllViews();
                newContainer.addView(seekBar, ViewGroup.LayoutParams.MATCH_PARENT,
                		ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } catch(Exception ex) {
            // A failure here is logged and binding continues, so the row still shows.
            Log.e(tag, "Error binding view: " + ex.toString());
        }

        // if the view is disabled from the beginning, disable the seek bar
        if ((view != null) && !view.isEnabled()) {
            seekBar.setEnabled(false);
        }

        // Sets the progress to value minus minValue, e.g. 90 gives progress 60.
        syncSeekBar(view);

        //set keypress listener for volume button in seekbar
        view.setOnKeyListener(this);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    /**
     * Update the seekbar to the current value (this.value)
     * @param view The view that contains the seekbar
     */
    protected void syncSeekBar(View view) {
        try {
            seekBar.setProgress(this.value-minValue);
        } catch(Exception ex) {
            Log.e(tag, "Error updating seek bar preference", ex);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
    	//adjust progress to steps and offset
    	int adjustedValue;
        // Progress is turned back into a value, then snapped. Example: progress 31 gives 61; 61 %
        // 2 = 1, Math.round(30.5) = 31, so the result is 62.
        value += minValue;
        adjustedValue = minValue;
    	if (value > maxValue)
    		adjustedValue = maxValue;
    	else if (value >= minValue) {
    		if (step != 1 && ((value % step) != 0)) {
    			int sv = Math.round((float)value/step);
    			adjustedValue = sv * step;
    		} else {
    			adjustedValue = value;
    		}
    	}
    	 
		// If a listener rejects the value, the bar returns to the stored value and nothing is
		// persisted.
		if (callChangeListener(adjustedValue) == false) {
			seek.setProgress(this.value-minValue);  // recover last value
			return;
		}
		
		this.value = adjustedValue;
		persistInt(adjustedValue);
    }
    @Override
    public void onStartTrackingTouch(SeekBar seek) {}
    @Override
    public void onStopTrackingTouch(SeekBar seek) {
        // notifyChanged runs once per drag, on release. The rebind it triggers calls syncSeekBar,
        // which moves the bar to the stored, snapped value.
        notifyChanged();
    }

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (seekBar == null) 
			return true;
		// Volume key presses and releases are both consumed, so the system volume does not change
		// while the row has focus. Only the press moves the value.
		boolean down = event.getAction() == KeyEvent.ACTION_DOWN;

		switch (keyCode) 
	        {
	            case KeyEvent.KEYCODE_VOLUME_UP:
	                if (down)
	                	stepValue(+1);
	                return true;
	            case KeyEvent.KEYCODE_VOLUME_DOWN:
	                if (down)
	                	stepValue(-1);
	                return true;
	        }
	        // Other keys are not handled, so normal key processing continues.
	        return false;
	}
	
	void stepValue(int dir) {
		// Moves one step and clamps it: 30 down gives 28, clamped to 30, and 100 up stays 100.
		int adjustedValue = this.value + (dir*step);
    	if (adjustedValue > maxValue)
    		adjustedValue = maxValue;
    	else if (adjustedValue < minValue)
    		adjustedValue = minValue;
    	else if (step != 1 && adjustedValue % step != 0) {
    			int sv = Math.round((float)adjustedValue/step);
    			adjustedValue = sv * step;
    	}

		if (callChangeListener(adjustedValue) == false) {
			seekBar.setProgress(this.value-minValue);  // recover last value
			return;
		}
			
		this.value = adjustedValue;
		persistInt(adjustedValue);
		// Unlike the touch path, the bar is moved here because the change came from a key, not
		// from the bar.
		seekBar.setProgress(this.value-minValue);
	}
	
}
