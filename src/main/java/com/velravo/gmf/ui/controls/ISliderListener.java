/*
 * Notice a Slider sends after a drag changes its value.
 */
package com.velravo.gmf.ui.controls;

public interface ISliderListener {
	public void onMove(Slider sender);
}
