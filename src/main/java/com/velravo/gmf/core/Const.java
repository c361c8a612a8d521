/*
 * Holds the log tag shared by this app's Log calls.
 */
package com.velravo.gmf.core;

/**
 *  Constants
 */
public final class Const {
	
	public static final String TAG = "GMFood";
}
