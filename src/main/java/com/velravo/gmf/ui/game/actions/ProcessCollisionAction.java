/*
 * Runs every frame as a never-finishing cocos2d action that tests the player's collision rectangle
 * against drops and boxes. A visible drop the player touches is applied, either as life or as ammo
 * for the weapon it maps to, and is then hidden and taken out of the scene. Each box is told on
 * every step whether the player overlaps it, and Box's own flags turn these repeated calls into a
 * single door start or stop.
 */
package com.velravo.gmf.ui.game.actions;

import com.velravo.gmf.R;
import com.velravo.gmf.domain.Weapon;
import com.velravo.gmf.ui.game.GameController;
import com.velravo.gmf.ui.game.elements.box.Box;
import com.velravo.gmf.ui.game.elements.coin.Coin;
import com.velravo.gmf.ui.game.elements.drop.Drop;
import com.velravo.gmf.ui.game.units.CharacterUnit;
import com.velravo.gmf.ui.game.units.player.Player;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGRect;

//-----------------------------------------------------------------------------------------------------------------
public class ProcessCollisionAction extends CCAction {
	private GameController controller;
	private Player player;
	private ArrayList<Drop> drops;
	private ArrayList<Box> boxes;
	private ArrayList<CharacterUnit> characters;
	private ArrayList<Coin> newCoins;
	private ArrayList<Coin> coins;

	public ProcessCollisionAction(GameController controller) {
		this.controller = controller;
		player = controller.view.player;
		drops = controller.model.drop;
		boxes = controller.model.level.boxes;
		newCoins = new ArrayList<Coin>();
	}

	@Override
	public CCAction copy() {
		return null;
	}

	@Override
	public void update(float t) {
	}

	@Override
	public void step(float dt) {
		// Re-read each step because ProcessLevelAction can replace controller.model.characters
		// with a different list object on any step where it renders characters.
		characters =  controller.model.characters;
		// Player collision check
		CGRect playerRect = player.collisionRect();
		
		// Drop
		int len = drops.size();
		for (int i = len - 1; i >= 0; i--) {
			Drop drop = drops.get(i);
			if(drop.getVisible()){
				if (CGRect.intersects(playerRect, drop.collisionRect())) {
					String key ="shotgun";
					// type 4 is a medicine drop
					if(drop.type == Drop.DROP_TYPE_HEALTH){
						// A health drop is taken only while life is below 1. Otherwise `continue`
						// leaves it visible, so it is tested again on the next step.
						if(controller.model.life<1){
						controller.view.lifeBar.addLife(drop.content);
						SoundEngine.sharedEngine().playEffect(CCDirector.theApp, R.raw.fm_health_up);
						} else
							continue;
					} else {
						switch (drop.type) {
						case Drop.DROP_TYPE_UZI:
							key = "uzi";
							break;
						case Drop.DROP_TYPE_REVOLVER:
							key = "revolver";
							break;
						default:
							key = "shotgun";
							break;
						}
	
						// A drop whose key has no weapon is skipped and stays on screen. The label
						// shows the current weapon's count, which is not the refilled weapon's
						// count when a different weapon is held.
						Weapon weapon = controller.model.weapons.get(key);
						if (weapon == null)
							continue;
	                    weapon.ammoCount += drop.content;
	                    controller.view.ammoCount.setString(Integer.toString(controller.model.currentWeapon.ammoCount));
	            		controller.view.lowAmmo.setVisible(controller.model.currentWeapon.ammoCount < 10);
						
	                    SoundEngine.sharedEngine().playEffect(CCDirector.theApp, R.raw.fm_change_waepon);
					}
					// Hiding the drop makes the visibility check above skip it, since it stays in
					// the list after leaving the scene.
					drop.setVisible(false);
					drop.removeFromParentAndCleanup(true);
				}
			}
		}
		
		len = boxes.size();
		for (int i = len - 1; i >= 0; i--) {
			Box box = boxes.get(i);
			if (CGRect.intersects(playerRect, box.collisionRect())) {
				box.startCollisionWithPlayer();
			} else {
				box.stopCollisionWithPlayer();
			}
		}
	}

	@Override
	public boolean isDone() {
		return false;
	}

}
