/*
 * Models one weapon: type, name, base power, ammunition, upgrade level and shop prices, plus a
 * static price table per type and upgrade step. A weapon comes from defaults, from shop JSON, or
 * from a ';'-separated string. setType fixes name and base power from the type index, while
 * encode, decode and the list and map helpers carry weapons through saved strings, joined by ':'.
 */
package com.velravo.gmf.domain;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Weapon {
	public static final String WEAPON_DELEMITER = ":";
	public static final String UNIT_DELEMITER = ";";		
	
	//TODO regenerativna ekonomija
	//TODO dopuniti sa ostalim osobinama oruzja
	
	//Tipovi oruzja
	public static final int PLAYER_WEAPON_SHOTGUN = 0;
	public static final int PLAYER_WEAPON_REVOLVER = 1;
	public static final int PLAYER_WEAPON_UZI = 2;
	public static final int PLAYER_WEAPON_MEDICINE = 3;
	
	public static final int WEAPON_UPGRADE_COUNT = 5;
	
	//Moguce cijene unapredjenja [oruzije][level]
	public static int[][] upgradePrice;
	static {
		// Rows are the shotgun, revolver and uzi type indexes; columns are the current upgrade
		// level, 0 to WEAPON_UPGRADE_COUNT - 1.
		upgradePrice = new int[3][WEAPON_UPGRADE_COUNT];
		
		upgradePrice[PLAYER_WEAPON_REVOLVER][0] = 399;
		upgradePrice[PLAYER_WEAPON_REVOLVER][1] = 500;
		upgradePrice[PLAYER_WEAPON_REVOLVER][2] = 525;
		upgradePrice[PLAYER_WEAPON_REVOLVER][3] = 740;
		upgradePrice[PLAYER_WEAPON_REVOLVER][4] = 810;
		
		upgradePrice[PLAYER_WEAPON_SHOTGUN][0] = 530;
		upgradePrice[PLAYER_WEAPON_SHOTGUN][1] = 620;
		upgradePrice[PLAYER_WEAPON_SHOTGUN][2] = 740;
		upgradePrice[PLAYER_WEAPON_SHOTGUN][3] = 850;
		upgradePrice[PLAYER_WEAPON_SHOTGUN][4] = 999;
				
		upgradePrice[PLAYER_WEAPON_UZI][0] = 599;
		upgradePrice[PLAYER_WEAPON_UZI][1] = 699;
		upgradePrice[PLAYER_WEAPON_UZI][2] = 799;
		upgradePrice[PLAYER_WEAPON_UZI][3] = 899;
		upgradePrice[PLAYER_WEAPON_UZI][4] = 999;			
	}
	
	//Indeks tipa oruzja (UZI, Shotgun, Revolver)
	public int type;
	
	//Osnovna snaga 0 - 1
	private float power;
	
	public String name;
	public int ammoCount;
	public int cartridgeCount;	
	
	public int upgrade;
	
	//Cijena u novcu
	public int priceCartridge;
	public int priceWeapon;
	public int cartridge;
		
	/**
	 * Default weapon: a revolver with 20 rounds and no upgrade, with price and cartridge fields
	 * left at zero.
	 */
	public Weapon() {
		power = 0.5f;
		name = "revolver";
		type = PLAYER_WEAPON_REVOLVER;
		ammoCount = 20;
		cartridgeCount = 0;
		upgrade = 0;
	}
	
	public Weapon(String weapon) {
		decode(weapon);
	}
	
	public Weapon(JSONObject weapon) throws JSONException {
		// The id is read as a double and truncated, so 1.0 in the JSON gives the revolver type.
		setType((int) weapon.getDouble("id"));
		priceCartridge = (int) weapon.getDouble("priceCartridge");
		priceWeapon = (int) weapon.getDouble("priceWeapon");
		cartridge = (int) weapon.getDouble("cartridge");
		cartridgeCount = (int) weapon.getDouble("cartridgeCount");
	}

	public void setType(int newType) {		
		type = newType;
		
		// Medicine sets only the name and leaves power as it was. Any other unknown index is
		// replaced by the revolver with its power.
		switch (type) {
		case Weapon.PLAYER_WEAPON_REVOLVER:
			name = "revolver";
			power = 0.5f;
			break;
		case Weapon.PLAYER_WEAPON_SHOTGUN:
			name = "shotgun";
			power = 1f;
			break;
		case Weapon.PLAYER_WEAPON_UZI:
			name = "uzi";
			power = 0.2f;
			break;
		case Weapon.PLAYER_WEAPON_MEDICINE:
			name = "medicine";
			break;
		default:
			type = Weapon.PLAYER_WEAPON_REVOLVER;
			name = "revolver";
			power = 0.5f;
			break;
		}
	}
	
	//Daj trenutnu snagu ako je unaprijedjeno
	public float power() {
		// Each upgrade level adds 20% of base power. A shotgun (1.0) at upgrade 3 gives 1 + 1 *
		// 0.6 = 1.6, and a revolver at level 5 gives 0.5 + 0.5 = 1.0.
		return (power + power * (upgrade * 0.2f));
	}
	
	public void setUpgrade(int newValue) {
		this.upgrade = newValue;
		
		// Clamps to 0..WEAPON_UPGRADE_COUNT; decode assigns upgrade directly and does not pass
		// through this clamp.
		if (upgrade > WEAPON_UPGRADE_COUNT)
			upgrade = WEAPON_UPGRADE_COUNT;
		
		if (upgrade < 0)
			upgrade = 0;
	}
	
	public int upgradePrice() {		
		// Returns the price of the next step, indexed by the current level: a revolver at upgrade
		// 2 costs 525. At level 5 there is no next step, so -1 is returned.
		if ((upgrade + 1) > WEAPON_UPGRADE_COUNT)
			return -1;
		else 
			return upgradePrice[type][upgrade];
	}
	
	public String description() {
		StringBuilder result = new StringBuilder(name);
		result.append(" ammoCount:").append(ammoCount);
		
		return result.toString();
	}
	
	public String encode() {
		// The field order is
		// type;ammoCount;upgrade;priceCartridge;priceWeapon;cartridge;cartridgeCount, and decode
		// reads the fields back by position.
		StringBuilder result = new StringBuilder(Integer.toString(type))
				.append(UNIT_DELEMITER)
				.append(Integer.toString(ammoCount))
				.append(UNIT_DELEMITER)
				.append(Integer.toString(upgrade))
				.append(UNIT_DELEMITER)
				.append(Integer.toString(priceCartridge))
				.append(UNIT_DELEMITER)
				.append(Integer.toString(priceWeapon))
				.append(UNIT_DELEMITER)
				.append(Integer.toString(cartridge))
				.append(UNIT_DELEMITER)
				.append(Integer.toString(cartridgeCount));
		
		return result.toString();
	}
	
	public void decode(String source) {
		String[] params = source.split(Weapon.UNIT_DELEMITER);
		setType(Integer.parseInt(params[0]));
		ammoCount = Integer.parseInt(params[1]);
		upgrade = Integer.parseInt(params[2]);
		
		// A string with only three fields sets type, ammo and upgrade and leaves the price and
		// cartridge fields unchanged.
		if (params.length > 6) {
			priceCartridge = Integer.parseInt(params[3]);
			priceWeapon = Integer.parseInt(params[4]);
			cartridge = Integer.parseInt(params[5]);
			cartridgeCount = Integer.parseInt(params[6]);
		}
	}
	
	public static void decodeWeapons(HashMap<String, Weapon> weapons, String source) {
		// A null or empty source returns before clear, so the map keeps its existing contents.
		if (source == null || source.length() == 0)
			return;
		
		weapons.clear();
		String[] params = source.split(Weapon.WEAPON_DELEMITER);
		for(int i = 0; i<params.length; i++){
			if(params[i] != null || params[i].length() == 0){
				Weapon weapon = new Weapon(params[i]);
				// Keyed by name, so weapons of the same type collapse to the last one decoded.
				weapons.put(weapon.name, weapon);
			}
		}
	}	
	
	public static void decodeWeapons(ArrayList<Weapon> weapons, String source) {
		if (source == null || source.length() == 0)
			return;
		
		weapons.clear();
		String[] params = source.split(Weapon.WEAPON_DELEMITER);
		for(int i = 0; i<params.length; i++){
			if(params[i] != null || params[i].length() == 0){
				weapons.add(new Weapon(params[i]));
			}
		}
	}
	
	public static String encodeWeapons(Collection<Weapon> weapons) {
		StringBuilder result = new StringBuilder(30);
		for (Weapon each : weapons) {
			result.append(each.encode());
			result.append(WEAPON_DELEMITER);
		}
		return result.toString();
	}
}
