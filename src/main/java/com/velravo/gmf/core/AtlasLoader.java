/*
 * Static helpers that load an image into the shared texture cache, or register a plist's sprite
 * frames and return the added frame names.
 */
package com.velravo.gmf.core;

import java.util.Set;

import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCTextureCache;

/**
 * Texture loader
 */
public class AtlasLoader {

	public static void initWithFileName(String aFile) {
		CCTextureCache.sharedTextureCache().addImage(aFile);
	}
	
	/**
	 * 引数の指定ファイルをplistとみなして読み込む。
	 */
	public static Set<String> loadPlist(String aFile) {
		return CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(aFile);
	}	

}
