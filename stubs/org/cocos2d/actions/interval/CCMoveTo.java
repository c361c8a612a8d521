/* Stand-in for the 2D engine, which draws nothing: moves a node to a point. */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/** From where the node is at start, through its overridable setPosition(x, y). */
public class CCMoveTo extends CCIntervalAction {
	protected float endX, endY;
	protected float startX, startY;

	protected CCMoveTo(float duration, CGPoint end) {
		super(duration);
		endX = end.x;
		endY = end.y;
	}

	public static CCMoveTo action(float duration, CGPoint position) {
		return new CCMoveTo(duration, position);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		startX = aTarget.getPositionRef().x;
		startY = aTarget.getPositionRef().y;
	}

	@Override
	public void update(float t) {
		target.setPosition(startX + (endX - startX) * t, startY + (endY - startY) * t);
	}
}
