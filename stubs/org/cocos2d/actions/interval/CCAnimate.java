/* Stand-in for the 2D engine, which draws nothing: shows the frames of an animation on a sprite. */
package org.cocos2d.actions.interval;

import java.util.List;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;

/**
 * Lasts frames x delay until setDuration rescales it; frame i shows from t = i / frames. At the
 * end the sprite keeps the last frame, or gets back the frame it had at start if asked.
 */
public class CCAnimate extends CCIntervalAction {
	private final List<CCSpriteFrame> frames;
	private final boolean restoreOriginalFrame;
	private CCSpriteFrame original;

	private CCAnimate(CCAnimation animation, boolean restoreOriginalFrame) {
		super(animation.getFrames().size() * animation.getDelay());
		frames = animation.getFrames();
		this.restoreOriginalFrame = restoreOriginalFrame;
	}

	/** Restores the original frame at the end. */
	public static CCAnimate action(CCAnimation animation) {
		return new CCAnimate(animation, true);
	}

	public static CCAnimate action(CCAnimation animation, boolean restoreOriginalFrame) {
		return new CCAnimate(animation, restoreOriginalFrame);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		if (aTarget instanceof CCSprite) original = ((CCSprite) aTarget).displayedFrame();
	}

	@Override
	public void stop() {
		if (restoreOriginalFrame && target instanceof CCSprite) ((CCSprite) target).setDisplayFrame(original);
	}

	@Override
	public void update(float t) {
		if (frames.isEmpty() || !(target instanceof CCSprite)) return;
		((CCSprite) target).setDisplayFrame(frames.get(Math.min(frames.size() - 1, (int) (t * frames.size()))));
	}
}
