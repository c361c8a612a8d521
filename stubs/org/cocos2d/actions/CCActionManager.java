/* Stand-in for the 2D engine, which draws nothing: keeps the actions run by each node. */
package org.cocos2d.actions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

/**
 * An action starts at its node's first frame while the node runs, then steps once per frame; the
 * step after which isDone() is true removes and stops it. Actions and callbacks may add and remove
 * actions while a node's actions are stepped.
 */
public class CCActionManager {
	private static CCActionManager sharedInstance;
	private final Map<CCNode, List<CCAction>> actions = new LinkedHashMap<CCNode, List<CCAction>>();
	private final Set<CCAction> started = Collections.newSetFromMap(new IdentityHashMap<CCAction, Boolean>());

	public static synchronized CCActionManager sharedManager() {
		if (sharedInstance == null) sharedInstance = new CCActionManager();
		return sharedInstance;
	}

	public synchronized void addAction(CCAction action, CCNode target) {
		List<CCAction> list = actions.get(target);
		if (list == null) actions.put(target, list = new ArrayList<CCAction>());
		list.add(action);
	}

	public synchronized void removeAction(CCAction action) {
		for (Iterator<List<CCAction>> i = actions.values().iterator(); i.hasNext();) {
			List<CCAction> list = i.next();
			if (list.remove(action)) {
				if (list.isEmpty()) i.remove();
				break;
			}
		}
		started.remove(action);
	}

	public synchronized void removeAllActions(CCNode target) {
		List<CCAction> list = actions.remove(target);
		if (list != null) started.removeAll(list);
	}

	public synchronized void removeAllActions() {
		actions.clear();
		started.clear();
	}

	/** One frame of the node's actions (the director calls it for running, unpaused nodes). */
	public void step(CCNode target, float dt) {
		List<CCAction> copy;
		synchronized (this) {
			List<CCAction> list = actions.get(target);
			if (list == null) return;
			copy = new ArrayList<CCAction>(list);
		}
		for (CCAction a : copy) {
			boolean start;
			synchronized (this) {
				List<CCAction> list = actions.get(target);
				if (!target.isRunning() || list == null || !list.contains(a)) continue;
				start = started.add(a);
			}
			if (start) a.start(target);
			a.step(dt);
			if (a.isDone() && remove(target, a)) a.stop();
		}
	}

	private synchronized boolean remove(CCNode target, CCAction action) {
		List<CCAction> list = actions.get(target);
		if (list == null || !list.remove(action)) return false;
		if (list.isEmpty()) actions.remove(target);
		started.remove(action);
		return true;
	}
}
