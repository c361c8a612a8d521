/* Stand-in for the 2D engine, which draws nothing: hands the GL view's touches to the listeners. */
package org.cocos2d.events;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.protocols.CCMotionEventProtocol;

public class CCTouchDispatcher {
	private static CCTouchDispatcher sharedInstance;
	private final List<CCMotionEventProtocol> listeners = new ArrayList<CCMotionEventProtocol>();

	public static synchronized CCTouchDispatcher sharedDispatcher() {
		if (sharedInstance == null) sharedInstance = new CCTouchDispatcher();
		return sharedInstance;
	}

	/** Layer delegates get no touches in the stand-in. */
	public void addDelegate(CCLayer layer, int priority) {
	}

	public synchronized void addMotionListener(CCMotionEventProtocol listener) {
		listeners.add(listener);
	}

	public synchronized void removeMotionListener(CCMotionEventProtocol listener) {
		listeners.remove(listener);
	}

	/**
	 * Gives the raw event to every listener, in the order they were added. Listeners added during
	 * the dispatch wait for the next event; removed ones get nothing more.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		List<CCMotionEventProtocol> copy;
		synchronized (this) {
			copy = new ArrayList<CCMotionEventProtocol>(listeners);
		}
		for (CCMotionEventProtocol l : copy) {
			boolean registered;
			synchronized (this) {
				registered = listeners.contains(l);
			}
			if (registered) l.onTouch(event);
		}
		return true;
	}
}
