/* Stand-in for the 2D engine, which draws nothing: an action with a duration. */
package org.cocos2d.actions.base;

public abstract class CCFiniteTimeAction extends CCAction {
	/** Seconds. */
	protected float duration;

	protected CCFiniteTimeAction(float duration) {
		this.duration = duration;
	}

	public float getDuration() {
		return duration;
	}

	/** Rescales the action, also while it runs. */
	public void setDuration(float duration) {
		this.duration = duration;
	}
}
