/*
 * Keeps one shared Bundle of restored state from setState until onStateRestored clears it; save
 * asks a non-null IStateSaver to write into the outgoing bundle.
 */
package com.velravo.gmf.utils;

import android.os.Bundle;

public class StateManager {
	private static StateManager instance;
	private Bundle bundle;

	public static StateManager instance() {
		if (instance == null) {
			instance = new StateManager();
		}
		return instance;
	}

	public void save(Bundle outState, IStateSaver target) {
		if (target != null) {
			target.saveState(outState);
		}
	}

	public void setState(Bundle bundle) {
		this.bundle = bundle;
	}

	public Bundle getState() {
		return bundle;
	}

	public void onStateRestored() {
		bundle = null;
	}

}
