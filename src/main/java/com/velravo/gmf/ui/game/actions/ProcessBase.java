/*
 * Base action that holds a list of nodes and one current node, and never finishes on its own. copy
 * shares the same list and node reference instead of duplicating them.
 */
package com.velravo.gmf.ui.game.actions;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class ProcessBase extends CCAction{
	
	protected ArrayList<? extends CCNode> elementsArr;
	protected CCNode element;
	
	public ProcessBase(ArrayList<? extends CCNode> elementsArr) {
		this.elementsArr = elementsArr;
	}
	
	
	@Override
	public CCAction copy() {
		ProcessBase pe = new ProcessBase(this.elementsArr);
		pe.element = element;
		return pe;
	}

	@Override
	public boolean isDone() {
		return false;
	}

	@Override
	public void step(float dt) {
	}

	@Override
	public void update(float time) {
	}

}
