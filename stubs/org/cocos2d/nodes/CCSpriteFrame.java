/* Stand-in for the 2D engine, which draws nothing: a named rectangle of a texture. */
package org.cocos2d.nodes;

import org.cocos2d.types.CGRect;

public class CCSpriteFrame {
	private final String name;
	final CGRect rect;

	CCSpriteFrame(String name, CGRect rect) {
		this.name = name;
		this.rect = rect;
	}

	/** The frame name in its atlas, or the image path of a sprite made from an image file. */
	public String getName() {
		return name;
	}
}
