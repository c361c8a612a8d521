/*
 * Each step, removes every invisible node in the list from both the scene and the list.
 */
package com.velravo.gmf.ui.game.actions;

import java.util.ArrayList;

import org.cocos2d.nodes.CCNode;

// -----------------------------------------------------------------------------------------------------------------
public class ProcessDrop extends ProcessBase {

	public ProcessDrop(ArrayList<? extends CCNode> elementsArr) {
		super(elementsArr);
	}

	@Override
	public void step(float dt) {
		// deleting others
		ArrayList<Integer> forDelete = new ArrayList<Integer>();
		int len = elementsArr.size();
		for (int i = len - 1; i >= 0; i--) {
			element = elementsArr.get(i);
			if(!element.getVisible())
			forDelete.add(i);
		}

		// Indices were collected from highest to lowest, so removing them in that order never
		// shifts an index still waiting. For example, [4, 1] removes 4 and then 1.
		for (int i = 0, n = forDelete.size(); i < n; i++) {
			elementsArr.get(forDelete.get(i)).removeFromParentAndCleanup(true);
			elementsArr.remove((int) forDelete.get(i));
		}

	}

}
