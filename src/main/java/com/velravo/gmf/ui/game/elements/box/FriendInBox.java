/*
 * Builds a character from a body sprite whose head child holds the eyes and mouth, and animates
 * it. Once on stage it blinks at random intervals. completeWithDuration stops the blinking, lifts
 * the head and fades every part out.
 */
package com.velravo.gmf.ui.game.elements.box;

import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;

public class FriendInBox extends CCSprite {
	private boolean doBlink = false;
	CCSprite head;
	CCSprite eyes;
	CCSprite mouth;
	public FriendInBox() {
		super("body.png",false);
		// The anchor sits at the bottom centre, so the position sets where the feet stand.
		this.setAnchorPoint(0.5f, 0);
		
		head = CCSprite.sprite("head.png",false);
		head.setPosition(26,63.5f);
		addChild(head,1);
		
		eyes = CCSprite.sprite("eyes.png",false);
		eyes.setPosition(26,26);
		head.addChild(eyes,1);
		
		mouth = CCSprite.sprite("lipsing_00.png",false);
		mouth.setPosition(26,12.5f);
		head.addChild(mouth,2);
	}

	public void completeWithDuration(float duration, float delay) {
		head.runAction(CCMoveBy.action_4(3f, CGPoint.ccp(0, 10)));
		mouth.setDisplayFrame(CCSpriteFrameCache.spriteFrameByName("lipsing_01.png"));
		
		// Each sprite gets its own fade because in cocos2d a parent's opacity does not carry over
		// to its children.
		runAction(CCFadeOut.action_2(duration));
		head.runAction(CCFadeOut.action_2(duration));
		eyes.runAction(CCFadeOut.action_2(duration));
		mouth.runAction(CCFadeOut.action_2(duration));
		// Clearing the flag makes the next scheduled blinkEyes call unschedule itself without
		// rescheduling, which ends the loop.
		doBlink = false;
	}
	public void blinkEyes(float dt){
		// The old schedule is dropped first, so each pass sets one fresh random interval instead
		// of stacking timers.
		unschedule("blinkEyes");
		if (doBlink){
			// reschedule with a random interval of 1..5 seconds
			schedule("blinkEyes", 1+Math.round(Math.random()*4));
			// The eyes squash to 20% height over 0.1 s and spring back over another 0.1 s.
			eyes.runAction(CCSequence.actions(
					CCScaleTo.action(0.1f, 1, 0.2f),
					CCScaleTo.action(0.1f, 1, 1)
					));
		}
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
		doBlink = true;
		// This blinks once right away, and from then on the call keeps rescheduling itself.
		blinkEyes(0.f);
	}
}
