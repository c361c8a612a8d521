/* Stand-in for the 2D engine, which draws nothing: waits. */
package org.cocos2d.actions.interval;

public class CCDelayTime extends CCIntervalAction {
	private CCDelayTime(float duration) {
		super(duration);
	}

	public static CCDelayTime action(float duration) {
		return new CCDelayTime(duration);
	}

	public static CCDelayTime action_2(float duration) {
		return new CCDelayTime(duration);
	}
}
