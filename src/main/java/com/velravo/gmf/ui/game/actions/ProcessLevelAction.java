/*
 * Drives level content each frame: it picks the active zone, shows or hides shops near the current
 * distance, and culls and spawns characters. step calls selectZone first because renderCharacters
 * does nothing without the currentZone that selectZone sets. Characters live in
 * controller.model.characters, which renderCharacters rebuilds and swaps with a spare list on
 * every step it runs. Other code must therefore re-read that field instead of keeping the list.
 */
package com.velravo.gmf.ui.game.actions;

import com.velravo.gmf.domain.Level;
import com.velravo.gmf.domain.Shop;
import com.velravo.gmf.domain.Zone;
import com.velravo.gmf.ui.game.GameController;
import com.velravo.gmf.ui.game.elements.popup.Popup;
import com.velravo.gmf.ui.game.elements.shop.ShopElement;
import com.velravo.gmf.ui.game.parallax.Parallax;
import com.velravo.gmf.ui.game.units.CharacterUnit;
import com.velravo.gmf.ui.game.units.CharactersUnitManager;
import com.velravo.gmf.ui.shared.AppModel;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;

//-----------------------------------------------------------------------------------------------------------------
public class ProcessLevelAction extends CCAction {
	private GameController controller;
	private Parallax parallax;
	private ArrayList<Shop> shops;
	private boolean isFirstLevel;
	private Level level;
	private ArrayList<Zone> zonesForDelete;
	private ArrayList<CharacterUnit> characters;
	/**
	 * Spare buffer that renderCharacters swaps with characters. It is always empty when a step
	 * begins, because the list swapped into it has just been cleared.
	 */
	private ArrayList<CharacterUnit> newCharacters;
	private int charactersCount;

	public ProcessLevelAction(GameController controller) {
		this.controller = controller;
		this.parallax = controller.view.parallax;
		level = controller.model.level;
		shops = level.shops;
		characters = controller.model.characters;
		charactersCount = controller.model.level.charactersCount;
		isFirstLevel = AppModel.sharedAppModel().currentLevel == 1;
		newCharacters = new ArrayList<CharacterUnit>();
		zonesForDelete = new ArrayList<Zone>(); 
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
		selectZone();
		renderShop();
		renderCharacters(dt);
	}

	protected void renderShop() {
		int len = shops.size();
		for (int i = len - 1; i >= 0; i--) {
			Shop shop = shops.get(i);
			if (shop.isAdded) {
				// A shop is on screen only while level.length is within 0.2 of its distance.
				// Leaving that band removes its element, which is found by the shop's hashCode tag
				// in its layer.
				if (Math.abs(shop.distance - level.length) > 0.2f) {
					ShopElement shopElement = (ShopElement) parallax
							.getChild(shop.layer).getChild(shop.hashCode());
					if (shopElement != null) {
						shopElement.removeFromParentAndCleanup(true);
					}
					shop.isAdded = false;
				}
			} else{
				if ((Math.abs(shop.distance - level.length) < 0.2f)) {
					// x is (length - distance) converted to pixels. For example, length 10.1 and
					// distance 10.0 give 0.1 * ONE_ML_IN_PIXELS, with y fixed at 160.
					ShopElement shopElement = new ShopElement(shop, CGPoint.ccp(
							(level.length - shop.distance) * GameController.ONE_ML_IN_PIXELS , 160), controller);
					parallax.getChild(shop.layer).addChild(shopElement,1,shop.hashCode());
					shop.isAdded = true;
					// The popup appears only on level 1 and only for the shop at index 0. It is
					// centred on the shop element, then shifted 13 left and 30 up.
					if(isFirstLevel && i==0){
						// for first level show popup
						Popup popup = new Popup("Here you can buy recharge or", "upgrade your weapon", 2, 1);
						popup.setPosition(CGPoint.ccpAdd(CGPoint.ccpMult(CGPoint.ccpFromSize(shopElement.getContentSize()), 0.5f) , CGPoint.ccp(-13, 30)));
						shopElement.addChild(popup, 1, GameController.POPUP_TAG);
					}
				}
			}

		}

	}

	protected void selectZone() {
		controller.model.currentZone = null;
		zonesForDelete.clear();
		// currentZone was cleared above, so it stays null when no zone contains level.length. A
		// zone matches when end < length < start, with both bounds excluded.
		for (int i = level.zones.size()-1; i >=0; i--) {
			Zone zone = level.zones.get(i);
			if(zone.charactersCount()==0){
				zonesForDelete.add(zone);
			} else if (level.length < zone.start && level.length > zone.end) {
				controller.model.currentZone = zone;
				// Returning here skips the deletion below for this step; emptied zones are queued
				// again and removed on a later step without a current zone.
				return;
			}
		}
		
		// delete previus zones
		int len = zonesForDelete.size();
		for (int i = 0; i<len; i++) {
			level.zones.remove(zonesForDelete.get(i));
		}
	}

	protected void renderCharacters(float time) {
		if(controller.model.currentZone == null) return;
		float xPos = GameController.CHARACTERS_RIGHT_EDGE;
		
		CharacterUnit characterNode;
		
		// removing waste of units
		int len = characters.size();
		for (int i = len - 1; i >= 0; i--) {
			characterNode = characters.get(i);
			CGPoint pos = characterNode.getPositionRef();
			if (characterNode.getVisible() && pos.x >= GameController.CHARACTERS_LEFT_EDGE && pos.x <= GameController.CHARACTERS_RIGHT_EDGE) {
				newCharacters.add(characterNode);
			} else {
				characterNode.removeFromParentAndCleanup(true);
			}
		}
		// Swap: the cleared old list becomes the next step's spare, and the model now holds the
		// kept characters.
		characters.clear();
		controller.model.characters = newCharacters;
		newCharacters = characters;
		characters = controller.model.characters;
		
		// adding new units
		if (characters.size() < charactersCount) {
			com.velravo.gmf.domain.Character character = controller.model.currentZone.nextCharacter(time);
			if (character != null && character.key != null) {
				characterNode = CharactersUnitManager.create(controller, xPos, character);
				if (characterNode != null) {
					parallax.getChild(Parallax.PARALLAX_LAYER_CHARACTERS).addChild(characterNode);
					characters.add(characterNode);
				}
			}
		}
	}

	@Override
	public boolean isDone() {
		return false;
	}

}
