/*
 * Walks a node and all its descendants to pause or resume their schedulers and actions, or to
 * switch touch handling on every CCLayer found.
 */
package com.velravo.gmf.utils;

import java.util.List;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCNode;

public class CCNodeHierarchyExtension implements ICCNodeHierarchyExtension {
	private CCNode target;

	public CCNodeHierarchyExtension(CCNode target) {
		this.target = target;
	}

	@Override
	public void resumeTimersForHierarchy() {
		setTimersForHierarchy(target, true);
	}

	/**
	 * Pausing goes parent first and resuming goes children first; anything a node throws is
	 * swallowed, so the rest of the tree is still visited.
	 */
	private void setTimersForHierarchy(CCNode node, boolean resume) {
		if (!resume) {
			try {
				node.pauseSchedulerAndActions();
			} catch (Throwable throwable) {
			}
		}
		List<CCNode> children = node.getChildren();
		int len = 0;
		if (children != null) {
			len = children.size();
		}
		for (int i = 0; i < len; i += 1) {
			setTimersForHierarchy(children.get(i), resume);
		}

		if (resume) {
			try {
				node.resumeSchedulerAndActions();
			} catch (Throwable throwable) {
			}
		}
	}

	@Override
	public void pauseTimersForHierarchy() {
		setTimersForHierarchy(target, false);
	}

	@Override
	public void resumeButtonsTouch() {
		setButtonsTouchEnabled(target, true);
	}

	/**
	 * Each CCLayer below the target is switched, and the target itself too when it is a CCLayer; a
	 * node with null children ends the recursion.
	 */
	private void setButtonsTouchEnabled(CCNode node, boolean enabled) {
		List<CCNode> children = node.getChildren();
		int len = 0;
		if (children != null) {
			len = children.size();
		}
		for (int i = 0; i < len; i += 1) {
			CCNode child = children.get(i);
			if (child instanceof CCLayer) {
				((CCLayer) child).setIsTouchEnabled(enabled);
			}
			setButtonsTouchEnabled(child, enabled);
		}
		if (target instanceof CCLayer) {
			((CCLayer) target).setIsTouchEnabled(enabled);
		}
	}

	@Override
	public void pauseButtonsTouch() {
		setButtonsTouchEnabled(target, false);
	}
}
