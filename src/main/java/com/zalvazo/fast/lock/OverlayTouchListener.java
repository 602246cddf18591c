/*
 * Drives dragging and tapping of the floating button by writing the overlay's fields directly. A
 * down event shows the pressed background and clears the drag flag. A move event lets the overlay
 * jump once past its threshold. An up event either locks the screen for a tap or saves the new
 * position for a drag.
 */
package com.zalvazo.fast.lock;

import android.view.MotionEvent;
import android.view.View;

class OverlayTouchListener implements View.OnTouchListener
{
	final LockOverlay overlay;

	OverlayTouchListener(LockOverlay overlay)
	{
		this.overlay = overlay;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// The target position is recomputed on every event, so updateOverlayPosition always
		// compares against the latest finger point.
		overlay.lastX = (int) event.getRawX() - overlay.touchOffsetX;
		overlay.lastY = (int) event.getRawY() - overlay.touchOffsetY;

		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				overlay.moved = false;
				overlay.lockButton.setBackgroundDrawable(overlay.pressedBackground);
				overlay.windowManager
						.updateViewLayout(overlay.overlayView, overlay.layoutParams);
				break;
			}
			case MotionEvent.ACTION_UP:
			{
                // When the 90 px threshold was never crossed, the gesture counts as a tap: the
                // normal background is restored and the screen locks. After a drag, the window's
                // coordinates are saved for the next showOverlay.
                if (!overlay.moved)
                {
								overlay.lockButton.setBackgroundDrawable(overlay.normalBackground);
								overlay.windowManager.updateViewLayout(overlay.overlayView, overlay.layoutParams);
								LockHelper.lockScreen();
                }
                else
                {
                    LockHelper.setPref("position_x", String.valueOf(overlay.layoutParams.x));
                    LockHelper.setPref("position_y", String.valueOf(overlay.layoutParams.y));
                }
                break;
			}
			case MotionEvent.ACTION_MOVE:
			{
                overlay.updateOverlayPosition();
                break;
			}
		}
	    				
		// Consuming every event keeps the view's own click handling from running, so taps lock
		// only through the ACTION_UP branch above.
		return true;
	}
}
