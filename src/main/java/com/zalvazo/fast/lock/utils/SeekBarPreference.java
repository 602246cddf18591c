/*
 * Stacks the standard title-and-summary row above a slider and stores the slider's integer in the
 * preferences. value caches the current number: onSetInitialValue fills it from storage or from
 * the XML default, onBindView copies it onto each new slider, and a user drag passes through the
 * change listener before it is persisted and the summary is refreshed.
 */
package com.zalvazo.fast.lock.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A preference with a slider from 0 to android:max. Its summary shows the current value.
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
	private final int max;
	private int value;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The max attribute is read from the android namespace of the XML tag, and is 100 when
		// absent.
		max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// The XML default value is read as an int, and is 0 when absent.
		return Integer.valueOf(a.getInt(index, 0));
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// value is still 0 here, so 0 is the fallback when nothing is persisted yet.
		showValue(restorePersistedValue ? getPersistedInt(value) : ((Integer) defaultValue).intValue());
	}

	private void showValue(int newValue) {
		value = newValue;
		setSummary(String.valueOf(newValue));
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		final LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(super.onCreateView(parent));
		// The slider must be the second child, because onBindView fetches it at index 1.
		layout.addView(new SeekBar(getContext()));
		return layout;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		final SeekBar seekBar = (SeekBar) ((ViewGroup) view).getChildAt(1);
		seekBar.setMax(max);
		// Rows can be rebuilt when the list scrolls, so each bind restores the slider from value.
		seekBar.setProgress(value);
		seekBar.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress set in code, by onBindView or by the rollback below, arrives with fromUser
		// false and is neither stored nor sent to the listener.
		if (!fromUser) {
			return;
		}
		if (callChangeListener(Integer.valueOf(progress))) {
			persistInt(progress);
			showValue(progress);
		} else {
			// After a veto the slider snaps back to the last accepted value, and this call does
			// not come back as a user change.
			seekBar.setProgress(value);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
