/* Stand-in for the 2D engine, which draws nothing: repeats an action endlessly. */
package org.cocos2d.actions.base;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

/** Keeps the given action (no copy) and starts it again, with its t = 0 step, each time it ends. */
public class CCRepeatForever extends CCAction {
	private final CCIntervalAction inner;

	private CCRepeatForever(CCIntervalAction inner) {
		this.inner = inner;
	}

	public static CCRepeatForever action(CCIntervalAction action) {
		return new CCRepeatForever(action);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		inner.start(aTarget);
	}

	@Override
	public void step(float dt) {
		inner.step(dt);
		if (inner.isDone()) {
			inner.start(target);
			inner.step(0);
		}
	}

	@Override
	public boolean isDone() {
		return false;
	}
}
