/*
 * Turns SimpleButton into a toggle: each press flips the selected state and shows or hides the
 * selected sprite. Release only reports onUp and leaves the state as it was set.
 */
package com.velravo.gmf.ui.controls;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGRect;

public class RadioButton extends SimpleButton {
    public RadioButton(String key, ISimpleButtonListener target, CGRect rect) {
        super(key, target, rect);
    }
    
    public RadioButton(String normalState, String selectedState, ISimpleButtonListener target, CGRect rect) {
	    super(normalState, selectedState, target, rect, true);
	}
    
    public void onTouchBegin(float x, float y) {
		isSelected = !isSelected;       
		
	    if (soundOnDown!=null) SoundEngine.sharedEngine().playEffect( CCDirector.theApp, soundOnDown );
	    if (target != null) target.onDown(this);
		if(selected!=null) selected.setVisible(isSelected);
	}
	
	@Override
	public void onTouchEnd(float x, float y) {
		// Stores the release point in touchInGL before notifying, so the listener can read where
		// the pointer lifted.
		initTouchInGL(x, y);
		
		if (soundOnUp!=null) SoundEngine.sharedEngine().playEffect( CCDirector.theApp, soundOnUp );
	    if (target != null) target.onUp(this);     
	}

	@Override
	public void setIsSelected( Boolean sel)	{
		// Unlike the base version, the normal sprite keeps its visibility; only the selected
		// overlay changes.
		if (selected!=null) selected.setVisible(sel);
		isSelected = sel;
	}	
}
