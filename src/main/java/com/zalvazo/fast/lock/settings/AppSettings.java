package com.zalvazo.fast.lock.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalvazo.fast.lock.OneClickLockApp;

/**
 * The floating button's settings, under the keys and with the defaults of their rows in
 * res/xml/settings.xml, so that the settings screen and the button agree.
 */
public class AppSettings {
	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(OneClickLockApp.appContext);
	}

	public static boolean isFloatWindowEnabled() {
		return prefs().getBoolean("float_window_preference", false);
	}

	/** The drawable alpha, from 0 (invisible) to 255 (opaque). */
	public static int getTransparency() {
		return prefs().getInt("button_transparency", 255);
	}

	public static void setTransparency(int transparency) {
		prefs().edit().putInt("button_transparency", transparency).commit();
	}

	/** The button's size in percent. */
	public static int getButtonSize() {
		return prefs().getInt("button_resize", 100);
	}

	public static void setButtonSize(int size) {
		prefs().edit().putInt("button_resize", size).commit();
	}

	/** The chosen icon's entry value, which is the name of its drawable. */
	public static String getForegroundIcon() {
		return prefs().getString("foreground_key", "lock_red");
	}

	public static void setForegroundIcon(String icon) {
		prefs().edit().putString("foreground_key", icon).commit();
	}

	public static int getIconResource(String icon) {
		return OneClickLockApp.appContext.getResources().getIdentifier(icon, "drawable",
				OneClickLockApp.appContext.getPackageName());
	}

	public static void sendEmail(Context context, String to, String subject, String body) {
		final Intent mailIntent = new Intent(Intent.ACTION_SEND).setType("message/rfc822")
				.putExtra(Intent.EXTRA_EMAIL, new String[] { to })
				.putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, body);
		context.startActivity(Intent.createChooser(mailIntent, "Select application to submit")
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
