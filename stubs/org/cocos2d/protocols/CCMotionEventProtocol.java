/* Stand-in for the 2D engine, which draws nothing: receives each raw touch of the GL view. */
package org.cocos2d.protocols;

import android.view.MotionEvent;

public interface CCMotionEventProtocol {
	void onTouch(MotionEvent event);
}
