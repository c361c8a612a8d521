/* Stand-in for the 2D engine, which draws nothing: keeps the size of each loaded image, no pixels. */
package org.cocos2d.nodes;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.cocos2d.types.CGSize;

public class CCTextureCache {
	private static CCTextureCache sharedInstance;
	private final Map<String, CGSize> sizes = new ConcurrentHashMap<String, CGSize>();

	public static synchronized CCTextureCache sharedTextureCache() {
		if (sharedInstance == null) sharedInstance = new CCTextureCache();
		return sharedInstance;
	}

	/**
	 * Reads the width and height from the IHDR header of a PNG in the assets and returns them. A
	 * missing or short file throws a RuntimeException wrapping the IOException.
	 */
	public CGSize addImage(String path) {
		CGSize size = sizes.get(path);
		if (size == null) {
			byte[] header = new byte[24];
			try (DataInputStream in = new DataInputStream(CCDirector.theApp.getAssets().open(path))) {
				in.readFully(header);
			} catch (IOException e) {
				throw new RuntimeException("Cannot read image " + path, e);
			}
			ByteBuffer b = ByteBuffer.wrap(header);
			size = CGSize.make(b.getInt(16), b.getInt(20));
			sizes.put(path, size);
		}
		return size;
	}

	/** Unknown names are ignored. */
	public void removeTexture(String path) {
		sizes.remove(path);
	}
}
