/*
 * Contract for the action a weapon performs against a given CharacterUnit when hit runs.
 */
package com.velravo.gmf.ui.game.units.weapons;

import com.velravo.gmf.ui.game.units.CharacterUnit;

public interface IUnitWeapon {
	public void hit(CharacterUnit unit);
}
