/*
 * Routes Android motion events to one target while following a single pointer. A down inside the
 * target captures that pointer's id. Moves of that pointer are passed on only while they stay
 * inside the target, and only that pointer's release ends the touch. With upAnywhere set, the
 * release is reported even when it lands outside the target.
 */
package com.velravo.gmf.ui.controls;

import android.view.MotionEvent;

import org.cocos2d.protocols.CCMotionEventProtocol;

public class PointerTracker implements CCMotionEventProtocol {

	private IPointerTrackerTarget target = null;
	private boolean upAnywhere = false;
	private Integer pointerId = null;

	public PointerTracker(IPointerTrackerTarget _target) {
		target = _target;
	}
	
	public PointerTracker(IPointerTrackerTarget _target, boolean _upAnywhere) {
		target = _target;
		upAnywhere = _upAnywhere;
	}
	
	@Override
	public void onTouch(MotionEvent event) {
		int action = event.getAction();
		int pointerIndex = 0;

		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_POINTER_DOWN:
				// For secondary pointers, the action's upper bits hold the index of the pointer
				// that changed; primary events keep index 0.
				pointerIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
				// falls through to handle the secondary pointer like a primary down
			case MotionEvent.ACTION_DOWN:
				if (target.isTouch(event.getX(pointerIndex), event.getY(pointerIndex))) {
					// A later down on the target replaces the tracked id, so only the newest
					// pointer is followed.
					pointerId = event.getPointerId(pointerIndex);
					target.onTouchBegin(event.getX(pointerIndex), event.getY(pointerIndex));
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				pointerIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
				// falls through to handle the secondary pointer like a primary up
			case MotionEvent.ACTION_UP:
				if (pointerId != null && pointerId == event.getPointerId(pointerIndex)) {
					if (upAnywhere || target.isTouch(event.getX(pointerIndex), event.getY(pointerIndex))) {
						target.onTouchEnd(event.getX(pointerIndex), event.getY(pointerIndex));
					}
					// Cleared even when the release misses the target, so a fresh press is needed
					// to start again.
					pointerId = null;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				pointerIndex = -1;
				if (pointerId != null) {
					pointerIndex = event.findPointerIndex(pointerId);
				}
				if (pointerIndex >= 0 && target.isTouch(event.getX(pointerIndex), event.getY(pointerIndex))) {
					target.onTouchMoved(event.getX(pointerIndex), event.getY(pointerIndex));
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				pointerId = null;
				target.onTouchCanceled();
				break;
		}
	}
   
}
