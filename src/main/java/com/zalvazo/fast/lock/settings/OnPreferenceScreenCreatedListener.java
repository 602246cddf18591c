package com.zalvazo.fast.lock.settings;

import android.preference.PreferenceScreen;

/**
 * Implemented by the activity of a PreferenceListFragment, which hands it the screen that it
 * inflated and the XML id it came from.
 */
public interface OnPreferenceScreenCreatedListener {
	void onPreferenceScreenCreated(PreferenceScreen preferenceScreen, int id);
}
