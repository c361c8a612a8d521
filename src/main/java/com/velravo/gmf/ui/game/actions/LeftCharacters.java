/*
 * Keeps enemies arriving from behind the player. Every half second it counts characters whose x is
 * less than the player's. While a zone is active and that count is below the level's
 * charactersCountFromLeftSide, it creates one character from the zone. The new unit spawns at the
 * left edge and is added to both the characters layer and the model's list.
 */
package com.velravo.gmf.ui.game.actions;

import com.velravo.gmf.domain.Character;
import com.velravo.gmf.ui.game.GameController;
import com.velravo.gmf.ui.game.parallax.Parallax;
import com.velravo.gmf.ui.game.units.CharacterUnit;
import com.velravo.gmf.ui.game.units.CharactersUnitManager;
import com.velravo.gmf.ui.game.units.player.Player;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;

public class LeftCharacters extends CCAction{
	private GameController controller;
	private ArrayList<CharacterUnit> characters;
	private int charactersCount;
	private float time;
	public LeftCharacters(GameController controller) {
		this.controller = controller;
		this.charactersCount = controller.model.level.charactersCountFromLeftSide;
	}

	@Override
	public CCAction copy() {
		return null;
	}

	@Override
	public boolean isDone() {
		return false;
	}

	@Override
	public void step(float dt) {
		this.time += dt;
		// For example, with charactersCountFromLeftSide 3 and two characters behind the player,
		// one unit is added. At most one is added per half-second tick.
		if(this.time > 0.5){
			this.time = 0;
			this.update(0);
		}
	}

	@Override
	public void update(float time) {
		characters = controller.model.characters;
		int count = 0;
		Player player = controller.view.player;
		CGPoint playerPosition = player.getPositionRef();
		
		for(int i = 0, size = characters.size(); i < size; ++i){
			CharacterUnit character = characters.get(i);
			// A character at exactly the player's x does not count as behind.
			if(character.getPositionRef().x - playerPosition.x < 0)
				count++;
		}
		if(controller.model.currentZone != null && count < charactersCount){
			Character character = controller.model.currentZone.randomCharacter();
			// corn gets its own copy
			if(character.key.equals("Corn")){
				character = new Character(character);
			}
			CharacterUnit characterNode = CharactersUnitManager.create(controller, GameController.CHARACTERS_LEFT_EDGE, character);
			// A null result from the unit manager is skipped, and nothing is added for that tick.
			if(characterNode != null){
				controller.view.parallax.getChild(Parallax.PARALLAX_LAYER_CHARACTERS).addChild(characterNode);
				controller.model.characters.add(characterNode);
			}
		}
	}

}
