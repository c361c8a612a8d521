package com.velravo.gmf.utils;

/**
 * Pauses and resumes timers and touch input for a node tree.
 */
public interface ICCNodeHierarchyExtension {
	void resumeTimersForHierarchy();

	void pauseTimersForHierarchy();

	void resumeButtonsTouch();

	void pauseButtonsTouch();
}
