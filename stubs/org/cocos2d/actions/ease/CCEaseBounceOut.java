/* Stand-in for the 2D engine, which draws nothing: runs an action with bounces at its end. */
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;

/** The same curve as CCEaseBounce. */
public class CCEaseBounceOut extends CCEaseBounce {
	private CCEaseBounceOut(CCIntervalAction inner) {
		super(inner);
	}

	public static CCEaseBounceOut action(CCIntervalAction action) {
		return new CCEaseBounceOut(action);
	}
}
