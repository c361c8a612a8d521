/*
 * A node whose setPosition also lays out a row of other nodes, each offset from the new position
 * by its index times shift.
 */
package com.velravo.gmf.utils;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class PositionContainer extends CCNode {

	public CCNode[] movebleChildren;
	protected CGPoint shift;

	public PositionContainer() {
		this(null);
	}

	public PositionContainer(CCNode[] nodes) {
		this(nodes, null);
	}

	public PositionContainer(CCNode[] nodes, CGPoint shift) {
		this.movebleChildren = nodes;
		if (shift != null) {
			this.shift = shift;
		} else {
			this.shift = CGPoint.make(0, 0);
		}
	}

	/**
	 * Changes the point in place; the nodes move only on the next setPosition.
	 */
	public void setShift(float x, float y) {
		shift.x = x;
		shift.y = y;
	}

	public void setSelfPosition(float x, float y) {
		super.setPosition(x, y);
	}

	@Override
	public void setPosition(float x, float y) {
		// With shift (10,0) and position (100,50), nodes 0, 1 and 2 go to (100,50), (110,50) and
		// (120,50); null entries are skipped.
		super.setPosition(x, y);
		if (movebleChildren != null) {
			for (int i = 0; i < movebleChildren.length; i++) {
				if (movebleChildren[i] != null) {
					movebleChildren[i].setPosition(shift.x * i + x,
							shift.y * i + y);
				}
			}
		}
	}

}
