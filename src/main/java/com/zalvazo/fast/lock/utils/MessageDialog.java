package com.zalvazo.fast.lock.utils;

import android.app.AlertDialog;
import android.content.Context;

/** An alert dialog that shows a string, with an OK button. */
public class MessageDialog {
	public static void show(Context context, int messageId) {
		new AlertDialog.Builder(context).setMessage(messageId)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
