/*
 * Stateless melee weapon shared through one instance; hit only calls addHit on the unit it is
 * given.
 */
package com.velravo.gmf.ui.game.units.weapons;

import com.velravo.gmf.ui.game.units.CharacterUnit;

public class MeleeWeapon implements IUnitWeapon {
	public static final MeleeWeapon instance = new MeleeWeapon();
	
	private MeleeWeapon() {}
	
	@Override
	public void hit(CharacterUnit unit) {		
		unit.addHit();
	}
}
