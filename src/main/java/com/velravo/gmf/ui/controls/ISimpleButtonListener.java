/*
 * Press, drag and release notices that a SimpleButton sends to its listener.
 */
package com.velravo.gmf.ui.controls;

public interface ISimpleButtonListener {
	public void onUp(SimpleButton sender);
	public void onMoving(SimpleButton sender);
	public void onDown(SimpleButton sender);
}
