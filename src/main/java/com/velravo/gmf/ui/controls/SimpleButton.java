/*
 * A touchable layer that shows a normal sprite and, while pressed, an optional selected sprite. It
 * passes press, drag and release to an ISimpleButtonListener, with optional sound effects. Input
 * comes through a PointerTracker registered with the shared touch dispatcher, and registration
 * follows visibility, so hidden buttons get no input. Hit tests convert screen coordinates to GL
 * space, then to node space, and check a rect centered on the node. Because the tracker reports
 * release anywhere, onUp fires for every release of a pointer that began on the button.
 */
package com.velravo.gmf.ui.controls;

import android.view.MotionEvent;

import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class SimpleButton extends CCLayer implements IPointerTrackerTarget {

	public CCSprite normal;
	/**
	 * Last touch point in GL coordinates, written by isTouch, onTouchMoved and subclasses; Slider
	 * reads it in onMoving.
	 */
	public CGPoint touchInGL;
	
	protected Boolean isSelected = false;
	protected CCSprite selected;
    protected CGRect rect;
    protected CGRect tempRect = CGRect.make(0.0f, 0.0f, 0.0f, 0.0f);
    protected ISimpleButtonListener target;
    protected String key;
    
    private boolean listenerRegistered = false;
    
    /**
     * Passing true makes the tracker call onTouchEnd wherever the tracked pointer lifts.
     */
    protected PointerTracker pointerTracker = new PointerTracker(this, true);

    protected Integer soundOnUp = null;
    protected Integer soundOnMoving = null;
    protected Integer soundOnDown = null;

    public SimpleButton(String normalState, String selectedState, ISimpleButtonListener _target, CGRect _rect, boolean isFrame) {

    	target = _target;
        rect = _rect;

        // the rect origin becomes the node position; the hit rect is then centered on the node
        setPosition(rect.origin);
        // Example: a rect of (100, 50, 40, 20) puts the node at (100, 50) and the hit rect at
        // (-20, -10, 40, 20) in node space. The caller's CGRect is changed in place.
        rect.origin = CGPoint.ccp(-rect.size.width/2.0f,-rect.size.height/2.0f);
        
        if (normalState != null) {
			if (isFrame) {
				normal = CCSprite.sprite(normalState, false);
			} else {
				normal = CCSprite.sprite(normalState);
			}
			addChild(normal, 1);
        }

        if (selectedState != null) {
			if (isFrame) {
			    selected = CCSprite.sprite(selectedState, false);
			} else {
			    selected = CCSprite.sprite(selectedState);
			}
            selected.setVisible(false);
            addChild(selected, 2);
        }

        setTag(0);
        
        // The base flag stays off while the override below registers the PointerTracker, so
        // touches reach this button through the tracker.
        super.setIsTouchEnabled(false);
        setIsTouchEnabled(true);
    }
    
    public SimpleButton(String key, ISimpleButtonListener target, CGRect rect) {
    	// Frame names are the key plus _0000.png for the normal state and _0001.png for the
    	// selected state, the same scheme setDisplayByKey uses.
    	this(key + "_0000.png", key + "_0001.png", target, rect, true);
   
    	this.key = key;
    }
    
    public SimpleButton(String key, ISimpleButtonListener target, CGRect rect, boolean frame) {
    	// Uses one image for both states.
    	this(key, key, target, rect, frame);
    }
    
    public void setSoundOnDown(int id) {
    	soundOnDown = id;
    }
    
    public void setSoundOnMoving(int id) {
    	soundOnMoving = id;
    }
    
    public void setSoundOnUp(int id) {
    	soundOnUp = id;
    }

	@Override
	public void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addDelegate(this , 1);
	}
	
	public boolean isTouched(MotionEvent touch) {
		return isTouch(touch.getX(), touch.getY());
	}
	
	@Override
	public void setIsTouchEnabled(boolean isTouchEnabled) {
		registerListener(isTouchEnabled);
	}

	public void setDisplayByKey( String key ) {
		// A frame missing from the cache leaves that sprite on its current frame.
		CCSpriteFrame frame = CCSpriteFrameCache.spriteFrameByName( key + "_0000.png" );
	
		if ( frame != null && normal != null ) {		
			normal.setDisplayFrame(frame);
		}
		
		frame = CCSpriteFrameCache.spriteFrameByName( key + "_0001.png" );
		
		if ( frame != null && selected != null ) {
			selected.setDisplayFrame(frame);
		}
		
	}
	
	protected void registerListener(boolean val)  {
		// The flag turns repeated calls with the same value into no-ops, so the tracker is never
		// added or removed twice.
		if (val && !listenerRegistered){
			listenerRegistered = true;
			CCTouchDispatcher.sharedDispatcher().addMotionListener(pointerTracker);
		}
		if (!val && listenerRegistered) {
			listenerRegistered = false;
			CCTouchDispatcher.sharedDispatcher().removeMotionListener(pointerTracker);
		}
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Hiding the button also detaches its tracker, and showing it attaches the tracker again.
		registerListener(visible);
	}

    @Override
    public void setRotation(float rotation) {
		// Only the child sprites turn; the node and its hit rect stay axis-aligned.
		if (normal != null) normal.setRotation (rotation);
		if (selected != null) selected.setRotation(rotation);
    }

    public void setIsSelected( Boolean sel)	{
        if ( normal != null )
		{
			normal.setVisible( !sel );
		}

		if ( selected != null ) {
			selected.setVisible( sel  );
		}

		isSelected = sel;
    }
    
    public boolean getIsSelected() {
    	return isSelected;
    }
   
    public void fadeInHandler(float dt)	{
    	// Runs once: it only cancels its own schedule and leaves the button visible after the
    	// fade.
    	unschedule("fadeInHandler");  
    }
    
    public void fadeInWithDuration(float duration) {
    	setVisible(true);
    	if(selected!=null) {
    		selected.setOpacity(0);
    		selected.runAction(CCFadeIn.action_2(duration));
    	}
    	if(normal!=null) {
    		normal.setOpacity(0);
    		normal.runAction(CCFadeIn.action_2(duration));
    	}
    	schedule("fadeInHandler", duration);
    }
    
    public void fadeOutHandler(float dt)	{
    	unschedule("fadeOutHandler"); 
    	setVisible(false);
    }
    
    public void fadeOutWithDuration(float duration) {
    	setVisible(true);
    	if(selected!=null) {
    		selected.setOpacity(255);
    		selected.runAction(CCFadeOut.action_2(duration));
    	}
    	if(normal!=null) {
    		normal.setOpacity(255);
    		normal.runAction(CCFadeOut.action_2(duration));
    	}    	
    	schedule("fadeOutHandler", duration);
    }

    protected void initTouchInGL(float x, float y) {
    	touchInGL = CGPoint.make(x, y);
    	// convertToGL turns Android's top-left origin into the GL bottom-left origin.
    	touchInGL = CCDirector.sharedDirector().convertToGL(touchInGL);
    }
    
	public boolean isTouch(float x, float y) {
		initTouchInGL(x, y);
		CGPoint loc = convertToNodeSpace(touchInGL.x, touchInGL.y);
		// The constructor recentered the rect, so containment is tested around the node's
		// position.
		return (CGRect.containsPoint(rect, loc));
	}


	@Override
	public void onTouchBegin(float x, float y) {
		isSelected = true;

	    if (soundOnDown != null) SoundEngine.sharedEngine().playEffect(CCDirector.theApp, soundOnDown);
	    if (target != null) target.onDown(this);

		if (selected != null) {
			// The sprites are swapped only when a selected sprite exists; otherwise the normal
			// sprite stays shown.
			if (normal != null) normal.setVisible(false);
			selected.setVisible(true);
		}
	}

	@Override
	public void onTouchCanceled()  {
		
	}

	@Override
	public void onTouchMoved(float x, float y) {
		if (soundOnMoving != null) SoundEngine.sharedEngine().playEffect(CCDirector.theApp, soundOnMoving);
		initTouchInGL(x, y);
	    if (target != null) target.onMoving(this);
	}

	@Override
	public void onTouchEnd(float x, float y) {
		if (soundOnUp!=null) SoundEngine.sharedEngine().playEffect( CCDirector.theApp, soundOnUp );

	    isSelected = false;
	    if (target != null) target.onUp(this);

		if ( selected != null ) {
	             if ( normal != null ) normal.setVisible( true );
	             selected.setVisible(false);
		}
	}

	@Override
	public void cleanup() {
        // Detaching the tracker before base cleanup stops the dispatcher from holding on to this
        // node. The null check makes a second cleanup skip this step.
        if (pointerTracker != null)
			registerListener(false);
        pointerTracker = null;
        
        super.cleanup();
	}

}
