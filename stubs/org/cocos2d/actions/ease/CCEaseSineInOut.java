/* Stand-in for the 2D engine, which draws nothing: runs an action slow at both ends. */
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;

public class CCEaseSineInOut extends CCEaseAction {
	private CCEaseSineInOut(CCIntervalAction inner) {
		super(inner);
	}

	public static CCEaseSineInOut action(CCIntervalAction action) {
		return new CCEaseSineInOut(action);
	}

	@Override
	protected float ease(float t) {
		return (float) (1 - Math.cos(Math.PI * t)) / 2;
	}
}
