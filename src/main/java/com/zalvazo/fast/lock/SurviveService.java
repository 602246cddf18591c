package com.zalvazo.fast.lock;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A started, sticky service: it keeps the app's process, and with it the floating button that
 * OneClickLockApp holds, running.
 */
public class SurviveService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}
}
