/*
 * Each step, drops nodes that are hidden or whose x lies outside the ELEMENTS_LEFT_EDGE to
 * ELEMENTS_RIGHT_EDGE band, taking them out of the scene and out of the list.
 */
package com.velravo.gmf.ui.game.actions;

import com.velravo.gmf.ui.game.GameController;

import java.util.ArrayList;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

// -----------------------------------------------------------------------------------------------------------------
public class ProcessElements extends ProcessBase {

	public ProcessElements(ArrayList<CCNode> elementsArr) {
		super(elementsArr);
	}

	@Override
	public void step(float dt) {
		CGPoint pos = CGPoint.zero();

		// deleting others
		int len = elementsArr.size();
		ArrayList<Integer> forDelete = new ArrayList<Integer>();
		for (int i = len - 1; i >= 0; i--) {
			element = elementsArr.get(i);
			pos = element.getPositionRef();
			if (!element.getVisible() || pos.x < GameController.ELEMENTS_LEFT_EDGE || pos.x > GameController.ELEMENTS_RIGHT_EDGE) {
				forDelete.add(i);
			}
		}

		// forDelete is in descending index order, so each removal leaves the indices still queued
		// pointing at the same nodes.
		for (int i = 0, n = forDelete.size(); i < n; i++) {
			elementsArr.get(forDelete.get(i)).removeFromParentAndCleanup(true);
			elementsArr.remove((int) forDelete.get(i));
		}

	}

}
