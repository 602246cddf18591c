/*
 * Click handler for the overlay view that locks the screen; the stored overlay is never read.
 */
package com.zalvazo.fast.lock;

import android.view.View;

class OverlayClickListener implements View.OnClickListener
{
	final LockOverlay overlay;

	OverlayClickListener(LockOverlay overlay)
	{
		this.overlay = overlay;
	}
	
	@Override
	public void onClick(View v)
	{
		LockHelper.lockScreen();
	}
}
