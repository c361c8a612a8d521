/*
 * Plays a three-panel comic from three parallel queues. Each panel fades in, then its caption
 * slides in from the side while fading in. When that animation ends, the queue heads are popped
 * and the next panel starts. A full-screen button lets a tap snap the current panel to its end
 * state and skip ahead. Once the queues are empty, the controller's play starts the game.
 */
package com.velravo.gmf.ui.comix;

import com.velravo.gmf.ui.controls.ISimpleButtonListener;
import com.velravo.gmf.ui.controls.SimpleButton;

import java.util.ArrayList;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class ComixView extends CCNode {

	/**
	 * queueViews, queueTexts and destinationPoints are consumed together from index 0, and all
	 * three must be popped at once to stay aligned.
	 */
	private ArrayList<CCSprite> queueViews;
	private ArrayList<CCSprite> queueTexts;
	private ArrayList<CGPoint> destinationPoints;
	private CCSprite currentText;
	private CGPoint currentDestPoint;
	private CCSprite currentSprite;
	
	private ComixController controller;
	
	public ComixView(ComixController controller) {
		
		this.controller = controller;
		setAnchorPoint(CGPoint.zero());
	
		CGSize winSize = CCDirector.sharedDirector().winSize();

		CGPoint center = CGPoint.ccpMult(CGPoint.ccpFromSize(winSize), 0.5f);

		queueViews = new ArrayList<CCSprite>();
		queueTexts = new ArrayList<CCSprite>();
		destinationPoints = new ArrayList<CGPoint>();

		destinationPoints.add(center);
		destinationPoints.add(CGPoint.ccp(320, 40));
		destinationPoints.add(CGPoint.ccp(210, 240));
		destinationPoints.add(null);
		
		String[] arr = {"comic_00.png", "comic_01.png", "comic_02.png"};
		CCSprite sprite;
		int i=0;
		
		for(i=0; i<arr.length; i++)	{
			sprite = CCSprite.sprite(arr[i], false);
			sprite.setPosition(center);
			// Only the first panel starts visible. fadeIn treats zero opacity as the sign that a
			// panel still needs its delayed fade.
			sprite.setOpacity( i == 0 ? 255 : 0);
			// Panels take even z orders and captions odd ones (0 to 5), so each caption draws
			// above its panel and below any later panel.
			addChild(sprite, i*2);
			queueViews.add(sprite);
		}
		
		arr = new String[] {"comic_text_eng_00.png", "comic_text_eng_01.png", "comic_text_eng_02.png"};

		for(i=0; i<arr.length; i++)	{
			sprite = CCSprite.sprite(arr[i], false);
			sprite.setPosition(center);
			sprite.setOpacity(0);
			addChild(sprite, i*2+1);
			queueTexts.add(sprite);
			
			// texts start off to the side and slide into their destination points
			switch (i) {
			case 0:
				sprite.setPosition(CGPoint.ccpAdd(destinationPoints.get(i), CGPoint.ccp(300, 0)));
				break;
			case 1:
				sprite.setPosition(CGPoint.ccpAdd(destinationPoints.get(i), CGPoint.ccp(240, 0)));
				break;
			case 2:
				sprite.setPosition(CGPoint.ccpAdd(destinationPoints.get(i), CGPoint.ccp(-240, 0)));
				break;
			}
		}
		
		
		
		addChild(new SimpleButton(null, null, new ISimpleButtonListener() {
			
			@Override
			public void onUp(SimpleButton sender) {
				next();
				
			}
			
			@Override
			public void onMoving(SimpleButton sender) {
			}
			
			@Override
			public void onDown(SimpleButton sender) {
			}
		}, CGRect.make(center.x , center.y , winSize.width, winSize.height),true));
		
		startAnimation();
	
	}

	private void fadeIn() {
		// The first panel is already opaque and skips this step; panels two and three wait 2 s,
		// then fade in over 1 s.
		if (currentSprite.getOpacity() == 0 ) {
			currentSprite.runAction( CCSequence.actions(
				CCDelayTime.action_2(2.0f),
				CCFadeIn.action_2(1.0f)
			));
		}
		
		// The caption's 3 s delay matches the end of the panel's fade, and with an opaque panel
		// the caption starts at once. After its 2 s move and fade, endAnimation advances the
		// queues.
		currentText.runAction( CCSequence.actions(
			CCDelayTime.action_2(currentSprite.getOpacity() == 0 ? 3 : 0),
			CCSpawn.actions(
				CCMoveTo.action(2.0f, currentDestPoint),
				CCFadeIn.action_2(2.0f)
			),
			CCCallFunc.action(this, "endAnimation")
		));
	}
	
	public void endAnimation() {
		queueViews.remove(0);
		queueTexts.remove(0);
		destinationPoints.remove(0);
		startAnimation();
	}
	
	private void startAnimation() {
		if (queueViews.size() == 0) {
			controller.play();
		}
		else {
			currentText = queueTexts.get(0);
			currentDestPoint = destinationPoints.get(0); 
			currentSprite = queueViews.get(0);
	
			fadeIn();
		}
	}
	
	private void next() {
		if (queueViews.size() == 0) {
			controller.play();
		}
		else {
			currentText = queueTexts.get(0);
			currentDestPoint = destinationPoints.get(0); 
			currentSprite = queueViews.get(0);

			if (currentSprite != null) {
				// stopAllActions also drops the caption's pending endAnimation callback, so the
				// queues are popped once here and not again by the cancelled sequence.
				currentSprite.stopAllActions();
				currentSprite.setOpacity(255);
			}
			if (currentText != null) {
				currentText.stopAllActions();
				currentText.setOpacity(255);
				currentText.setPosition(currentDestPoint);
			}
	
			queueViews.remove(0);
			queueTexts.remove(0);
			destinationPoints.remove(0);
					
			startAnimation();
		}
	}

	
}
