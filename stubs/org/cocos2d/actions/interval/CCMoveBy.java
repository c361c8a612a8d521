/* Stand-in for the 2D engine, which draws nothing: moves a node by an offset. */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/** From where the node is at start, through its overridable setPosition(x, y). */
public class CCMoveBy extends CCIntervalAction {
	private final float dx, dy;
	private float startX, startY;

	private CCMoveBy(float duration, CGPoint delta) {
		super(duration);
		dx = delta.x;
		dy = delta.y;
	}

	public static CCMoveBy action(float duration, CGPoint delta) {
		return new CCMoveBy(duration, delta);
	}

	public static CCMoveBy action_4(float duration, CGPoint delta) {
		return new CCMoveBy(duration, delta);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		startX = aTarget.getPositionRef().x;
		startY = aTarget.getPositionRef().y;
	}

	@Override
	public void update(float t) {
		target.setPosition(startX + dx * t, startY + dy * t);
	}
}
