package com.velravo.gmf.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads text files from the application's assets.
 */
public class AssetsReaderUtil {

	/**
	 * @return the whole file at aAssetPath, read as UTF-8
	 */
	public static String assetsFileToString(Context aContext, String aAssetPath) throws IOException {
		InputStream input = aContext.getAssets().open(aAssetPath);
		try {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = input.read(buffer)) != -1) {
				output.write(buffer, 0, count);
			}
			return output.toString("UTF-8");
		} finally {
			input.close();
		}
	}
}
