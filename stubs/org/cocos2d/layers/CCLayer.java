/* Stand-in for the 2D engine, which draws nothing: a node whose origin is its position. */
package org.cocos2d.layers;

import org.cocos2d.nodes.CCNode;

/**
 * Layers get no touches from the stand-in: touches reach the project only through the motion
 * listeners of CCTouchDispatcher, so the touch flag and the delegate hook keep nothing.
 */
public class CCLayer extends CCNode {
	public void setIsTouchEnabled(boolean enabled) {
	}

	public void registerWithTouchDispatcher() {
	}
}
