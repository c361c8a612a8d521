/*
 * Maps sound effect names to their raw resource ids in a fixed table that is filled once when the
 * class loads.
 */
package com.velravo.gmf.utils;

import com.velravo.gmf.R;

import java.util.Hashtable;

public class Effects {

	/**
	 * Keys equal the resource names, so a new sound needs both the raw file and a matching entry
	 * here; Hashtable allows concurrent reads.
	 */
	private static final Hashtable<String, Integer> effects = new Hashtable<String, Integer>();
	static {
		effects.put("fm_carrot_attack", R.raw.fm_carrot_attack);
		effects.put("fm_carrot_death", R.raw.fm_carrot_death);
		effects.put("fm_change_waepon", R.raw.fm_change_waepon);
		effects.put("fm_click", R.raw.fm_click);
		effects.put("fm_corn_attack", R.raw.fm_corn_attack);
		effects.put("fm_famer_hit", R.raw.fm_famer_hit);
		effects.put("fm_fire_gun", R.raw.fm_fire_gun);
		effects.put("fm_fire_shotgun", R.raw.fm_fire_shotgun);
		effects.put("fm_fire_uzi2", R.raw.fm_fire_uzi2);

		effects.put("fm_health_up", R.raw.fm_health_up);
		effects.put("fm_kk_death", R.raw.fm_kk_death);
		effects.put("fm_level_complete_loop", R.raw.fm_level_complete_loop);
		effects.put("fm_level_fault", R.raw.fm_level_fault);
		effects.put("fm_mealon_attack", R.raw.fm_mealon_attack);
		effects.put("fm_mealon_death", R.raw.fm_mealon_death);
		effects.put("fm_menu_background", R.raw.fm_menu_background);
		effects.put("fm_money2", R.raw.fm_money2);
		effects.put("fm_sun_attack", R.raw.fm_sun_attack);
		effects.put("fm_sun_death", R.raw.fm_sun_death);
		effects.put("fm_thund", R.raw.fm_thund);
		effects.put("fm_unlock_complete", R.raw.fm_unlock_complete);
		effects.put("fm_unlock_down", R.raw.fm_unlock_down);
		effects.put("fm_unlock_up", R.raw.fm_unlock_up);
		effects.put("metalic", R.raw.metalic);
	}

	/**
	 * Lookup is by exact name, and the Integer is unboxed to the int id, so the name must be one
	 * of the keys above.
	 */
	public static final int get(String effect) {
		return effects.get(effect);
	}
}
