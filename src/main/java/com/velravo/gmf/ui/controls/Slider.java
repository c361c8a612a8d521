package com.velravo.gmf.ui.controls;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class Slider extends CCSprite {

	private ISliderListener target;
	private SimpleButton button;
	
	private float maxValue;
	private float minValue;
	private float maxHeight;

	public float value;

	public Slider(String nor, String back, ISliderListener tar, CGRect rect)  {
		super(back, false);
		target = tar;

	    // The anchor (0.5, 0) places the position at the track's bottom center, so knob y runs
	    // from 0 to maxHeight.
	    maxHeight = getContentSize().height;
	
		setAnchorPoint( 0.5f, 0.0f );
	    setPosition(rect.origin);

	    // The knob starts at the content center. A 20x200 track puts it at (10,100), and the
	    // caller's rect is changed in place.
	    rect.origin = CGPoint.ccpMult( CGPoint.ccpFromSize( getContentSize() ), 0.5f);

	    button = new SimpleButton(nor, null, new SimpleButtonListener() {

			@Override
		    public void onMoving(SimpleButton sender) {
		        touchMoved(sender);
		    }
		}, rect, true);
		
	    addChild(button, 1);

	}
	
	/**
	 * Both bounds default to 0, so setMinValue and setMaxValue must run first. With range 0 to 1
	 * and height 200, a value of 0.5 puts the knob at y 100.
	 */
	public void setValue(float val) {
		value = val;
		
		if(value < minValue)
			value = minValue;
		
		if(value > maxValue) 
			value = maxValue;
		
		button.setPosition(button.getPosition().x, (value - minValue) / (maxValue - minValue) * maxHeight);
	}

	public void touchMoved(SimpleButton sender) {
	    CGPoint loc = convertToNodeSpace(sender.touchInGL.x, sender.touchInGL.y);
	
	    // A drag past either end is ignored, and the knob keeps its last position.
	    if ( loc.y < 0 || loc.y > maxHeight) return;
	
	    button.setPosition(button.getPosition().x, loc.y);
	    // With min 0, max 10 and height 200, a drag to y 50 gives 2.5; with min 2 it gives 4.
	    value = minValue + (loc.y / maxHeight) * (maxValue - minValue);
		
	    if (target != null) target.onMove(this);
	}
	
	public void setMinValue(float val) {
		minValue = val;
	}
	
	public void setMaxValue(float val) {
		maxValue = val;
	}	
	
}
