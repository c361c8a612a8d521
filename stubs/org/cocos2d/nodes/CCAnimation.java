/* Stand-in for the 2D engine, which draws nothing: sprite frames shown one after another. */
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;

public class CCAnimation {
	private final float delay_;
	private final List<CCSpriteFrame> frames_ = new ArrayList<CCSpriteFrame>();

	private CCAnimation(float delay) {
		delay_ = delay;
	}

	/** The name is only a label; delay is seconds per frame. */
	public static CCAnimation animation(String name, float delay) {
		return new CCAnimation(delay);
	}

	public void addFrame(CCSpriteFrame frame) {
		frames_.add(frame);
	}

	public List<CCSpriteFrame> getFrames() {
		return frames_;
	}

	public float getDelay() {
		return delay_;
	}
}
