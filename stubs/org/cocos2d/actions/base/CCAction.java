/* Stand-in for the 2D engine, which draws nothing: something done to a node over frames. */
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

/** Started on its node, then stepped once per frame until isDone(). */
public abstract class CCAction {
	/** The node running the action, set by start. */
	protected CCNode target;

	/** Nothing in the stand-in copies actions: runAction and the wrappers keep the given one. */
	public CCAction copy() {
		return null;
	}

	public void start(CCNode aTarget) {
		target = aTarget;
	}

	/** Called once it is done. */
	public void stop() {
	}

	/** By default an action is done after one step. */
	public boolean isDone() {
		return true;
	}

	public abstract void step(float dt);

	/** Applies progress t, 0..1. */
	public void update(float t) {
	}
}
