/*
 * Static helpers shared by the overlay and its listeners. They scale the button icon to the size
 * setting, read and write string values in the default shared preferences, and lock the device.
 * Each helper reads OneClickLockApp.appContext, so it must run after the application's onCreate
 * has set that field.
 */
package com.zalvazo.fast.lock;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.zalvazo.fast.lock.settings.AppSettings;

public class LockHelper {
	public static Drawable scaleDrawable(Drawable d) {
		Bitmap originalBitmap = ((BitmapDrawable) d).getBitmap();
		float density = OneClickLockApp.appContext.getResources()
				.getDisplayMetrics().density;

		// The button size is a percentage scaled by screen density. For example, density 2.0 and
		// size 50 give a scale of 1.0, so a 64 px icon stays 64 px, while size 25 shrinks it to 32
		// px.
		float scale = density * AppSettings.getButtonSize() / 100.0F;

		int scaledSizeW = (int) (originalBitmap.getWidth() * scale);
		int scaledSizeH = (int) (originalBitmap.getHeight() * scale);

		// Each side is clamped to at least 1 px, because createScaledBitmap rejects a zero width
		// or height, which a tiny scale would otherwise produce.
		scaledSizeW = scaledSizeW > 1 ? scaledSizeW : 1;
		scaledSizeH = scaledSizeH > 1 ? scaledSizeH : 1;

		Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap,
				scaledSizeW, scaledSizeH, false);
		return new BitmapDrawable(scaledBitmap);
	}

	public static String getPref(String pref) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(OneClickLockApp.appContext);
		// Any key that has never been written reads back as "50", so an overlay with no saved
		// position starts at 50,50.
		return sharedPreferences.getString(pref, "50");
	}

	public static void lockScreen() {
		DevicePolicyManager devicePolicyManager = (DevicePolicyManager) OneClickLockApp.appContext.
				getSystemService(Context.DEVICE_POLICY_SERVICE);
		PowerManager powerManager = (PowerManager) OneClickLockApp.appContext.getSystemService(Context.POWER_SERVICE);
		// Locks only while the screen is on and device admin is active, since lockNow throws
		// SecurityException without it.
		if (powerManager.isScreenOn() && MyAdmin.isAdminActive(OneClickLockApp.appContext)) {
			devicePolicyManager.lockNow();
		}
	}

	public static void setPref(String pref, String val) {
		SharedPreferences sharedPreferences = PreferenceManager
			      .getDefaultSharedPreferences(OneClickLockApp.appContext);
    
    SharedPreferences.Editor sharedPrefEditor = sharedPreferences.edit();
    sharedPrefEditor.putString(pref, val);
    // commit writes synchronously, so a saved position can be read back at once by the next
    // showOverlay.
    sharedPrefEditor.commit();
	}
}
