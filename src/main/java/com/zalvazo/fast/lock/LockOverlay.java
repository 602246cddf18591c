/*
 * Owns the floating lock button window. The constructor inflates the layout, wires the touch and
 * click listeners, and sets up window parameters anchored at the top-left. It shows the window
 * only when device admin is active and the float setting is on. showOverlay reapplies the icon,
 * size, transparency and saved position, then re-adds the view. OverlayTouchListener writes lastX,
 * lastY and moved directly and calls updateOverlayPosition while a finger drags.
 */
package com.zalvazo.fast.lock;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.zalvazo.fast.lock.settings.AppSettings;

public class LockOverlay {
  int lastX;
  int lastY;
  /**
   * Subtracted from the raw touch point, so the window's top-left sits 50 px left of and 80 px
   * above the finger.
   */
  int touchOffsetX = 50;
  int touchOffsetY = 80;

  Drawable normalBackground = null;
  Drawable pressedBackground = null;
  private Drawable currentIcon = null;

  public String packageName = "com.zalvazo.fast.lock";

  boolean moved = false;
  OverlayTouchListener touchListener = new OverlayTouchListener(this);
  WindowManager windowManager = (WindowManager) OneClickLockApp.appContext.
    getSystemService(Context.WINDOW_SERVICE);

  LayoutInflater layoutInflater = LayoutInflater.from(OneClickLockApp.appContext);
  View overlayView;
  WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
  ImageButton lockButton;

  public LockOverlay() {
    normalBackground = OneClickLockApp.appContext.getResources().getDrawable(
      R.drawable.background_normal);
    pressedBackground = OneClickLockApp.appContext.getResources().getDrawable(
      R.drawable.background_pressed);
    // Mutating gives these drawables their own state, so the setAlpha calls in showOverlay do not
    // change other users of the same resource.
    normalBackground.mutate();
    pressedBackground.mutate();

    overlayView = layoutInflater.inflate(R.layout.overlay, null);

    lockButton = (ImageButton) overlayView.findViewById(R.id.lock_screen);
    lockButton.setBackgroundDrawable(pressedBackground);
    lockButton.setBackgroundDrawable(normalBackground);

    lockButton.setOnTouchListener(touchListener);
    overlayView.setOnTouchListener(touchListener);

    lockButton.setOnClickListener(new ButtonClickListener(this));
    overlayView.setOnClickListener(new OverlayClickListener(this));

    layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
    layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
    layoutParams.format = PixelFormat.RGBA_8888;
    // Not focusable, so key input keeps going to the app underneath.
    layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

    if (MyAdmin.isAdminActive(OneClickLockApp.appContext) && AppSettings.isFloatWindowEnabled())
    {
     showOverlay();
    }
  }

  final void updateOverlayPosition() {
    // The window moves only once the finger is more than 90 px from the current position on either
    // axis. From x=100, a finger at lastX 150 does nothing, but lastX 200 moves it and marks the
    // gesture as a drag.
    if (Math.abs(lastX - layoutParams.x) > 90 || Math.abs(lastY - layoutParams.y) > 90) {
      moved = true;
      layoutParams.x = lastX;
      layoutParams.y = lastY;
      lockButton.setBackgroundDrawable(normalBackground);
      windowManager.updateViewLayout(overlayView, layoutParams);
    }
  }

  public void removeOverlay() {
    windowManager.removeViewImmediate(overlayView);
  }

  public void showOverlay() {
    int transparency = AppSettings.getTransparency();


    currentIcon = OneClickLockApp.appContext.getResources().getDrawable(AppSettings.getIconResource(AppSettings.getForegroundIcon()));
    currentIcon = LockHelper.scaleDrawable(currentIcon);
    currentIcon.mutate();

    normalBackground.setAlpha(transparency);
    pressedBackground.setAlpha(transparency);
    currentIcon.setAlpha(transparency);

    lockButton.setImageDrawable(currentIcon);

    // The position comes from stored strings; a non-numeric value would throw
    // NumberFormatException here.
    lastX = layoutParams.x = Integer.valueOf(LockHelper.getPref("position_x"));
    lastY = layoutParams.y = Integer.valueOf(LockHelper.getPref("position_y"));

    // Removing first lets showOverlay be called repeatedly, since adding a view that is already
    // attached throws.
    try {
      windowManager.removeViewImmediate(overlayView);
    } catch (Exception e) {
      // Ignore if the view does not exists
    }
    windowManager.addView(overlayView, layoutParams);
  }
}
