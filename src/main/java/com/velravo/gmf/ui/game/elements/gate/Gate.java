/*
 * Draws a barrier in its closed or open state. A closed gate carries a floating message balloon
 * centred on it; open() switches to the open image and removes that balloon, so the message shows
 * only while the gate is closed.
 */
package com.velravo.gmf.ui.game.elements.gate;

import com.velravo.gmf.ui.game.elements.popup.Popup;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;

public class Gate extends CCSprite {

  private boolean isOpen;
  private Popup popup;
  
  public Gate(boolean isClosed){
    super();
    CCSpriteFrame frame;
    if (isClosed){
      frame = CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("barrier_close.png");
    }else{
      frame = CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("barrier_open.png");
    }
    // The no-argument constructor sets no image, so the chosen frame is applied here.
    this.init(frame);
    isOpen = !isClosed;
    
    if (isClosed){
      popup = new Popup("There are still some", "hostages left at the farm", 2f, 1f);
      // Half the content size puts the balloon at the gate's centre.
      popup.setPosition( CGPoint.ccpMult(CGPoint.ccpFromSize(this.getContentSize()), 0.5f) );
      this.addChild(popup, 1);
    }else{
      popup = null;
    }
    
  }

  public void open() {
    isOpen = true;
    this.setDisplayFrame(CCSpriteFrameCache.spriteFrameByName("barrier_open.png"));
    // On an already-open gate popup is null, so the call only sets the frame again.
    if (popup!=null) {
      popup.removeFromParentAndCleanup(true);
      popup = null;
    }
      
  }
  
}
