package com.velravo.gmf.utils;

/**
 * Implemented by objects that react to the back button.
 */
public interface IBackListener {
	void onBackPressed();
}
