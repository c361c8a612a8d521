/*
 * Builds a fixed description of one unit type from a JSON object. It reads sprite, effect and
 * action names, movement distance and duration, part count, a collision rectangle and a flip flag,
 * and picks a shared weapon instance from the "weapon" string.
 */
package com.velravo.gmf.domain;

import com.velravo.gmf.ui.game.units.weapons.IUnitWeapon;
import com.velravo.gmf.ui.game.units.weapons.MeleeWeapon;
import com.velravo.gmf.ui.game.units.weapons.RangedWeapon;
import com.velravo.gmf.utils.JSONHelper;

import org.cocos2d.types.CGRect;
import org.json.JSONException;
import org.json.JSONObject;

public class CharacterType {

	public final String name;
	public final String spriteName;
	public final String attackEffect;
	public final String deathEffect;
	public final String walkAction;
	public final String attackAction;
	public final float distance;
	public final float duration;
	public final int partsNumber;
	public final CGRect colisionOffset;
	public final boolean flip;
	public final IUnitWeapon weapon;
	
	public CharacterType (JSONObject type) throws JSONException {
		name = type.getString("name");
		spriteName = type.getString("spriteName");
		attackEffect = type.getString("attackEffect");
		deathEffect = type.getString("deathEffect");
		walkAction = type.getString("walkAction");
		attackAction = type.getString("attackAction");
		distance = (float) type.getDouble("distance");
		duration = (float) type.getDouble("duration");
		partsNumber = type.getInt("partsNumber");		
		colisionOffset = JSONHelper.toRect(type.getJSONArray("collisionRect"));
		flip = type.getBoolean("flip");		
		
		// Only "melee" and "ranged" are recognised; any other value falls back to the melee
		// weapon. Both branches use a static instance, so every type with the same weapon string
		// shares one object.
		if ("melee".equals(type.getString("weapon"))) {
			weapon = MeleeWeapon.instance;
		} else if ("ranged".equals(type.getString("weapon"))) {
			weapon = RangedWeapon.instance;
		} else {
			weapon = MeleeWeapon.instance;
		}
	}
}
