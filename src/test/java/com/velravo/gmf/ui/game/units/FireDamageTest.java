/*
 * Tests the damage one trigger pull deals to Corn targets placed on level 2, and one detail of a
 * unit's walk. target() builds a target from JSON with zero speed and power and adds it to both
 * parallax layer 9 and the model's characters. fire() makes a fresh Weapon the current one,
 * refreshes the player's weapon and runs a single FireAction step. shoot() clears the targets,
 * places one with 10 life and returns what it lost. Difficulty set in AppModel stays in effect for
 * the rest of the test.
 */
package com.velravo.gmf.ui.game.units;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.velravo.gmf.Phone;
import com.velravo.gmf.domain.Character;
import com.velravo.gmf.domain.Weapon;
import com.velravo.gmf.ui.game.GameController;
import com.velravo.gmf.ui.game.GameTest;
import com.velravo.gmf.ui.game.actions.FireAction;
import com.velravo.gmf.ui.shared.AppModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Targets placed ahead of the player, who stands at x 160: one trigger pull (FireAction), and their walk. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land")
public class FireDamageTest {
	private GameController game;

	@Before
	public void startLevel() {
		game = GameTest.startLevel(Phone.start(), 2);
	}

	/** A target with the given life, dx px ahead of the player, added to the field. */
	private CharacterUnit target(float dx, float life) throws Exception {
		Character type = new Character(new JSONObject(
				"{id:'Corn',start:0,end:1,limit:0,coinsCount:3,speed:0,life:" + life + ",power:0,size:3}"));
		// x is 160 + dx, so the target is dx px to the right of the player.
		CharacterUnit unit = CharactersUnitManager.create(game, 160 + dx, type);
		game.view.parallax.getChild(9).addChild(unit);
		// The unit goes into the layer and into the model's list, so the game both draws it and
		// counts it.
		game.model.characters.add(unit);
		return unit;
	}

	/** Fires the weapon once and returns the life the target lost. */
	private float shoot(int type, int upgrade, float dx) throws Exception {
		// Clearing the model's list leaves the new target as the only character.
		game.model.characters.clear();
		CharacterUnit unit = target(dx, 10);
		fire(type, upgrade, 100);
		return 10 - unit.life;
	}

	private Weapon fire(int type, int upgrade, int ammo) {
		Weapon weapon = new Weapon();
		weapon.setType(type);
		weapon.setUpgrade(upgrade);
		weapon.ammoCount = ammo;
		game.model.currentWeapon = weapon;
		// changeWeapon makes the player take up the weapon just set before the shot.
		game.view.player.changeWeapon();
		// A step with zero delta fires once.
		new FireAction(game).step(0);
		return weapon;
	}

	@Test
	public void eachWeaponUpgradeAndDifficulty() throws Exception {
		// Base damage: revolver 0.5, shotgun 1, uzi five rounds of 0.2.
		assertEquals(0.5f, shoot(Weapon.PLAYER_WEAPON_REVOLVER, 0, 50), 1e-4);
		assertEquals(1f, shoot(Weapon.PLAYER_WEAPON_SHOTGUN, 0, 50), 1e-4);
		assertEquals("five uzi rounds of 0.2", 1f, shoot(Weapon.PLAYER_WEAPON_UZI, 0, 50), 1e-4);
		// Revolver at upgrade 5 deals 1, and shotgun at upgrade 3 deals 1.6.
		assertEquals(1f, shoot(Weapon.PLAYER_WEAPON_REVOLVER, 5, 50), 1e-4);
		assertEquals(1.6f, shoot(Weapon.PLAYER_WEAPON_SHOTGUN, 3, 50), 1e-4);

		game.model.characters.clear();
		CharacterUnit unit = target(50, 10);
		// With 3 rounds the uzi fires all 3: 3 × 0.2 = 0.6, and the HUD shows 0.
		assertEquals("the uzi fires what is left", 0, fire(Weapon.PLAYER_WEAPON_UZI, 0, 3).ammoCount);
		assertEquals(0.6f, 10 - unit.life, 1e-4);
		assertEquals("0", game.view.ammoCount.getString());

		AppModel.sharedAppModel().setDifficulty(AppModel.DIFFICULTY_HARD);
		// Hard difficulty deals 0.8 with the shotgun, and easy deals 1 with the revolver.
		assertEquals(0.8f, shoot(Weapon.PLAYER_WEAPON_SHOTGUN, 0, 50), 1e-4);
		AppModel.sharedAppModel().setDifficulty(AppModel.DIFFICULTY_EASY);
		assertEquals(1f, shoot(Weapon.PLAYER_WEAPON_REVOLVER, 0, 50), 1e-4);
	}

	@Test
	public void rangeDirectionAndShotgunFalloff() throws Exception {
		assertEquals(0.5f, shoot(Weapon.PLAYER_WEAPON_REVOLVER, 0, 320), 1e-4);
		// The revolver reaches 320 px but not 321, and nothing behind the player is hit.
		assertEquals("out of range", 0f, shoot(Weapon.PLAYER_WEAPON_REVOLVER, 0, 321), 0);
		assertEquals("behind", 0f, shoot(Weapon.PLAYER_WEAPON_REVOLVER, 0, -50), 0);
		assertEquals(1f, shoot(Weapon.PLAYER_WEAPON_SHOTGUN, 0, 100), 1e-4);
		// Shotgun damage falls off with distance: full at 100 px, 0.6 at 150 and 0.3 at 250.
		assertEquals(0.6f, shoot(Weapon.PLAYER_WEAPON_SHOTGUN, 0, 150), 1e-4);
		assertEquals(0.3f, shoot(Weapon.PLAYER_WEAPON_SHOTGUN, 0, 250), 1e-4);
		assertEquals("uzi keeps its power", 1f, shoot(Weapon.PLAYER_WEAPON_UZI, 0, 250), 1e-4);
	}

	@Test
	public void leftoverPowerPiercesNearestFirstAndKillsDropCoins() throws Exception {
		game.model.characters.clear();
		// The targets are added out of order and hit nearest first.
		CharacterUnit far = target(120, 10), second = target(80, 0.15f), hidden = target(20, 10), first = target(40, 0.3f);
		hidden.setVisible(false);
		fire(Weapon.PLAYER_WEAPON_REVOLVER, 0, 10);
		// The hidden target takes no damage.
		assertEquals(10, hidden.life, 0);
		assertFalse(first.getVisible() || second.getVisible());
		assertEquals("0.5 - 0.3 - 0.15 reaches the next", 0.05f, 10 - far.life, 1e-4);
		// Each kill drops coinsCount 3 coins: 2 × 3 = 6.
		assertEquals(6, game.model.coins.size());
		assertEquals(2, game.model.killedEnemies);

		game.model.characters.clear();
		CharacterUnit near = target(50, 0.5f), beyond = target(150, 10);
		fire(Weapon.PLAYER_WEAPON_SHOTGUN, 0, 10);
		// The near target absorbs 0.5 of the shotgun's 1; the leftover 0.5 falls off to 0.6 at 150
		// px: 0.5 × 0.6 = 0.3.
		assertEquals("the leftover falls off with distance", 0.3f, 10 - beyond.life, 1e-4);
		assertFalse(near.getVisible());

		game.model.characters.clear();
		CharacterUnit farFirst = target(210, 0.1f), farSecond = target(220, 0.1f), farThird = target(230, 10);
		fire(Weapon.PLAYER_WEAPON_SHOTGUN, 0, 10);
		assertFalse(farFirst.getVisible() || farSecond.getVisible());
		// At 210 to 230 px the factor is 0.3, applied once: 1 × 0.3 = 0.3, of which 0.1 and 0.1
		// kill the first two and 0.1 reaches the third.
		assertEquals("one falloff within the far band", 0.1f, 10 - farThird.life, 1e-4);
	}

	@Test
	public void walkDurationFollowsSpeedWithoutCompounding() throws Exception {
		Character type = new Character(new JSONObject(
				"{id:'Corn',start:0,end:1,limit:0,coinsCount:3,speed:2,life:10,power:0,size:3}"));
		CharacterUnit unit = CharactersUnitManager.create(game, 210, type);
		float duration = unit.walkAnimation.getDuration();
		unit.startMoving(0);
		unit.startMoving(0);
		// Two calls to startMoving leave the walk animation's duration as it was, rather than
		// applying the speed twice.
		assertEquals(duration, unit.walkAnimation.getDuration(), 1e-4);
	}
}
