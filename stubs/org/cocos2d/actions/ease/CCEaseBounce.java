/* Stand-in for the 2D engine, which draws nothing: runs an action with bounces at its end. */
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;

public class CCEaseBounce extends CCEaseAction {
	protected CCEaseBounce(CCIntervalAction inner) {
		super(inner);
	}

	public static CCEaseBounce action(CCIntervalAction action) {
		return new CCEaseBounce(action);
	}

	/** Reaches the end, falls back and rises again three times, smaller each time. */
	@Override
	protected float ease(float t) {
		float k = 7.5625f;
		if (t < 1 / 2.75f) return k * t * t;
		if (t < 2 / 2.75f) return k * (t -= 1.5f / 2.75f) * t + 0.75f;
		if (t < 2.5f / 2.75f) return k * (t -= 2.25f / 2.75f) * t + 0.9375f;
		return k * (t -= 2.625f / 2.75f) * t + 0.984375f;
	}
}
