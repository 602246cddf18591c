/*
 * Click handler that locks the screen through LockHelper; the stored overlay reference is never
 * read.
 */
package com.zalvazo.fast.lock;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
  final LockOverlay overlay;

  ButtonClickListener(LockOverlay overlay) {
    this.overlay = overlay;
  }

  @Override
  public void onClick(View v) {
    LockHelper.lockScreen();
  }
}
