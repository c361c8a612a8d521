/* Stand-in for the 2D engine, which draws nothing: text drawn from a strip of fixed-size glyphs. */
package org.cocos2d.nodes;

import org.cocos2d.protocols.CCRGBAProtocol;

/** Anchored at its centre; the content size is one glyph per character, any character allowed. */
public class CCLabelAtlas extends CCNode implements CCRGBAProtocol {
	private String string_;
	private final int itemWidth_, itemHeight_;
	private int opacity_ = 255;

	private CCLabelAtlas(String text, int itemWidth, int itemHeight) {
		itemWidth_ = itemWidth;
		itemHeight_ = itemHeight;
		anchorPoint_.set(0.5f, 0.5f);
		show(text);
	}

	public static CCLabelAtlas label(String text, String charMapFile, int itemWidth, int itemHeight, char startChar) {
		return new CCLabelAtlas(text, itemWidth, itemHeight);
	}

	public void setString(String text) {
		show(text);
	}

	private void show(String text) {
		string_ = text;
		contentSize_.width = text.length() * itemWidth_;
		contentSize_.height = itemHeight_;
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
}
