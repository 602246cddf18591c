package com.zalvazo.fast.lock.settings;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.ListFragment;

/**
 * Shows the preferences of an XML resource in a list. PreferenceManager's constructor and
 * inflateFromResource are hidden, so they are reached by reflection.
 */
public class PreferenceListFragment extends ListFragment {
	private static final String XML_RES_ID = "xml_res_id";

	/** Used by the fragment manager when it restores the fragment; the id stays in the arguments. */
	public PreferenceListFragment() {
	}

	public PreferenceListFragment(int xmlResId) {
		final Bundle args = new Bundle();
		args.putInt(XML_RES_ID, xmlResId);
		setArguments(args);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final int id = getArguments().getInt(XML_RES_ID);
		final PreferenceScreen screen;
		try {
			final Constructor<PreferenceManager> create = PreferenceManager.class
					.getDeclaredConstructor(Activity.class, int.class);
			create.setAccessible(true);
			final PreferenceManager manager = create.newInstance(getActivity(), 100);
			final Method inflate = PreferenceManager.class.getDeclaredMethod("inflateFromResource",
					Context.class, int.class, PreferenceScreen.class);
			inflate.setAccessible(true);
			screen = (PreferenceScreen) inflate.invoke(manager, getActivity(), id, null);
		} catch (final Exception e) {
			throw new IllegalStateException("Can't inflate the preferences", e);
		}
		// bind sets the list's adapter and passes a tap on a row to its preference.
		screen.bind(getListView());
		setListShown(true);
		if (getActivity() instanceof OnPreferenceScreenCreatedListener) {
			((OnPreferenceScreenCreatedListener) getActivity()).onPreferenceScreenCreated(screen, id);
		}
	}
}
