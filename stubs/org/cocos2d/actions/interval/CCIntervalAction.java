/* Stand-in for the 2D engine, which draws nothing: an action spread over its duration. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/**
 * The first step after start applies t = 0, each later step adds its dt, and the step that reaches
 * the duration applies t = 1 and ends the action (a zero duration ends at the first step).
 */
public class CCIntervalAction extends CCFiniteTimeAction {
	private float elapsed;
	private boolean firstTick = true;

	public CCIntervalAction(float duration) {
		super(duration);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		elapsed = 0;
		firstTick = true;
	}

	@Override
	public void step(float dt) {
		if (firstTick) {
			firstTick = false;
		} else {
			elapsed += dt;
		}
		update(timeUp() ? 1 : elapsed / duration);
	}

	@Override
	public boolean isDone() {
		return timeUp();
	}

	/** A tenth of a millisecond of tolerance for the rounding of summed frame times. */
	private boolean timeUp() {
		return elapsed + 1e-4f >= duration;
	}
}
