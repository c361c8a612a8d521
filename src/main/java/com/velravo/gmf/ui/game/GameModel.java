/*
 * Holds the state of one play session, such as the entity lists, weapons, money, life and the
 * level. It starts either from AppModel's saved progress or from a Bundle written by saveState.
 * Each Bundle key in restoreState matches a key in saveState. Coins are saved only as x positions
 * and rebuilt as new Coin nodes. updateRestoredData must run after the view exists to attach the
 * restored nodes. saveParams writes weapons and money back to AppModel.
 */
package com.velravo.gmf.ui.game;

import android.os.Bundle;

import com.velravo.gmf.domain.Level;
import com.velravo.gmf.domain.Weapon;
import com.velravo.gmf.domain.Zone;
import com.velravo.gmf.ui.game.elements.coin.Coin;
import com.velravo.gmf.ui.game.elements.directionSign.DirectionSing;
import com.velravo.gmf.ui.game.elements.drop.Drop;
import com.velravo.gmf.ui.game.parallax.Parallax;
import com.velravo.gmf.ui.game.units.CharacterUnit;
import com.velravo.gmf.ui.shared.AppModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.cocos2d.nodes.CCNode;

public class GameModel {	
	
	public ArrayList<DirectionSing> elements = new ArrayList<DirectionSing>();	
	public ArrayList<CharacterUnit> characters = new ArrayList<CharacterUnit>();
	public LinkedList<Coin> coins = new LinkedList<Coin>();
	public ArrayList<Drop> drop = new ArrayList<Drop>();
	public HashMap<String, Weapon> weapons = new HashMap<String, Weapon>();
	public Level level;
	public int collectedMoney = 0;
	public int money; //available money
	public int moneySpend = 0;
	public int killedEnemies = 0;
	public long timeStamp = System.currentTimeMillis();
	public float life = 1.0f;
	public Weapon currentWeapon;
	public Zone currentZone; 
    
	public GameModel(Bundle inState, GameController controller){
		level = new Level(inState);
		// AppModel is loaded before loadParams reads its weapons and money.
		AppModel.sharedAppModel().load();
		if(inState == null){
			loadParams();
		} else {
			restoreState(inState, controller);
		}
	}

	private void restoreState(Bundle inState, GameController controller) {
		life = inState.getFloat("modelLife");
		killedEnemies = inState.getInt("modelKilledEnemies");
		moneySpend = inState.getInt("modelMoneySpend");
		collectedMoney = inState.getInt("modelCollectedMoney");
		timeStamp = inState.getLong("modelTimeStamp");
		money = inState.getInt("modelMoney");
		// Weapons are decoded before the current weapon is looked up by its saved name.
		Weapon.decodeWeapons(weapons, inState.getString("modelWeapons"));
		currentWeapon = weapons.get(inState.getString("modelCurrentWeapon"));
		restoreCoins(inState.getFloatArray("modelCoins"), controller);
		Drop.decodeDrop(drop, inState.getString("modelDrop"));
	}
	
	public void saveState(Bundle outState){
		outState.putFloat("modelLife", life);
		outState.putInt("modelKilledEnemies", killedEnemies);
		outState.putInt("modelMoneySpend", moneySpend);
		outState.putInt("modelCollectedMoney", collectedMoney);
		outState.putLong("modelTimeStamp", timeStamp);
		outState.putInt("modelMoney", money);
		outState.putString("modelWeapons", Weapon.encodeWeapons(weapons.values()));
		outState.putString("modelCurrentWeapon", currentWeapon.name);
		outState.putFloatArray("modelCoins", getCoinsX());
		outState.putString("modelDrop", Drop.encodeDrop(drop));
		level.saveState(outState);
	}
	
	public void updateRestoredData(GameController controller) {
		// Drops go to the elements layer at z 3 and coins to the characters layer at z 4. Both
		// lists must already be filled by restoreState.
		CCNode parent = controller.view.parallax.getChild(Parallax.PARALLAX_LAYER_ELEMENTS);
		int len = drop.size();
		for(int i = 0; i < len; i++){
			parent.addChild(drop.get(i), 3);
		}
		len = coins.size();
		for(int i = 0; i < len; i++){
			controller.view.parallax.getChild(Parallax.PARALLAX_LAYER_CHARACTERS).addChild(coins.get(i), 4);
		}
	}	
	
	private void restoreCoins(float[] values, GameController controller){
		for(int i = 0; i < values.length; i++){ 
			// Only x is stored per coin, so each one is rebuilt from its x position and the
			// controller.
			Coin coin = new Coin(values[i], controller);
			coins.add(coin);
		}
	}
	
	private float[] getCoinsX() {
		int len = coins.size();
		float[] values = new float[len];
		for(int i = 0; i < len; i++){ 
			values[i] = coins.get(i).getPositionRef().x; 
		}
		return values;
	}
	
	/**
	 * Copies each stored weapon into a new Weapon so shots fired in play do not change AppModel's
	 * objects until saveParams. The last weapon with ammo in iteration order becomes current, and
	 * the first weapon is used if none has ammo. This needs at least one weapon in the map.
	 */
	public void loadParams() {
		HashMap<String, Weapon> modelWeapons = AppModel.sharedAppModel().getWeapons();
		Iterator<String> iterator = modelWeapons.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			Weapon weapon = modelWeapons.get(key);
			Weapon realWeapon = new Weapon();			
			realWeapon.setType(weapon.type); //restore initial weapon data
			realWeapon.ammoCount = weapon.ammoCount;
			realWeapon.upgrade = weapon.upgrade;	
			if(realWeapon.ammoCount > 0) {  //last weapon with ammo becomes the current one
				currentWeapon = realWeapon;
			}
			weapons.put(key, realWeapon);
		}
		if(currentWeapon == null) {
			currentWeapon = weapons.values().iterator().next();
		}
		money = AppModel.sharedAppModel().getMoney();
	}

	/**
	 * Writes ammo and upgrade back for each session weapon and adds a new AppModel entry, keyed by
	 * name, for any weapon it lacks. It then stores money and saves.
	 */
	public void saveParams() {
		HashMap<String, Weapon> modelWeapons = AppModel.sharedAppModel().getWeapons();
		Iterator<String> iterator = weapons.keySet().iterator();
		String key;
		Weapon weapon, modelWeapon;
		while (iterator.hasNext()) {
			key = iterator.next();
			weapon = weapons.get(key);
			modelWeapon = modelWeapons.get(key);
			if(modelWeapon == null){
				modelWeapon = new Weapon();
				modelWeapon.setType(weapon.type);
				modelWeapons.put(modelWeapon.name, modelWeapon);
			}
			modelWeapon.ammoCount = weapon.ammoCount;
			modelWeapon.upgrade = weapon.upgrade;
		}
		AppModel.sharedAppModel().setMoney(money);
		AppModel.sharedAppModel().save();
	}
	
	public float getDistance(){
		return level.length;
	}
	
	public void setDistance(float distance){
		level.length = distance;
	}
	
	/**
	 * Subtracts from the level's length in place. For example, 100 - 2.5 leaves 97.5.
	 */
	public void decDistance(float value){
		level.length -= value;
	}
}
