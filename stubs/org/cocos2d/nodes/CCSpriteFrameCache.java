/* Stand-in for the 2D engine, which draws nothing: the sprite frames of the loaded atlases. */
package org.cocos2d.nodes;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.cocos2d.types.CGRect;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CCSpriteFrameCache {
	private static CCSpriteFrameCache sharedInstance;
	private final Map<String, CCSpriteFrame> frames = new ConcurrentHashMap<String, CCSpriteFrame>();

	public static synchronized CCSpriteFrameCache sharedSpriteFrameCache() {
		if (sharedInstance == null) sharedInstance = new CCSpriteFrameCache();
		return sharedInstance;
	}

	/**
	 * Loads an atlas from the assets: the plist's frames -> name -> frame "{{x,y},{w,h}}", and its
	 * texture, the same path ending in .png. Returns the names added. A missing or broken file
	 * throws a RuntimeException wrapping the cause.
	 */
	public Set<String> addSpriteFrames(String plist) {
		CCTextureCache.sharedTextureCache().addImage(plist.replaceAll("\\.plist$", ".png"));
		Set<String> names = new LinkedHashSet<String>();
		try (InputStream in = CCDirector.theApp.getAssets().open(plist)) {
			XmlPullParser p = Xml.newPullParser();
			p.setInput(in, null);
			// The key naming each open dict: "" for the root, then "frames", then the frame name.
			Deque<String> dicts = new ArrayDeque<String>();
			String key = "";
			for (int e = p.next(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
				if (e == XmlPullParser.END_TAG && p.getName().equals("dict")) {
					dicts.pop();
				} else if (e != XmlPullParser.START_TAG) {
					continue;
				} else if (p.getName().equals("dict")) {
					dicts.push(key);
				} else if (p.getName().equals("key")) {
					key = p.nextText();
				} else if (p.getName().equals("string") && key.equals("frame") && dicts.size() == 3) {
					String[] v = p.nextText().replaceAll("[{}\\s]", "").split(",");
					String name = dicts.peek();
					frames.put(name, new CCSpriteFrame(name, CGRect.make(Float.parseFloat(v[0]),
							Float.parseFloat(v[1]), Float.parseFloat(v[2]), Float.parseFloat(v[3]))));
					names.add(name);
				}
			}
		} catch (IOException | XmlPullParserException e) {
			throw new RuntimeException("Cannot read atlas " + plist, e);
		}
		return names;
	}

	public void removeSpriteFrame(String name) {
		frames.remove(name);
	}

	/** Null if unknown. */
	public static CCSpriteFrame spriteFrameByName(String name) {
		return sharedSpriteFrameCache().frames.get(name);
	}

	/** Null if unknown. */
	public CCSpriteFrame getSpriteFrame(String name) {
		return frames.get(name);
	}
}
