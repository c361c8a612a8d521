/*
 * Holds one shop's distance, layer, y position and weapon list, read either from level JSON or
 * from a compact string. encode joins distance|layer|y|weapons, for example
 * "120.0|1|40|1;20;0;5;300;6;2:". encodeShops ends each shop with '#', so decodeShops splits on
 * '#' and hands each piece to the string constructor.
 */
package com.velravo.gmf.domain;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shop {
	public static final String DELEMITER = String.valueOf('|');
	public static final String SLASH = String.valueOf('\\');
	public static final String SHOP_DELEMITER = String.valueOf('#');
	
	public float distance;
	public int layer;
	public ArrayList<Weapon> weapons;
	public int y;
	
	public boolean isAdded;
	
	public Shop(JSONObject shop) throws JSONException {
		distance = (float) shop.getDouble("distance");
		layer = shop.getInt("layer");
		y = shop.getInt("y");
				
		JSONArray arr = shop.getJSONArray("weapons");
		weapons = new ArrayList<Weapon>(arr.length());
		for (int i = 0, size = arr.length(); i < size; i++) {
			weapons.add(new Weapon(arr.getJSONObject(i)));
		}
	}
	
	public Shop(String encodedShop) {
		weapons = new ArrayList<Weapon>();		
		decode(encodedShop);
	}

	private String encode() {
		StringBuilder result = new StringBuilder(
				Float.toString(distance)).append(DELEMITER)
				.append(Integer.toString(layer)).append(DELEMITER)
				.append(Integer.toString(y)).append(DELEMITER)
				.append(Weapon.encodeWeapons(weapons));
		return result.toString();
	}
	
	private void decode(String source) {
		// The pipe is escaped because split takes a regular expression, where a bare | matches the
		// empty string and would split between characters. The weapon part uses only ';' and ':',
		// so it stays whole in params[3].
		String[] params = source.split(SLASH + DELEMITER);
		distance = Float.parseFloat(params[0]);
		layer = Integer.parseInt(params[1]);
		y = Integer.parseInt(params[2]);
		Weapon.decodeWeapons(weapons, params[3]);
	}
	
	public static void decodeShops(ArrayList<Shop> shops, String source) {
		if (source == null || source.length() == 0)
			return;
		
		shops.clear();
		// Java's split drops trailing empty strings, so the '#' after the last shop yields no
		// extra element.
		String[] params = source.split(SHOP_DELEMITER);
		for(int i = 0; i<params.length; i++){
			if(params[i] != null || params[i].length() == 0){
				shops.add(new Shop(params[i]));
			}
		}
	}
	
	public static String encodeShops(Collection<Shop> shops) {
		StringBuilder result = new StringBuilder(30);
		for (Shop each : shops) {
			result.append(each.encode());
			result.append(SHOP_DELEMITER);
		}
		return result.toString();
	}
	
	public String description() {
		return getClass().getName() + " distance:" + distance;
	}
	
	@Override
	public String toString() {
		return description();
	}
}
