/*
 * Drives the app under Robolectric: each test opens the launcher's settings list or works the
 * floating button directly, then checks stored preferences, the button's window, started intents
 * and the keyguard state. Helpers act as a user would: row taps a settings row, slide sets a
 * slider through accessibility, and touch sends raw events to the button. The button is reached
 * through the static OneClickLockApp.lockOverlay, and restartApp reruns the application's onCreate
 * to act like a fresh process reading the stored preferences.
 */
package com.zalvazo.fast.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvazo.fast.lock.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LockAppTest {
	/**
	 * The application Robolectric builds for each test; system-service shadows are looked up from
	 * it.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private LockScreenMainActivity activity;

	private ListView settingsList() {
		// Builds a fresh, resumed activity and keeps it, so that nextActivity can read the intents
		// it starts.
		activity = Robolectric.setupActivity(LockScreenMainActivity.class);
		return ((ListFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content))
				.getListView();
	}

	/** The row of a key, as the settings list builds it. */
	private View row(ListView list, String key) {
		// Rows are looked up by preference key rather than by position, and an unknown key fails
		// with the key as its message.
		for (int i = 0; i < list.getCount(); i++) {
			if (key.equals(((Preference) list.getItemAtPosition(i)).getKey())) {
				// getView builds a detached row, and performItemClick hands the tap to the
				// preference bound to the list. The view is returned so that slide can reach the
				// slider inside it.
				final View view = list.getAdapter().getView(i, null, list);
				list.performItemClick(view, i, list.getItemIdAtPosition(i));
				return view;
			}
		}
		throw new AssertionError(key);
	}

	private void slide(ListView list, String key, int value) {
		final Bundle progress = new Bundle();
		// The set-progress accessibility action takes a float and reports the change as coming
		// from the user, which SeekBarPreference needs before it stores anything.
		progress.putFloat(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE, value);
		((ViewGroup) row(list, key)).getChildAt(1)
				.performAccessibilityAction(android.R.id.accessibilityActionSetProgress, progress);
	}

	private Intent nextActivity() {
		// Each call takes the next started intent not yet read, so calls step through the intents
		// in order.
		return shadowOf(activity).getNextStartedActivity();
	}

	private void activateAdmin() {
		// Makes MyAdmin the active admin in the shadow device policy manager.
		shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
				.setActiveAdmin(new ComponentName(app, MyAdmin.class));
	}

	/** The process starting again, with the settings as they are stored now. */
	private LockOverlay restartApp() {
		((OneClickLockApp) app).onCreate();
		// Read after onCreate, so the caller gets whatever overlay that run left in the static
		// field.
		return OneClickLockApp.lockOverlay;
	}

	private static WindowManager.LayoutParams windowOf(LockOverlay overlay) {
		// Fails unless the button's view is attached to a window; the returned params hold the
		// position that later asserts compare.
		assertTrue(overlay.overlayView.getParent() != null);
		return (WindowManager.LayoutParams) overlay.overlayView.getLayoutParams();
	}

	private static void touch(LockOverlay overlay, int action, float x, float y) {
		// The event goes straight to the lock button and skips window dispatch.
		overlay.lockButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private boolean locked() {
		return ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
	}

	@Test
	public void launcherShowsSettingsWithVersionAndStartsService() {
		final ListView list = settingsList();
		// Seven rows, the first with the version as its summary, and the launch must also have
		// started SurviveService.
		assertEquals(7, list.getCount());
		assertEquals("1.0", ((Preference) list.getItemAtPosition(0)).getSummary());
		assertEquals(SurviveService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void floatWindowBoxShowsButtonAsksForAdminAndHidesIt() {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean("float_window_preference", true).commit();
		final ListView list = settingsList();
		// Stored on but not shown, as at a start without admin: unticking it must not fail.
		row(list, "float_window_preference");
		// The second tap ticks the box again, which now shows the button and, with no active
		// admin, starts the device-admin request for MyAdmin.
		row(list, "float_window_preference");
		assertTrue(AppSettings.isFloatWindowEnabled());
		windowOf(OneClickLockApp.lockOverlay);
		final Intent prompt = nextActivity();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, prompt.getAction());
		assertEquals(new ComponentName(app, MyAdmin.class),
				prompt.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

		// A third tap unticks the box and detaches the button.
		row(list, "float_window_preference");
		assertFalse(AppSettings.isFloatWindowEnabled());
		assertNull(OneClickLockApp.lockOverlay.overlayView.getParent());
	}

	@Test
	public void moreAppsAndMenuItemsStartTheirIntents() {
		row(settingsList(), "more_apps_preference");
		assertEquals("market://search?q=pub:Sample-Studio", nextActivity().getDataString());
		shadowOf(activity).clickMenuItem(R.id.rate);
		assertEquals("market://details?id=com.zalvazo.fast.lock", nextActivity().getDataString());
		shadowOf(activity).clickMenuItem(R.id.share);
		assertEquals(activity.getString(R.string.share_content),
				((Intent) nextActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		for (final int item : new int[] { R.id.translate, R.id.comments }) {
			shadowOf(activity).clickMenuItem(item);
			final Intent mail = nextActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		}
	}

	@Test
	public void buttonComesBackAtStartOnlyWithAdminAndFloatWindow() {
		LockHelper.setPref("position_x", "120");
		LockHelper.setPref("position_y", "340");
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean("float_window_preference", true).commit();
		// The flag is on but no admin is active, so the first restart must leave the button
		// detached.
		assertNull(restartApp().overlayView.getParent());

		activateAdmin();
		// With admin active, the restart attaches the button at the saved 120,340.
		final WindowManager.LayoutParams window = windowOf(restartApp());
		assertEquals(120, window.x);
		assertEquals(340, window.y);
	}

	@Test
	public void tapLocksOnlyWhileScreenIsOnAndAdminIsActive() {
		final LockOverlay overlay = OneClickLockApp.lockOverlay;
		// showOverlay attaches the button without admin, so a tap must not lock.
		overlay.showOverlay();
		touch(overlay, MotionEvent.ACTION_DOWN, 100, 100);
		touch(overlay, MotionEvent.ACTION_UP, 100, 100);
		assertFalse(locked());

		activateAdmin();
		// Admin active but screen off: still no lock. Only the last tap, with both conditions met,
		// locks.
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);
		touch(overlay, MotionEvent.ACTION_DOWN, 100, 100);
		touch(overlay, MotionEvent.ACTION_UP, 100, 100);
		assertFalse(locked());

		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(true);
		touch(overlay, MotionEvent.ACTION_DOWN, 100, 100);
		touch(overlay, MotionEvent.ACTION_UP, 100, 100);
		assertTrue(locked());
	}

	@Test
	public void dragBeyond90PxMovesButtonAndSavesPosition() {
		final LockOverlay overlay = OneClickLockApp.lockOverlay;
		overlay.showOverlay();
		// After a 90 px move the window x reads 50. After the drag ends at 300,330 both
		// coordinates read 250 and are saved as strings, and the drag does not count as a tap, so
		// nothing locks.
		touch(overlay, MotionEvent.ACTION_DOWN, 100, 130);
		touch(overlay, MotionEvent.ACTION_MOVE, 190, 130);
		assertEquals(50, windowOf(overlay).x);
		touch(overlay, MotionEvent.ACTION_MOVE, 300, 330);
		touch(overlay, MotionEvent.ACTION_UP, 300, 330);
		assertEquals(250, windowOf(overlay).x);
		assertEquals(250, windowOf(overlay).y);
		assertEquals("250", LockHelper.getPref("position_x"));
		assertEquals("250", LockHelper.getPref("position_y"));
		assertFalse(locked());
	}

	@Test
	public void removeAdminLeavesAdminInactive() {
		activateAdmin();
		// The shadow had the admin active, so this checks that removeAdmin clears it.
		MyAdmin.removeAdmin(app);
		assertFalse(MyAdmin.isAdminActive(app));
	}

	@Test
	public void transparencySliderSetsButtonAlpha() {
		final ListView list = settingsList();
		// Sliding to 0 while the button is hidden only stores the value. Ticking the box then
		// shows the button with alpha 0 on both its icon and its normal background, and sliding to
		// 255 while it shows updates the icon at once.
		slide(list, "button_transparency", 0);
		assertEquals(0, AppSettings.getTransparency());
		assertNull(OneClickLockApp.lockOverlay.overlayView.getParent());
		row(list, "float_window_preference");
		assertEquals(0, OneClickLockApp.lockOverlay.lockButton.getDrawable().getAlpha());
		assertEquals(0, OneClickLockApp.lockOverlay.normalBackground.getAlpha());
		slide(list, "button_transparency", 255);
		assertEquals(255, OneClickLockApp.lockOverlay.lockButton.getDrawable().getAlpha());
	}

	@Test
	public void sizeSliderRescalesIcon() {
		final ListView list = settingsList();
		row(list, "float_window_preference");
		// At 150 percent the icon is 72 px wide, and at 0 percent it is 1 px wide, not 0.
		slide(list, "button_resize", 150);
		assertEquals(150, AppSettings.getButtonSize());
		assertEquals(72, OneClickLockApp.lockOverlay.lockButton.getDrawable().getIntrinsicWidth());
		slide(list, "button_resize", 0);
		assertEquals(1, OneClickLockApp.lockOverlay.lockButton.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void iconListShowsIconsAndPickChangesButton() {
		final ListView list = settingsList();
		row(list, "float_window_preference");
		row(list, "foreground_key");
		// The picker is the latest alert dialog. It has two entries, and the entry at index 1
		// carries an icon as its left compound drawable; picking it stores lock_blue, and a pixel
		// of the button's bitmap checks that the drawable changed.
		final ListView icons = ShadowAlertDialog.getLatestAlertDialog().getListView();
		assertEquals(2, icons.getCount());
		final View blue = icons.getAdapter().getView(1, null, icons);
		assertNotNull(((TextView) blue).getCompoundDrawables()[0]);
		icons.performItemClick(blue, 1, 1);
		assertEquals("lock_blue", AppSettings.getForegroundIcon());
		final Bitmap shown = ((BitmapDrawable) OneClickLockApp.lockOverlay.lockButton.getDrawable()).getBitmap();
		assertEquals(0xFF1565C0, shown.getPixel(24, 24));
	}

	@Test
	public void uninstallRowShowsFaq() {
		// The uninstall row opens a message dialog whose text is the faq_list string.
		row(settingsList(), "uninstall_preference");
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.faq_list), shadowOf(dialog).getMessage().toString());
	}
}
