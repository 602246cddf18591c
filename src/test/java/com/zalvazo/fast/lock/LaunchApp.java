package com.zalvazo.fast.lock;

import android.preference.Preference;
import android.support.v4.app.ListFragment;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start on this machine, where Robolectric is the host: `mvn -q test -Dtest=LaunchApp`
 * opens the launcher activity and prints what the settings screen shows. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
	@Test
	public void launch() {
		final LockScreenMainActivity activity = Robolectric.setupActivity(LockScreenMainActivity.class);
		final ListFragment settings = (ListFragment) activity.getSupportFragmentManager()
				.findFragmentById(android.R.id.content);
		final ListAdapter rows = settings.getListView().getAdapter();
		System.out.println(activity.getTitle());
		for (int i = 0; i < rows.getCount(); i++) {
			final Preference row = (Preference) rows.getItem(i);
			System.out.println("  " + row.getTitle() + (row.getSummary() == null ? "" : ": " + row.getSummary()));
		}
		System.out.println("Floating button shown: " + (OneClickLockApp.lockOverlay.overlayView.getParent() != null));
	}
}
