package com.velravo.gmf.utils;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Converts JSON arrays from the data files into engine types and string arrays.
 */
public class JSONHelper {

	/**
	 * @param aArray [x, y, width, height]
	 */
	public static CGRect toRect(JSONArray aArray) throws JSONException {
		return CGRect.make((float) aArray.getDouble(0), (float) aArray.getDouble(1),
				(float) aArray.getDouble(2), (float) aArray.getDouble(3));
	}

	/**
	 * @param aArray [x, y]
	 */
	public static CGPoint toPoint(JSONArray aArray) throws JSONException {
		return CGPoint.ccp((float) aArray.getDouble(0), (float) aArray.getDouble(1));
	}

	public static String[] toStringArray(JSONArray aArray) throws JSONException {
		String[] result = new String[aArray.length()];
		for (int i = 0; i < result.length; i++) {
			result[i] = aArray.getString(i);
		}
		return result;
	}

	/**
	 * @param aArray an array of string arrays
	 */
	public static String[][] to2DStringArray(JSONArray aArray) throws JSONException {
		String[][] result = new String[aArray.length()][];
		for (int i = 0; i < result.length; i++) {
			result[i] = toStringArray(aArray.getJSONArray(i));
		}
		return result;
	}
}
