package com.zalvazo.fast.lock;

import android.view.View;

/**
 * A click on the button locks the screen.
 */
class ButtonClickListener implements View.OnClickListener {
  final LockOverlay activity;

  ButtonClickListener(LockOverlay activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    LockHelper.lockScreen();
  }
}
