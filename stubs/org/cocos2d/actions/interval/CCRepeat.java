/* Stand-in for the 2D engine, which draws nothing: runs an action a number of times. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Each run after the first starts in the frame the previous one ends, with its t = 0 step. */
public class CCRepeat extends CCIntervalAction {
	private final CCFiniteTimeAction inner;
	private final int times;
	private int count;

	private CCRepeat(CCFiniteTimeAction inner, int times) {
		super(inner.getDuration() * times);
		this.inner = inner;
		this.times = times;
	}

	public static CCRepeat action(CCFiniteTimeAction action, int times) {
		return new CCRepeat(action, times);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		count = 0;
		inner.start(aTarget);
	}

	@Override
	public void step(float dt) {
		inner.step(dt);
		if (inner.isDone()) {
			inner.stop();
			if (++count < times) {
				inner.start(target);
				inner.step(0);
			}
		}
	}

	@Override
	public boolean isDone() {
		return count >= times;
	}
}
