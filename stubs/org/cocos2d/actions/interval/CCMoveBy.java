/* Stand-in for the 2D engine, which draws nothing: moves a node by an offset. */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/** A move to where the node is at start plus the offset. */
public class CCMoveBy extends CCMoveTo {
	private final float dx, dy;

	private CCMoveBy(float duration, CGPoint delta) {
		super(duration, delta);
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
		endX = startX + dx;
		endY = startY + dy;
	}
}
