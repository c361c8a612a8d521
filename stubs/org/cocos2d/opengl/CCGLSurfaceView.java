/* Stand-in for the 2D engine, which draws nothing: the view the director is attached to. */
package org.cocos2d.opengl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.events.CCTouchDispatcher;

/** A plain view that draws nothing and hands each touch to the motion listeners. */
public class CCGLSurfaceView extends View {
	public CCGLSurfaceView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return CCTouchDispatcher.sharedDispatcher().onTouchEvent(event);
	}
}
