/*
 * Extends a list preference so that its picker dialog draws each entry's icon beside its label and
 * saves a pick on a single tap. The constructor loads every drawable of the array named by the
 * entryIcons attribute once. onPrepareDialogBuilder then pairs those drawables with the entries by
 * position.
 */
package com.zalvazo.fast.lock.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvazo.fast.lock.AttrIds;

/**
 * A ListPreference whose dialog shows each entry beside its icon, from the entryIcons array.
 */
public class IconListPreference extends ListPreference {
	private final Drawable[] icons;

	public IconListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		final TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.IconPreference);
		final TypedArray entryIcons = context.getResources().obtainTypedArray(
				a.getResourceId(AttrIds.IconPreference_entryIcons, 0));
		// a is only needed for the resource id, so it is recycled before the icon array is read.
		a.recycle();
		// icons is indexed by the same position as the entries, so entryIcons needs at least as
		// many items as android:entries, or getView throws for a later row.
		icons = new Drawable[entryIcons.length()];
		for (int i = 0; i < icons.length; i++) {
			icons[i] = entryIcons.getDrawable(i);
		}
		entryIcons.recycle();
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// Values are read once when the dialog is built, and the tapped row index picks the value
		// at the same index.
		final CharSequence[] values = getEntryValues();
		builder.setAdapter(new ArrayAdapter<CharSequence>(getContext(),
				android.R.layout.select_dialog_item, getEntries()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final TextView view = (TextView) super.getView(position, convertView, parent);
				view.setCompoundDrawablesWithIntrinsicBounds(icons[position], null, null, null);
				return view;
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final String value = values[which].toString();
				// callChangeListener lets an attached listener veto the pick, and a veto leaves
				// the stored value unchanged.
				if (callChangeListener(value)) {
					setValue(value);
				}
			}
		});
		// With the positive button cleared, tapping a row is the only way to choose.
		builder.setPositiveButton(null, null);
	}
}
