/*
 * Callbacks a PointerTracker uses to hit-test one tracked pointer and report each touch stage.
 */
package com.velravo.gmf.ui.controls;

public interface IPointerTrackerTarget {
	public boolean isTouch(float x, float y);
	public void onTouchBegin(float x, float y);
	public void onTouchMoved(float x, float y);
	public void onTouchEnd(float x, float y);
	public void onTouchCanceled();
}
