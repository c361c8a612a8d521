package com.velravo.gmf.utils;

import android.os.Bundle;

/**
 * Writes an object's state into the Bundle passed by StateManager.save.
 */
public interface IStateSaver {
	void saveState(Bundle bundle);
}
