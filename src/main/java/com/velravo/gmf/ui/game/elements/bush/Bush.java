/*
 * Spawns bush pieces beside the player with a random sideways speed, lets the physics engine move
 * them, then fades them and returns them to a static pool. get reuses the pooled bush at the tail
 * only when its physics object no longer reports alive; otherwise it builds a new one. removeSelf
 * pushes onto the head, so the oldest returned bush is tried first. onRemove starts the fade, and
 * clear empties the pool.
 */
package com.velravo.gmf.ui.game.elements.bush;

import com.velravo.gmf.ui.game.GameController;
import com.velravo.gmf.ui.game.units.player.Player;
import com.velravo.gmf.ui.physic.Physic;
import com.velravo.gmf.ui.physic.PhysicBase;
import com.velravo.gmf.ui.physic.PhysicEngine;
import com.velravo.gmf.ui.physic.PhysicObject;

import java.util.LinkedList;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.types.CGPoint;

public class Bush extends PhysicBase {

	/**
	 * The list is static, so pooled bushes outlive a game until clear empties it.
	 */
	private static LinkedList<Bush> deleted = new LinkedList<Bush>();
	
	private GameController controller;

	public static Bush get(GameController controller, CGPoint offset) {
		Bush temp;
		// Only the tail entry is checked; if it is still alive a new bush is built even when other
		// pooled entries are free.
		if (deleted.isEmpty() || deleted.getLast().physicObject.isAlive()) {
			temp = new Bush(controller, offset);
		} else {
			temp = deleted.removeLast();
			temp.reset(controller, offset);
		}
		
		return temp;
	}

	public static void clear()
	{
		deleted.clear();
	}
	
	public Bush(GameController controller, CGPoint offset) {
		super("shotgun_bush.png");
		this.controller = controller;

		applyPhysic();

		initDirection(offset);
		setScale(0.5f);
	}

	private void initDirection(CGPoint offset) {
		if (controller.view.player.direction == Player.PLAYER_STATE_GO_RIGHT) {
			setFlipX(false);
			
			// This negates the caller's offset in place. With offset (10, 5) and the player facing
			// right, the bush appears at player + (-10, 5), and the caller's point now holds -10.
			offset.x *= -1;
			
			setPosition(CGPoint.ccpAdd(controller.view.player.getPositionRef(), offset));

			// Facing right, the bush flies left with an x speed in [-60, -20); facing left, the
			// other branch gives [20, 60). The upward speed is 50 in both cases.
			physicObject.setSpeed((float) (Math.random() * 40 - 60), 50);
		} else {
			setFlipX(true);

			setPosition(CGPoint.ccpAdd(controller.view.player.getPositionRef(), offset));

			physicObject.setSpeed((float) (Math.random() * 40 + 20), 50);
		}
	}

	public void reset(GameController controller, CGPoint offset) {
		this.controller = controller;

		physicObject.reset(this, Physic.PARTS_GROUP, Physic.COLIDE_GROUPS[Physic.PARTS_GROUP]);
		initPhysic();
		PhysicEngine.instance().add(physicObject);

		initDirection(offset);

		// A reused bush was hidden and faded to zero by its last removal, so visibility and
		// opacity must both be restored.
		setVisible(true);
		setOpacity(255);
	}

	@Override
	public void applyPhysic() {
		physicObject = PhysicEngine.instance().create(this, Physic.PARTS_GROUP, Physic.COLIDE_GROUPS[Physic.PARTS_GROUP]);
		initPhysic();
	}

	private void initPhysic() {
		physicObject.setSelfBounce(0.6f, 0.6f);
		physicObject.setSelfFriction(20f, 20f);

		physicObject.xDegreeOfFreedom = true;
		physicObject.yDegreeOfFreedom = true;

		physicObject.removeAfterStop = true;
	}

	@Override
	public void clearPhysic() {
		physicObject.removeImmediately = true;
	}

	@Override
	public void onRemove(PhysicObject self) {
		fadeOut(0);
	}

	public void fadeOut(float dt) {
		unschedule("fadeOut");
		// After one second of fading, CCCallFunc calls removeSelf by its method name, so that name
		// must stay unchanged.
		runAction(CCSequence.actions(CCFadeOut.action_2(1), CCCallFunc.action(this, "removeSelf")));
	}

	public void removeSelf() {
		setVisible(false);
		removeFromParentAndCleanup(true);
		deleted.addFirst(this);
	}
}
