/*
 * Keeps one direction sign in the elements layer. Signs that drift past either element edge fade
 * out and are handed to the controller's removeElement, and when none remain a new one fades in.
 * The new sign is given the edge on the side the player is heading.
 */
package com.velravo.gmf.ui.game.actions;

import com.velravo.gmf.ui.game.GameController;
import com.velravo.gmf.ui.game.elements.directionSign.DirectionSing;
import com.velravo.gmf.ui.game.parallax.Parallax;
import com.velravo.gmf.ui.game.units.player.Player;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.types.CGPoint;

//-----------------------------------------------------------------------------------------------------------------
public class SignGeneratorAction extends CCAction {
	private GameController controller;
	private Parallax parallax;
	private ArrayList<DirectionSing> elements;

	public SignGeneratorAction(GameController controller) {
		this.controller = controller;
		elements = controller.model.elements;
		parallax = controller.view.parallax;
	}

	@Override
	public CCAction copy() {
		return null;
	}

	@Override
	public void update(float t) {
	}

	@Override
	public boolean isDone() {
		return false;
	}

	@Override
	public void step(float dt) {
		// Uses the right edge when the player goes right and the left edge otherwise. The value is
		// passed to DirectionSing along with the current distance.
		float sign = (controller.view.player.direction == Player.PLAYER_STATE_GO_RIGHT)? GameController.ELEMENTS_RIGHT_EDGE : GameController.ELEMENTS_LEFT_EDGE;
		
		// cleaning waste data
		int len = elements.size();
		ArrayList<Integer> forDelete = new ArrayList<Integer>();
		DirectionSing elementNode;
		for (int i = len - 1; i >= 0; i--) {
			elementNode = elements.get(i);
			CGPoint pos = elementNode.getPositionRef();
			// Off-band signs leave the list now but stay in the scene for the 1-second fade, after
			// which removeElement is called with the node.
			if (pos.x < GameController.ELEMENTS_LEFT_EDGE || pos.x > GameController.ELEMENTS_RIGHT_EDGE) {
				forDelete.add(i);
				elementNode.runAction(CCSequence.actions(CCFadeOut.action_2(1),
						CCCallFuncND.action(controller, "removeElement", elementNode)
						));
			}
		}
        // deleting others
		len = forDelete.size();
		// Indices are in descending order, so each removal keeps the remaining ones valid.
		for (int i = 0; i<len; i++) {
			elements.remove((int)forDelete.get(i));
		}
		
		// adding new sign
		if (elements.size()<1) {
			elementNode = new DirectionSing(controller.model.getDistance(), sign);
			elementNode.setScale(0.5f);
			elementNode.runAction(CCFadeIn.action_2(2));
			parallax.getChild(Parallax.PARALLAX_LAYER_ELEMENTS).addChild(elementNode, 0);
			elements.add(elementNode);
		}

	}

}
