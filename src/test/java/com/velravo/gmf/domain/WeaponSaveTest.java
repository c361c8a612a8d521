/*
 * Covers weapon upgrade prices, the text encoding of weapons, and saved progress. Weapons are
 * built three ways: with defaults, from JSON and from a ';' string. In the string, the first three
 * fields are id, ammo count and upgrade. The last test saves money, the unlocked level and weapons
 * for all three difficulties, and Phone.start resets the statics in between, so the second load
 * can only see what save stored.
 */
package com.velravo.gmf.domain;

import static org.junit.Assert.assertEquals;

import com.velravo.gmf.Phone;
import com.velravo.gmf.ui.shared.AppModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Weapon prices and upgrades, their encoding, and the progress saved per difficulty. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land")
public class WeaponSaveTest {

	@Test
	public void upgradePricesFollowTypeAndLevelAndStopAtFive() throws Exception {
		Weapon revolver = new Weapon();
		int[] prices = new int[6];
		for (int i = 0; i <= 5; i++) {
			revolver.setUpgrade(i);
			prices[i] = revolver.upgradePrice();
		}
		// Price depends on the upgrade level; at 5 there is nothing left to buy, shown as -1.
		assertEquals("[399, 500, 525, 740, 810, -1]", java.util.Arrays.toString(prices));
		revolver.setUpgrade(9);
		// setUpgrade clamps to 0..5: 9 becomes 5 and -2 becomes 0.
		assertEquals(5, revolver.upgrade);
		revolver.setUpgrade(-2);
		assertEquals(0, revolver.upgrade);

		Weapon shotgun = new Weapon(new JSONObject("{id:0,priceWeapon:150.9,priceCartridge:25,cartridge:10,cartridgeCount:5}"));
		assertEquals(530, shotgun.upgradePrice());
		// The JSON price 150.9 is stored as 150, the fraction dropped.
		assertEquals(150, shotgun.priceWeapon);
		shotgun.setUpgrade(4);
		assertEquals(999, shotgun.upgradePrice());
		Weapon uzi = new Weapon("2;40;3");
		// "2;40;3" is id 2, 40 rounds, upgrade 3.
		assertEquals(899, uzi.upgradePrice());
		Weapon unknown = new Weapon(new JSONObject("{id:7,priceWeapon:0,priceCartridge:1,cartridge:1,cartridgeCount:1}"));
		// An unknown id 7 gives the name revolver and the revolver's level-0 price.
		assertEquals("revolver", unknown.name);
		assertEquals(399, unknown.upgradePrice());
	}

	@Test
	public void weaponsSurviveEncodeAndDecode() {
		HashMap<String, Weapon> weapons = new LinkedHashMap<String, Weapon>();
		weapons.put("uzi", new Weapon("2;35;4;30;250;40;2"));
		weapons.put("shotgun", new Weapon("0;7;1"));
		String encoded = Weapon.encodeWeapons(weapons.values());
		// Every weapon is written as seven fields, with unset ones as 0, and each is followed by
		// ':'.
		assertEquals("2;35;4;30;250;40;2:0;7;1;0;0;0;0:", encoded);

		HashMap<String, Weapon> decoded = new HashMap<String, Weapon>();
		decoded.put("revolver", new Weapon());
		// Decoding into a map leaves only the weapons in the string, keyed by name, so the
		// revolver put in before is gone.
		Weapon.decodeWeapons(decoded, encoded);
		assertEquals(2, decoded.size());
		assertEquals("2;35;4;30;250;40;2", decoded.get("uzi").encode());
		assertEquals(7, decoded.get("shotgun").ammoCount);
		Weapon.decodeWeapons(decoded, "");
		assertEquals("nothing saved keeps the weapons", 2, decoded.size());

		ArrayList<Weapon> list = new ArrayList<Weapon>();
		// Decoding into a list keeps the order of the string.
		Weapon.decodeWeapons(list, encoded);
		assertEquals("uzi", list.get(0).name);
		assertEquals("shotgun", list.get(1).name);
	}

	@Test
	public void progressIsSavedAndLoadedPerDifficulty() {
		Phone.start();
		AppModel model = AppModel.sharedAppModel();
		model.load();
		for (int difficulty = 0; difficulty < 3; difficulty++) {
			model.setDifficulty(difficulty);
			// Each difficulty starts with the same default weapon: id 1 with 20 rounds.
			assertEquals("1;20;0;0;0;0;0:", Weapon.encodeWeapons(model.getWeapons().values()));
			model.setMoney(100 + difficulty);
			model.setUnlockedLevel(2 + difficulty);
			model.getWeapons().get("revolver").ammoCount = 30 + difficulty;
			model.getWeapons().put("uzi", new Weapon("2;" + difficulty + ";1"));
		}
		model.isAutoSwitchWeapon = true;
		model.save();

		// A second start clears the model singleton, so load has to read from what was saved.
		Phone.start();
		model = AppModel.sharedAppModel();
		model.load();
		for (int difficulty = 0; difficulty < 3; difficulty++) {
			model.setDifficulty(difficulty);
			assertEquals(100 + difficulty, model.getMoney());
			assertEquals(2 + difficulty, model.getUnlockedLevel());
			assertEquals(30 + difficulty, model.getWeapons().get("revolver").ammoCount);
			assertEquals(difficulty, model.getWeapons().get("uzi").ammoCount);
			assertEquals(1, model.getWeapons().get("uzi").upgrade);
		}
		// The auto-switch flag is a single setting, not one per difficulty.
		assertEquals(true, model.isAutoSwitchWeapon);
	}
}
