/*
 * No-op listener, so subclasses such as Slider's override only the callbacks they need.
 */
package com.velravo.gmf.ui.controls;

public class SimpleButtonListener implements ISimpleButtonListener {
	public void onUp(SimpleButton sender) {

	}
	public void onMoving(SimpleButton sender) {

	}
	public void onDown(SimpleButton sender) {

	}
}
