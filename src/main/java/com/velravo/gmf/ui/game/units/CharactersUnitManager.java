/*
 * Keeps the catalog of character types read from characters.json and a pool of removed
 * CharacterUnits for each sprite name, all in static fields shared across the game. load fills the
 * catalog once. create finds the type by the character's key, then either builds a new unit or
 * resets a pooled one. CharacterUnit.removeFromParentAndCleanup returns units to the pool through
 * recycleCharacter.
 */
package com.velravo.gmf.ui.game.units;

import android.util.Log;

import com.velravo.gmf.domain.CharacterType;
import com.velravo.gmf.ui.game.GameController;
import com.velravo.gmf.utils.AssetsReaderUtil;

import java.util.HashMap;
import java.util.LinkedList;

import org.cocos2d.nodes.CCDirector;
import org.json.JSONArray;
import org.json.JSONObject;

public class CharactersUnitManager {
	public static final String CHARACTERS_PATH = "characters.json";
	
	/**
	 * Keyed by each JSON entry's "name", which create matches against Character.key.
	 */
	public static final HashMap<String,CharacterType> characters = new HashMap<String, CharacterType>();
	/**
	 * Pools are keyed by sprite name, so a reused unit already shows the right sprite frame.
	 */
	public static HashMap<String,LinkedList<CharacterUnit>> deleted = new HashMap<String, LinkedList<CharacterUnit>>();

	/**
	 * Returns a new character or reuse some character from the deleted list if possible
	 */
	public static CharacterUnit create(GameController controller, float x, com.velravo.gmf.domain.Character character) {
		// load must have run and contain the key, or type is null.
		CharacterType type = characters.get(character.key);
		LinkedList<CharacterUnit> current = getDeleted(type.spriteName);
		
		CharacterUnit newCharacter;
        // Recycled units are added at the front and taken from the back, so the oldest one is
        // checked; if its physics object is still alive, a new unit is built instead.
        if (current.isEmpty() || current.getLast().physicObject.isAlive()) {
        	newCharacter = new CharacterUnit(controller, x, character, type);
        }else{
	        newCharacter = current.removeLast();
	        newCharacter.reset(controller, x, character, type);
        }
		
        return newCharacter;
	}
	
	public static void clearUnitCache(){
		// Empties only the pools; the type catalog stays loaded.
		deleted.clear();
	}
	
	/**Returns the list of deleted characters from the same sprite**/
	private static LinkedList<CharacterUnit> getDeleted(String spriteName) {
		if (!deleted.containsKey(spriteName)) {
			deleted.put(spriteName, new LinkedList<CharacterUnit>());
		}
		return deleted.get(spriteName);
	}
	
	/**Put the character on the reuse list**/
	public static void recycleCharacter(CharacterUnit character) {
		getDeleted(character.characterType.spriteName).addFirst(character);
	}
	
	public static void load(){
		// Loads only while the catalog is empty; a parse error is logged and keeps whatever
		// entries were already added.
		if(characters.size() <= 0){
			try{
        		final String charactersString = AssetsReaderUtil.assetsFileToString(CCDirector.theApp, CHARACTERS_PATH);
   	            final JSONObject jsonCharacters = new JSONObject(charactersString);
   	            
   	            final JSONArray carray = jsonCharacters.getJSONArray("characters");
   	            int charsCount = carray.length();
   	            
   	            for(int i=0;i<charsCount;++i){
   	            	JSONObject obj = carray.getJSONObject(i);
   	            	characters.put(obj.getString("name"), new CharacterType(obj));
   	            }
		    } catch (Throwable t) {
		      Log.e("GMFood", "unable to load " + CHARACTERS_PATH, t);
	    	} 
		}
	}
}
