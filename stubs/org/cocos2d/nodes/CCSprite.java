/* Stand-in for the 2D engine, which draws nothing: a node showing a sprite frame. */
package org.cocos2d.nodes;

import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/** Anchored at its centre; its content size is the size of the frame it shows (0x0 without). */
public class CCSprite extends CCNode implements CCRGBAProtocol {
	private CCSpriteFrame frame_;
	private int opacity_ = 255;
	private ccColor3B color_ = new ccColor3B(255, 255, 255);
	private boolean flipX_;

	public CCSprite() {
		anchorPoint_.set(0.5f, 0.5f);
	}

	/** A frame of an atlas loaded before; an unknown name throws. The flag is always false. */
	public CCSprite(String frameName, boolean unused) {
		this();
		CCSpriteFrame frame = CCSpriteFrameCache.spriteFrameByName(frameName);
		if (frame == null) throw new IllegalArgumentException("No sprite frame " + frameName);
		show(frame);
	}

	public static CCSprite sprite(String frameName, boolean unused) {
		return new CCSprite(frameName, unused);
	}

	/** The whole image of an asset file, loaded into the texture cache. */
	public static CCSprite sprite(String imagePath) {
		CCSprite sprite = new CCSprite();
		CGSize size = CCTextureCache.sharedTextureCache().addImage(imagePath);
		sprite.show(new CCSpriteFrame(imagePath, CGRect.make(0, 0, size.width, size.height)));
		return sprite;
	}

	public void init(CCSpriteFrame frame) {
		show(frame);
	}

	/** Null keeps the current frame. */
	public void setDisplayFrame(CCSpriteFrame frame) {
		show(frame);
	}

	public CCSpriteFrame displayedFrame() {
		return frame_;
	}

	private void show(CCSpriteFrame frame) {
		if (frame == null) return;
		frame_ = frame;
		contentSize_.width = frame.rect.size.width;
		contentSize_.height = frame.rect.size.height;
	}

	public void setFlipX(boolean flip) {
		flipX_ = flip;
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
