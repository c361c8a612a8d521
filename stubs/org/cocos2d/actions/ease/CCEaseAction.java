/* Stand-in for the 2D engine, which draws nothing: runs an action along an easing curve. */
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

/** Same duration and end as the inner action; only the progress in between is bent. */
public abstract class CCEaseAction extends CCIntervalAction {
	private final CCIntervalAction inner;

	protected CCEaseAction(CCIntervalAction inner) {
		super(inner.getDuration());
		this.inner = inner;
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		inner.start(aTarget);
	}

	@Override
	public void stop() {
		inner.stop();
	}

	@Override
	public void update(float t) {
		inner.update(t >= 1 ? 1 : ease(t));
	}

	protected abstract float ease(float t);
}
