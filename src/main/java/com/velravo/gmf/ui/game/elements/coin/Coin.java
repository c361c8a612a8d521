/*
 * Drops a collectable coin at a fixed height below a character, pushes it sideways and upward
 * through the physics engine, and adds it to the model's coin list. On the first collision that
 * super.colide accepts, it adds its nominal to money and collectedMoney, plays a sound, updates
 * the money label, and leaves the scene and the coin list. Removed coins go straight into a static
 * pool with no fade. get reuses the tail entry once its physics object no longer reports alive.
 */
package com.velravo.gmf.ui.game.elements.coin;

import com.velravo.gmf.R;
import com.velravo.gmf.ui.game.GameController;
import com.velravo.gmf.ui.game.units.CharacterUnit;
import com.velravo.gmf.ui.game.units.player.Player;
import com.velravo.gmf.ui.physic.Physic;
import com.velravo.gmf.ui.physic.PhysicBase;
import com.velravo.gmf.ui.physic.PhysicEngine;
import com.velravo.gmf.ui.physic.PhysicObject;

import java.util.LinkedList;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGRect;

public class Coin extends PhysicBase {
	private static LinkedList<Coin> deleted = new LinkedList<Coin>();
	
	private boolean alive = true;
	/**
	 * Every coin, new or reused, starts at this y; only x comes from the character.
	 */
	public static final float COIN_Y = 80;
	private GameController controller;
	private CCSprite self;
	public int nominal;

	public static Coin get(CharacterUnit character, GameController controller) {
		Coin coin;
		
		if (deleted.isEmpty() || deleted.getLast().physicObject.isAlive()) {
			coin = new Coin(character, controller);
		} else {
			coin = deleted.removeLast();
			coin.reset(character, controller);
		}
		
		// get registers the coin with the model but does not attach it to any node, so the caller
		// has to add it to the scene.
		controller.model.coins.add(coin);
		
		return coin;
	}

	public static void clear()
	{
		deleted.clear();
	}
	
	public Coin(CharacterUnit character, GameController controller) {
		this(character.getPositionRef().x, controller);
		
		// The x-only constructor applies no impulse, so a coin made with it does not start moving
		// on its own.
		initImpulse();
	}

	public Coin(float x, GameController controller) {

		// The collision box is 50 wide and 100 tall, centred on x and rising from the coin's base.
		colisionOffset = CGRect.make(-25, 0, 50, 100);

		this.controller = controller;

		self = CCSprite.sprite("coin_0000.png", false);
		addChild(self, 1);
		setPosition(x, COIN_Y);
		// The animation runs on the child sprite. removeFromParentAndCleanup stops the actions of
		// the node and its children, so reset starts the animation again.
		self.runAction(controller.context.getForeverActionByKey("coin", false));
		nominal = 1;

		setScale(0.75f);
		
		physicObject = PhysicEngine.instance().create(this, Physic.PASIV_GROUP, Physic.COLIDE_GROUPS[Physic.PASIV_GROUP]);
		initPhysic();
	}
	
	public void reset(CharacterUnit character, GameController controller) {
		this.controller = controller;

		alive = true;
		
		setPosition(character.getPositionRef().x, COIN_Y);
		self.runAction(controller.context.getForeverActionByKey("coin", false));

		physicObject.reset(this, Physic.PASIV_GROUP, Physic.COLIDE_GROUPS[Physic.PASIV_GROUP]);
		initPhysic();
		initImpulse();
		PhysicEngine.instance().add(physicObject);
	}

	@Override
	public void draw(GL10 gl) {
	}

	@Override
	public void applyPhysic() {
		physicObject = PhysicEngine.instance().create(this, Physic.PASIV_GROUP, Physic.COLIDE_GROUPS[Physic.PASIV_GROUP]);
		initPhysic();
		initImpulse();
	}

	private void initPhysic() {
		physicObject.setSelfBounce(0.6f, 0.6f);
		physicObject.setSelfFriction(10f, 10f);

		physicObject.xDegreeOfFreedom = true;
		physicObject.yDegreeOfFreedom = true;

		physicObject.removeAfterStop = false;
		physicObject.xForceColide = true;
	}

	private void initImpulse() {
		if (controller.view.player.direction == Player.PLAYER_STATE_GO_RIGHT) {
			// Coins follow the player's facing: right gives an x speed in [30, 60), left gives
			// [-70, -40), and the upward speed is 60.
			physicObject.setSpeed((float) (Math.random() * 30 + 30),60);
		} else {
			physicObject.setSpeed((float) (Math.random() * 30 - 70),60);
		}
	}

	@Override
	public boolean colide(PhysicObject self, PhysicObject colideObj){
		if (super.colide(self, colideObj)) {
			// The flag keeps any later collision from paying again before reset; true is still
			// returned, so the hit still counts as a collision.
			if (alive) {
				controller.model.money += nominal;
				controller.model.collectedMoney += nominal;
				SoundEngine.sharedEngine().playEffect(CCDirector.theApp, R.raw.fm_money2); 
				controller.view.money.setString(Integer.toString(controller.model.money));
				remove();
				controller.model.coins.remove(this);
			}
			return true;
		}else{
			return false;
		}
	}
	
	public void remove() {
		//ToDo: вот тут нккаких анимашек не надо, сразу удаляем
		alive =false;
		clearPhysic();
		removeFromParentAndCleanup(true);
		deleted.addFirst(this);
	}

	@Override
	public void clearPhysic() {
		physicObject.removeImmediately = true;
	}



}
