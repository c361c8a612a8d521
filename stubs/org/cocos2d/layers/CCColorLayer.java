/* Stand-in for the 2D engine, which draws nothing: a solid rectangle of one colour. */
package org.cocos2d.layers;

import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.ccColor4B;

/** Anchored at its bottom-left unless set; its opacity is the colour's alpha. */
public class CCColorLayer extends CCLayer implements CCRGBAProtocol {
	private final ccColor4B color_;

	private CCColorLayer(ccColor4B color, float width, float height) {
		color_ = new ccColor4B(color.r, color.g, color.b, color.a);
		contentSize_.width = width;
		contentSize_.height = height;
	}

	public static CCColorLayer node(ccColor4B color, float width, float height) {
		return new CCColorLayer(color, width, height);
	}

	@Override
	public void setOpacity(int opacity) {
		color_.a = opacity;
	}

	@Override
	public int getOpacity() {
		return color_.a;
	}
}
