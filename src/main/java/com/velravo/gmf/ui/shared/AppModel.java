/*
 * Holds the game's player state as one lazily created shared instance: a current difficulty and,
 * for each of the three difficulties, its own money, highest unlocked level and weapon map.
 * Getters and setters pick the field that matches the current difficulty, so callers set the
 * difficulty before reading or writing them. load and save move the per-difficulty values and the
 * auto-switch flag to and from the app's private SharedPreferences under a version key.
 */
package com.velravo.gmf.ui.shared;

import android.content.Context;
import android.content.SharedPreferences;

import com.velravo.gmf.domain.Weapon;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.sound.SoundEngine;

public class AppModel {

	public static final int DIFFICULTY_EASY = 0;
	public static final int DIFFICULTY_MEDIUM = 1;
	public static final int DIFFICULTY_HARD = 2;

	/**
	 * Created on the first sharedAppModel call and returned by every later call.
	 */
	private static AppModel singleton = null;

	public boolean isAutoSwitchWeapon;
	public boolean isShake;
	public int difficulty;
	public float difficultyRatio;

	/**
	 * One weapon map per difficulty, keyed by weapon name; getWeapons returns the one for the
	 * current difficulty.
	 */
	HashMap<String, Weapon> weaponsEasy = new HashMap<String, Weapon>();
	HashMap<String, Weapon> weaponsMedium = new HashMap<String, Weapon>();
	HashMap<String, Weapon> weaponsHard = new HashMap<String, Weapon>();

	ArrayList<Object> topPlayersName = new ArrayList<Object>();
	ArrayList<Object> topPlayersScore = new ArrayList<Object>();
	ArrayList<Object> topPlayersPhoto = new ArrayList<Object>();

	/**
	 * setCurrentLevel keeps currentLevel between 0 and the unlocked level; unlocked levels start
	 * at 1.
	 */
	public int currentLevel = 1;
	public int unlockedLevelHard = 1;
	public int unlockedLevelMedium = 1;
	public int unlockedLevelEasy = 1;
	public int totalScores = 0;
	public static final int TOTAL_LEVELS = 12;

	/**
	 * Money is kept per difficulty and reached through getMoney and setMoney.
	 */
	int moneyHard = 0;
	int moneyMedium = 0;
	int moneyEasy = 0;

	public static final String FILE_SAVE_NAME = "user.sv";

	public static AppModel sharedAppModel() {
		if (singleton == null) {
			singleton = new AppModel();
		}
		return singleton;
	}

	/**
	 * Starts at medium difficulty with ratio 1.0, auto-switch and shake both off, and the sound
	 * engine at full volume and unmuted.
	 */
	private AppModel() {
		resetDifficulty();
		
		isAutoSwitchWeapon = false;
		isShake = false;

		SoundEngine.sharedEngine().setSoundVolume(1);
		SoundEngine.sharedEngine().setEffectsVolume(1);
		SoundEngine.sharedEngine().unmute();
	}

	public void resetDifficulty() {
		difficultyRatio = 1.0f;
		difficulty = DIFFICULTY_MEDIUM;
	}

	public int getMoney() {
		// A difficulty outside the three constants yields 0.
		switch (difficulty) {
		case DIFFICULTY_EASY:
			return moneyEasy;
		case DIFFICULTY_MEDIUM:
			return moneyMedium;
		case DIFFICULTY_HARD:
			return moneyHard;
		}
		return 0;
	}

	public void setMoney(int m) {
		switch (difficulty) {
		case DIFFICULTY_EASY:
			moneyEasy = m;
			break;
		case DIFFICULTY_MEDIUM:
			moneyMedium = m;
			break;
		case DIFFICULTY_HARD:
			moneyHard = m;
			break;
		}
	}

	public int getUnlockedLevel() {
		// Any value other than easy or medium falls through to the hard field.
		switch (difficulty) {
		case DIFFICULTY_EASY:
			return unlockedLevelEasy;
		case DIFFICULTY_MEDIUM:
			return unlockedLevelMedium;
		default:
			return unlockedLevelHard;
		}
	}

	public void setUnlockedLevel(int unlocked) {
		// Clamps to 1..TOTAL_LEVELS, so 0 becomes 1 and 15 becomes 12; incUnlockedLevel at 12
		// therefore stays at 12.
		if (unlocked < 1)
			unlocked = 1;
		if (unlocked > TOTAL_LEVELS)
			unlocked = TOTAL_LEVELS;

		switch (difficulty) {
		case DIFFICULTY_EASY:
			unlockedLevelEasy = unlocked;
			break;
		case DIFFICULTY_MEDIUM:
			unlockedLevelMedium = unlocked;
			break;
		default:
			unlockedLevelHard = unlocked;
			break;
		}
	}

	public void incUnlockedLevel() {
		setUnlockedLevel(getUnlockedLevel() + 1);
	}

	/**
	 * Cycles easy, medium, hard and back to easy, since setDifficulty turns 3 into easy.
	 */
	public String incDifficulty() {
		return setDifficulty(difficulty + 1);
	}

	/**
	 * Out-of-range values become easy; the returned string is the button image for the chosen
	 * difficulty, and difficultyRatio becomes 0.5, 1.0 or 1.25.
	 */
	public String setDifficulty(int dif) {
		difficulty = dif;
		if ((difficulty > DIFFICULTY_HARD) || (difficulty < DIFFICULTY_EASY)) {
			difficulty = DIFFICULTY_EASY;
		}

		String retValue;

		switch (difficulty) {
		case DIFFICULTY_EASY:
			difficultyRatio = 0.5f;
			retValue = "button_easy.png";
			break;
		case DIFFICULTY_MEDIUM:
			difficultyRatio = 1.0f;
			retValue = "button_medium.png";
			break;
		default:
			difficultyRatio = 1.25f;
			retValue = "button_hard.png";
			break;
		}
		return retValue;
	}

	public void setCurrentLevel(int l) {
		if (l < 0) {
			l = 0;
		}
		// Clamps to the unlocked level of the current difficulty: with 3 unlocked, 5 gives 3, and
		// -2 first becomes 0.
		currentLevel = l > getUnlockedLevel() ? (getUnlockedLevel()) : l;

	}

	public HashMap<String, Weapon> getWeapons() {
		switch (difficulty) {
		case DIFFICULTY_EASY:
			return weaponsEasy;
		case DIFFICULTY_MEDIUM:
			return weaponsMedium;
		case DIFFICULTY_HARD:
			return weaponsHard;
		}
		return null;
	}

	public void setWeapons(HashMap<String, Weapon> newWeapons) {
		// Replaces the contents of the existing map rather than the map itself, so references
		// obtained earlier from getWeapons see the new weapons.
		HashMap<String, Weapon> currentWeapons = getWeapons();
		currentWeapons.clear();
		currentWeapons.putAll(newWeapons);
	}

	public void load() {
		SharedPreferences settings = CCDirector.theApp.getPreferences(Context.MODE_PRIVATE);

		// A missing version reads as 0, meaning nothing was saved yet; each difficulty then gets
		// one default Weapon keyed by its name, and the other fields keep their initial values.
		int v = settings.getInt("version", 0);
		switch (v) {
		case 0:
			Weapon w = new Weapon();
			weaponsEasy.put(w.name, w);

			w = new Weapon();
			weaponsMedium.put(w.name, w);

			w = new Weapon();
			weaponsHard.put(w.name, w);
			break;
		// Version 1 is the layout written by save; difficulty and isShake are not stored, so they
		// keep their current values.
		case 1:

			moneyEasy = settings.getInt("moneyEasy", 0);
			moneyMedium = settings.getInt("moneyMedium", 0);
			moneyHard = settings.getInt("moneyHard", 0);

			unlockedLevelEasy = settings.getInt("unlockedLevelEasy", 0);
			unlockedLevelMedium = settings.getInt("unlockedLevelMedium", 0);
			unlockedLevelHard = settings.getInt("unlockedLevelHard", 0);

			Weapon.decodeWeapons(weaponsEasy, settings.getString("weaponsEasy", null));
			Weapon.decodeWeapons(weaponsMedium, settings.getString("weaponsMedium", null));
			Weapon.decodeWeapons(weaponsHard, settings.getString("weaponsHard", null));

			isAutoSwitchWeapon = settings.getBoolean("autoswitchweapon", false);

			break;
		}
	}

	public void save() {
		SharedPreferences settings = CCDirector.theApp.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Always writes version 1 so the next load takes the full-read branch; commit writes
		// synchronously.
		editor.putInt("version", 1);

		editor.putInt("moneyEasy", moneyEasy);
		editor.putInt("moneyMedium", moneyMedium);
		editor.putInt("moneyHard", moneyHard);

		editor.putInt("unlockedLevelEasy", unlockedLevelEasy);
		editor.putInt("unlockedLevelMedium", unlockedLevelMedium);
		editor.putInt("unlockedLevelHard", unlockedLevelHard);

		editor.putString("weaponsEasy", Weapon.encodeWeapons(weaponsEasy.values()));
		editor.putString("weaponsMedium", Weapon.encodeWeapons(weaponsMedium.values()));
		editor.putString("weaponsHard", Weapon.encodeWeapons(weaponsHard.values()));

		editor.putBoolean("autoswitchweapon", isAutoSwitchWeapon);

		editor.commit();
	}
}
