/*
 * Builds a speech balloon with up to two bold text lines that bobs up and down forever. The
 * balloon image is scaled by the given factors while the text stays at normal size, with the first
 * line above the second.
 */
package com.velravo.gmf.ui.game.elements.popup;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseSineInOut;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Popup extends CCNode {

  public Popup(String discription1, String discription2, float scaleX, float scaleY) {

    this.setAnchorPoint(0.5f, 0.0f);
    
    CCSprite base = CCSprite.sprite("info_baloon.png", false);
    // Only the background is stretched; labels keep their 15-point size, so long text needs a
    // larger scaleX.
    base.setScaleX(scaleX);
    base.setScaleY(scaleY);
    this.addChild(base);
    
    CCLabel label;
    // A null line is simply left out, so a one-line balloon passes null for the other.
    if (discription1 != null) {
    
    label = CCLabel.makeLabel(discription1, "Helvetica-Bold", 15.0f);
    label.setAnchorPoint(0.5f,0.5f);
    label.setPosition(0f, 30f);
    this.addChild(label, 1);
    }
    
    if (discription2 != null) {
    label = CCLabel.makeLabel(discription2, "Helvetica-Bold", 15.0f);
    label.setAnchorPoint(0.5f,0.5f);
    label.setPosition(0f, 10f);
    this.addChild(label, 1);
    }
    
    // Each cycle moves up 10 over 7 seconds and back down 10 over 7 seconds, ending where it
    // started, so the 14-second loop never drifts.
    CCRepeatForever actions = CCRepeatForever.action(CCSequence.actions(
        CCEaseSineInOut.action(CCMoveBy.action(7f, CGPoint.make(0f, 10f))),
        CCEaseSineInOut.action(CCMoveBy.action(7f, CGPoint.make(0f, -10f)))
      ));
    runAction(actions);
    
    
    
    
  }

}
