/*
 * Settings screen of the app. onCreate attaches a preference fragment for R.xml.settings and
 * starts SurviveService. The fragment then calls onPreferenceScreenCreated, which looks up the
 * preferences and registers this activity as their listener. Changes to the float, transparency,
 * size and icon settings are written through AppSettings and pushed to the shared LockOverlay.
 * Menu items and two clickable preferences open store pages, share and email intents, or a FAQ
 * dialog. Every failure to start those intents is swallowed.
 */
package com.zalvazo.fast.lock;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvazo.fast.lock.settings.AppSettings;
import com.zalvazo.fast.lock.settings.OnPreferenceScreenCreatedListener;
import com.zalvazo.fast.lock.settings.PreferenceListFragment;
import com.zalvazo.fast.lock.utils.IconListPreference;
import com.zalvazo.fast.lock.utils.MessageDialog;
import com.zalvazo.fast.lock.utils.SeekBarPreference;

public class LockScreenMainActivity extends FragmentActivity
implements
Preference.OnPreferenceChangeListener,
Preference.OnPreferenceClickListener,
OnPreferenceScreenCreatedListener
{

	private Preference aboutPref;
	private Preference moreAppsPref;
	private Preference uninstallPref;
	private CheckBoxPreference floatWindowPref;
	private SeekBarPreference transparencyPref;
	private SeekBarPreference resizePref;
	private IconListPreference foregroundPref;


	/**
	 * Any failure to start the viewer, such as no app handling the URL, is ignored silently.
	 */
	private void openUrl(String url) {

		try {
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (final Exception e) {
		}
	}


	/**
	 * Builds a chooser for an email about translating. It bails out first if the app's own package
	 * info cannot be read.
	 */
	private void sendFeedbackEmail() {

		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
			if (pInfo == null) {
				return;
			}
		} catch (final PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		}
		final Intent mailIntent = new Intent(Intent.ACTION_SEND);
		mailIntent.setType("message/rfc822");
		mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {
				// to
			"feedback@mail.example"
		});
		mailIntent.putExtra(Intent.EXTRA_SUBJECT, "Volunteer to translate Lock Now");
		mailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mailIntent.putExtra(Intent.EXTRA_TEXT, "Thanks for your great help in advance, please let me know to which language you help translate.\n");
		startActivity(Intent.createChooser(mailIntent, "Select application to submit").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}


	/**
	 * Prompts for device admin when it is missing, then redraws the overlay if the float setting
	 * is on, so new settings become visible at once.
	 */
	private void refreshOverlay()
	{
		// ask for device admin rights if they are not granted yet
		MyAdmin.showAddAdminPrompt(this);
		if (AppSettings.isFloatWindowEnabled())
			OneClickLockApp.lockOverlay.showOverlay();
	}


	/**
	 * Only the screen built from R.xml.settings is wired; for any other id the preference fields
	 * stay null and the change and click handlers match nothing. Each lookup is cast to a fixed
	 * type, so the XML must declare these keys with matching classes.
	 */
	@Override
	public void onPreferenceScreenCreated(PreferenceScreen preferenceScreen, int id) {

		if (preferenceScreen == null) {
			return;
		}
		if (id == R.xml.settings)
		{

			aboutPref = preferenceScreen.findPreference("about_preference");
			try {
				final PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
				aboutPref.setSummary(pInfo.versionName);
			} catch (final PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				// Returning here also skips every listener registration below, leaving the screen
				// inert.
				return;
			}

			moreAppsPref = preferenceScreen.findPreference("more_apps_preference");
			moreAppsPref.setOnPreferenceClickListener(this);

			uninstallPref = preferenceScreen.findPreference("uninstall_preference");
			uninstallPref.setOnPreferenceClickListener(this);

			floatWindowPref = (CheckBoxPreference) preferenceScreen.findPreference("float_window_preference");
			floatWindowPref.setOnPreferenceChangeListener(this);

			transparencyPref = (SeekBarPreference) preferenceScreen.findPreference("button_transparency");
			resizePref = (SeekBarPreference) preferenceScreen.findPreference("button_resize");
			transparencyPref.setOnPreferenceChangeListener(this);
			resizePref.setOnPreferenceChangeListener(this);

			foregroundPref = (IconListPreference) preferenceScreen.findPreference("foreground_key");
			foregroundPref.setOnPreferenceChangeListener(this);
		}

	}




	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getActionBar().setDisplayShowHomeEnabled(true);
		}

		final FragmentManager fm = getSupportFragmentManager();
		// The fragment is added only when none exists, so an activity recreated after rotation
		// does not stack a second settings list.
		if (fm.findFragmentById(android.R.id.content) == null) {
			final PreferenceListFragment preferenceFrag = new PreferenceListFragment(R.xml.settings);
			fm.beginTransaction().add(android.R.id.content, preferenceFrag).commit();
		}

		// Launch the service if it's not started yet
		startService(new Intent(this, SurviveService.class));
	}


	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onMenuOpened(final int featureId, final Menu menu) {

		// Uses reflection to make overflow menu icons visible on the action bar's internal menu
		// class. Any failure simply leaves icons hidden.
		if ((featureId == android.view.Window.FEATURE_ACTION_BAR) && (menu != null) && menu.getClass().getSimpleName().equals("MenuBuilder")) {
			try {
				final java.lang.reflect.Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
				m.setAccessible(true);
				m.invoke(menu, true);
			} catch (final Exception e) {
			}
		}
		return super.onMenuOpened(featureId, menu);
	}


	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		if (item.getItemId() == R.id.rate) {
			try {
				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zalvazo.fast.lock"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (final Exception e) {
			}
		} else if (item.getItemId() == R.id.share) {
			try {
				final Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content));
				startActivity(Intent.createChooser(sendIntent, getString(R.string.share_title)));
			} catch (final Exception e) {
			}
		} else if (item.getItemId() == R.id.translate) {
			try {
				sendFeedbackEmail();
			} catch (final Exception e) {
			}
		} else if (item.getItemId() == R.id.comments) {
			try {
				AppSettings.sendEmail(this, "feedback@mail.example", "Comments for Lock Now", "");
			} catch (final Exception e) {
			}
		}
		// Every branch still falls through to the superclass, so the item is reported as handled
		// only if the superclass says so.
		return super.onOptionsItemSelected(item);
	}


	/**
	 * Returning true lets the preference save its new value. The icon branch returns false, so
	 * only AppSettings keeps that choice. Each setting is stored before refreshOverlay runs,
	 * because showOverlay reads it back from AppSettings.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference,
			Object newValue) {

		boolean result = false;
		if (preference == floatWindowPref)
		{

			result = true;
			// Enabling shows the overlay and then asks for device admin if it isn't granted yet.
			// Disabling removes the overlay while it is shown.
			if ((Boolean) newValue)
			{

				OneClickLockApp.lockOverlay.showOverlay();
				MyAdmin.showAddAdminPrompt(this);
			}
			else
			{
				// A parent exists only while the view is attached; removing an unattached view
				// would throw.
				if (OneClickLockApp.lockOverlay.overlayView.getParent() != null)
					OneClickLockApp.lockOverlay.removeOverlay();
			}
		} else if (preference == transparencyPref)
		{
			result = true;
			// The seek bar value goes through its string form, so any value that does not parse as
			// an integer throws NumberFormatException.
			AppSettings.setTransparency(Integer.valueOf(String.valueOf(newValue)));
			refreshOverlay();
		} else if (preference == resizePref)
		{
			result = true;
			AppSettings.setButtonSize(Integer.valueOf(String.valueOf(newValue)));
			refreshOverlay();
		} else if (preference == foregroundPref)
		{
			AppSettings.setForegroundIcon(String.valueOf(newValue));
			refreshOverlay();
		}
		return result;
	}


	/**
	 * Returns true only for the two preferences it handles, leaving default click handling for the
	 * rest.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {

		boolean result = false;
		if (preference == moreAppsPref)
		{
			result = true;
			openUrl("market://search?q=pub:Sample-Studio");
		}
		else if (preference == uninstallPref)
		{
			result = true;
			MessageDialog.show(this, R.string.faq_list);
		}
		return result;
	}

}
