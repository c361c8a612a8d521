/*
 * Stateless ranged weapon shared through one instance; hit creates a shell through Shell, passing
 * the unit's controller and the unit itself.
 */
package com.velravo.gmf.ui.game.units.weapons;

import com.velravo.gmf.ui.game.elements.shell.Shell;
import com.velravo.gmf.ui.game.units.CharacterUnit;

public class RangedWeapon implements IUnitWeapon {
	public static final RangedWeapon instance = new RangedWeapon();
	
	private RangedWeapon() {}
	
	@Override
	public void hit(CharacterUnit unit) {
		Shell.shellWithController(unit.controller, unit);
	}

}
