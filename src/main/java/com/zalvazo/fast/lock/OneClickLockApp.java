/*
 * Sets the global context and then builds the single shared overlay, which needs that context.
 */
package com.zalvazo.fast.lock;

import android.app.Application;
import android.content.Context;

public class OneClickLockApp extends Application {
  public static Context appContext = null;
  public static LockOverlay lockOverlay;

  @Override
  public void onCreate() {
    super.onCreate();
    appContext = this;
    lockOverlay = new LockOverlay();
  }
}
