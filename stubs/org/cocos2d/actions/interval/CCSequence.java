/* Stand-in for the 2D engine, which draws nothing: runs actions one after another. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** An action that ends starts the next in the same frame, with its t = 0 step. */
public class CCSequence extends CCIntervalAction {
	private final CCFiniteTimeAction[] actions;
	private int current;

	private CCSequence(CCFiniteTimeAction[] actions) {
		super(0);
		for (CCFiniteTimeAction a : actions) duration += a.getDuration();
		this.actions = actions;
	}

	public static CCSequence actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) {
		CCFiniteTimeAction[] all = new CCFiniteTimeAction[rest.length + 1];
		all[0] = first;
		System.arraycopy(rest, 0, all, 1, rest.length);
		return new CCSequence(all);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		current = 0;
		actions[0].start(aTarget);
	}

	@Override
	public void step(float dt) {
		while (current < actions.length) {
			CCFiniteTimeAction a = actions[current];
			a.step(dt);
			if (!a.isDone()) return;
			a.stop();
			if (++current < actions.length) actions[current].start(target);
			dt = 0;
		}
	}

	@Override
	public boolean isDone() {
		return current >= actions.length;
	}
}
