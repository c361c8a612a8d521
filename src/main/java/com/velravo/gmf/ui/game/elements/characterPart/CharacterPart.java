/*
 * Breaks a character into numbered body-part sprites that the physics engine throws outward. Once
 * the engine removes them, they fade out and go back into a pool. The pools are kept per sprite
 * name because reset never changes the sprite frame, so a reused part must come from the pool for
 * the same character name and number. partWithNumber takes a free pooled part or builds a new one
 * and adds it to the characters parallax layer. onRemove starts the half-second fade that ends in
 * removeSelf.
 */
package com.velravo.gmf.ui.game.elements.characterPart;

import com.velravo.gmf.ui.game.GameController;
import com.velravo.gmf.ui.game.parallax.Parallax;
import com.velravo.gmf.ui.game.units.CharacterUnit;
import com.velravo.gmf.ui.game.units.player.Player;
import com.velravo.gmf.ui.physic.Physic;
import com.velravo.gmf.ui.physic.PhysicBase;
import com.velravo.gmf.ui.physic.PhysicEngine;
import com.velravo.gmf.ui.physic.PhysicObject;

import java.util.HashMap;
import java.util.LinkedList;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;

public class CharacterPart extends PhysicBase {
	/**
	 * There is one list per sprite name, created on first use by getDeleted; entries enter at the
	 * head and are taken from the tail.
	 */
	private static HashMap<String, LinkedList<CharacterPart>> deleted = new HashMap<String, LinkedList<CharacterPart>>();
	private CharacterUnit unit;
	private String spriteName;
	private GameController controller;

	public static CharacterPart partWithNumber(int number, GameController controller, CharacterUnit character, CGPoint offset) {
		LinkedList<CharacterPart> current = getDeleted(getSpriteName(number, character));
		
		CharacterPart part;
		
		// The tail entry is reused only once its physics object no longer reports alive; otherwise
		// a fresh part is made.
		if (current.isEmpty() || current.getLast().physicObject.isAlive()) {
			part = new CharacterPart(number, controller, character, offset);
		} else {
			part = current.removeLast();
			part.reset(number, controller, character, offset);
		}

		controller.view.parallax.getChild(Parallax.PARALLAX_LAYER_CHARACTERS).addChild(part, 1);

		return part;
	}
	
	private static LinkedList<CharacterPart> getDeleted(String spriteName)
	{
		if(!deleted.containsKey(spriteName))
		{
			deleted.put(spriteName, new LinkedList<CharacterPart>());
		}
		
		return deleted.get(spriteName);
	}

	public static void clear()
	{
		deleted.clear();
	}
	
	private static String getSpriteName(int number, CharacterUnit character)
	{
		// The number is padded to two digits after "_part_00": part 3 gives
		// "<name>_part_0003.png", part 12 gives "<name>_part_0012.png", and 100 or more gives
		// three digits.
		return new StringBuilder(String.valueOf(character.name)).append("_part_00").append((number < 10) ? ("0" + number) : number).append(".png").toString();
	}
	
	public CharacterPart(int number, GameController controller, CharacterUnit character, CGPoint offset) {
		unit = character;
		spriteName = getSpriteName(number, character);
		
		CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(spriteName);
		
		init(frame);
		this.controller = controller;
		
		// The offset scales with the character. A character at (100, 50) with scale 0.5 and offset
		// (20, 40) puts the part at (110, 70).
		setPosition(CGPoint.ccpAdd(character.getPosition(), CGPoint.ccpMult(offset, character.getScale())));
		setScale(character.getScale());
		
		applyPhysic();
		initDirection();
	}

	private void initDirection() {
		// Facing right, the part's flip is the opposite of the character's and the x speed is in
		// [50, 150). Facing left, the flip matches and the x speed is in [-150, -50). The upward
		// speed is in [50, 150) either way.
		if (controller.view.player.direction == Player.PLAYER_STATE_GO_RIGHT) {
			// Physics
			setFlipX(!unit.getFlip());
			physicObject.setSpeed((float) (Math.random() * 100 + 50), (float) (Math.random() * 100 + 50));
		} else {
			// Physics
			setFlipX(unit.getFlip());
			physicObject.setSpeed((float) (Math.random() * 100 - 150), (float) (Math.random() * 100 + 50));
		}
		
	}
	
	public void reset(int number, GameController controller, CharacterUnit character, CGPoint offset) {
		this.controller = controller;
		this.unit = character;
		
		setPosition(CGPoint.ccpAdd(character.getPosition(), CGPoint.ccpMult(offset, character.getScale())));
		setScale(character.getScale());

		// Physic
		physicObject.reset(this, Physic.PARTS_GROUP, Physic.COLIDE_GROUPS[Physic.PARTS_GROUP]);
		initPhysic();
		PhysicEngine.instance().add(physicObject);
		// Directions
		initDirection();
		// Other
		setVisible(true);
		// Opacity is restored because the last fade left it at zero.
		setOpacity(255);
	}
	
	@Override
	public void onRemove(PhysicObject self) {
		fadeOut(0);
	}

	public void fadeOut(float dt) {
		runAction(CCSequence.actions(
				CCFadeOut.action_2(0.5f), 
				CCCallFunc.action(this, "removeSelf")));
	}
	public void removeSelf() {
		// The physics object is flagged for immediate removal before the part is detached and
		// pooled.
		clearPhysic();
		setVisible(false);
		removeFromParentAndCleanup(true);
		// The part is pooled under its stored sprite name, the same key partWithNumber looks up.
		getDeleted(spriteName).addFirst(this);
	}

	@Override
	public void applyPhysic() {
		physicObject = PhysicEngine.instance().create(this, Physic.PARTS_GROUP, Physic.COLIDE_GROUPS[Physic.PARTS_GROUP]);
		initPhysic();
	}

	private void initPhysic() {
		physicObject.setSelfBounce(0.6f, 0.6f);
		physicObject.setSelfFriction(90f, 90f);

		physicObject.xDegreeOfFreedom = true;
		physicObject.yDegreeOfFreedom = true;

		physicObject.removeAfterStop = true;
	}

	@Override
	public void clearPhysic() {
		physicObject.removeImmediately = true;
	}
}
