/*
 * Loads one level's layout from the asset levels/level_<n>.json, where n is the app model's
 * current level, and writes its changing state into an Android Bundle. When a Bundle is given,
 * length, farmer count, shops and boxes come from it instead of the JSON. Zones, character counts,
 * background elements and parallax layers are always read from the JSON. saveState writes the same
 * four keys that the restoring path reads back.
 */
package com.velravo.gmf.domain;

import android.os.Bundle;
import android.util.Log;

import com.velravo.gmf.ui.game.elements.box.Box;
import com.velravo.gmf.ui.shared.AppModel;
import com.velravo.gmf.utils.AssetsReaderUtil;

import java.util.ArrayList;

import org.cocos2d.nodes.CCDirector;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Level {

	public float length;
	public JSONArray backgroundElements;	
	public JSONArray parallaxLayers;
	
	public int farmersCount;
	public ArrayList<Shop> shops;
	public ArrayList<Zone> zones;
	public ArrayList<Box> boxes;
	
	public int charactersCount;
	public int charactersCountFromLeftSide;
	public float initLength;
	
	public Level(Bundle bundle) {
		loadLevel(bundle);
	}
	
	private void loadLevel(Bundle bundle) {		
		String levelPath = "levels/level_" + AppModel.sharedAppModel().currentLevel + ".json";
		
		try {
			String json = AssetsReaderUtil.assetsFileToString(CCDirector.theApp, levelPath);
			JSONObject levelJSON = new JSONObject(json);
			loadLevel(levelJSON, bundle);
		} catch (Throwable e) {
			// Any failure, whether a missing asset or bad JSON, is only logged. The Level is still
			// constructed, with fields left null or at whatever was set before the failure.
			Log.e("GMFood", "unable to load level json", e);
		}
	}
	
	public void saveState(Bundle bundle) {
		bundle.putFloat("levelLength", this.length);
		bundle.putInt("farmersCount", this.farmersCount);
		bundle.putString("levelShops", Shop.encodeShops(shops));
		bundle.putString("levelBoxes", Box.encodeBoxes(boxes));
	}

	private void loadLevel(JSONObject levelJSON, Bundle bundle)
			throws JSONException {		
		length = (float) levelJSON.getDouble("distance");
		// Keeps the JSON distance even when length is then replaced by the saved value from the
		// Bundle.
		initLength = length;
		farmersCount = 0;
		shops = new ArrayList<Shop>();
		boxes = new ArrayList<Box>();
		
		if (bundle == null) {				
			JSONArray shopsJSONArray = levelJSON.getJSONArray("shops");
			for (int i = 0, size = shopsJSONArray.length(); i < size; i++) {
				JSONObject shopJSON = shopsJSONArray.getJSONObject(i);
				shops.add(new Shop(shopJSON));
			}
		
			JSONArray boxesJSONArray = levelJSON.getJSONArray("boxes");
			for (int i = 0, size = boxesJSONArray.length(); i < size; i++) {
				Box box = new Box(boxesJSONArray.getJSONObject(i));	
				boxes.add(box);
				// Farmers are counted only on a fresh load; on restore the count comes straight
				// from the Bundle.
				if (box.contentType == Box.BOX_TYPE_FARMER) farmersCount++;
			}
		}else{
			length = bundle.getFloat("levelLength");
			farmersCount = bundle.getInt("farmersCount");
			Shop.decodeShops(shops, bundle.getString("levelShops"));
			Box.decodeBoxes(boxes, bundle.getString("levelBoxes"));
		}

		//Shop sa najvecom distancom stavi na prvo mjesto
		if (shops.size() > 0) {
			Shop max = shops.get(0);
			int maxIndex = 0;
			for (int i = 1, size = shops.size(); i < size; i++) {
				Shop shopOne = shops.get(i);
				if (shopOne.distance > max.distance) {
					max = shopOne;
					maxIndex = i;
				}
			}
			
			// Moves the shop with the greatest distance to index 0 while the rest keep their
			// order: distances [10, 40, 25] become [40, 10, 25]. On a tie the strict comparison
			// keeps the earliest one.
			shops.remove(maxIndex);
			shops.add(0, max);
		}
		
		//zones
		charactersCountFromLeftSide = levelJSON.getInt("charactersCountFromLeftSide");
		charactersCount = levelJSON.getInt("charactersCount");
		
		zones = new ArrayList<Zone>();
		JSONArray zonesJSONArray = levelJSON.getJSONArray("zones");
		for (int i = 0, size = zonesJSONArray.length(); i < size; i++) {
			zones.add(new Zone(zonesJSONArray.getJSONObject(i)));
		}
		
		//TODO Background decoration
		backgroundElements = levelJSON.getJSONArray("backgroundElements");
		
		//TODO parallaxLayers
		parallaxLayers = levelJSON.getJSONArray("parallaxLayers");
	}

	

}
