/* Stand-in for the 2D engine, which draws nothing: a line of text in a system font. */
package org.cocos2d.nodes;

import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.ccColor3B;

/** Anchored at its centre; the font is not looked up, the content size is an estimate. */
public class CCLabel extends CCNode implements CCRGBAProtocol {
	private final String string_;
	private int opacity_ = 255;
	private ccColor3B color_ = new ccColor3B(255, 255, 255);

	private CCLabel(String text, float fontSize) {
		string_ = text;
		anchorPoint_.set(0.5f, 0.5f);
		contentSize_.width = text.length() * fontSize * 0.6f;
		contentSize_.height = fontSize;
	}

	public static CCLabel makeLabel(String text, String fontName, float fontSize) {
		return new CCLabel(text, fontSize);
	}

	public String getString() {
		return string_;
	}

	@Override
	public void setOpacity(int opacity) {
		opacity_ = opacity;
	}

	@Override
	public int getOpacity() {
		return opacity_;
	}

	public void setColor(ccColor3B color) {
		color_ = color;
	}
}
