/* Stand-in for the 2D engine, which draws nothing: runs actions together. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Done when all are done. */
public class CCSpawn extends CCIntervalAction {
	private final CCFiniteTimeAction[] actions;
	private final boolean[] done;

	private CCSpawn(CCFiniteTimeAction[] actions) {
		super(0);
		for (CCFiniteTimeAction a : actions) duration = Math.max(duration, a.getDuration());
		this.actions = actions;
		done = new boolean[actions.length];
	}

	public static CCSpawn actions(CCFiniteTimeAction... actions) {
		return new CCSpawn(actions);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		for (int i = 0; i < actions.length; i++) {
			done[i] = false;
			actions[i].start(aTarget);
		}
	}

	@Override
	public void step(float dt) {
		for (int i = 0; i < actions.length; i++) {
			if (done[i]) continue;
			actions[i].step(dt);
			// Stops each action as soon as it finishes; cocos2d stops them all together when the
			// spawn ends.
			if (actions[i].isDone()) {
				actions[i].stop();
				done[i] = true;
			}
		}
	}

	@Override
	public boolean isDone() {
		for (boolean d : done) {
			if (!d) return false;
		}
		return true;
	}
}
