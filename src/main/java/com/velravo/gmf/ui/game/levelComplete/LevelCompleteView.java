/*
 * Builds the level-complete panel, with the same bounce-in backdrop and menu and replay buttons as
 * the game-over panel, but with a blue-gray tint and a next button while levels remain. It then
 * shows statistics read from controller.model: four caption/value rows start off screen and bounce
 * into place after staggered delays, and a larger remaining-money label rises from below. A
 * looping completion sound starts last.
 */
package com.velravo.gmf.ui.game.levelComplete;

import com.velravo.gmf.R;
import com.velravo.gmf.ui.controls.SimpleButton;
import com.velravo.gmf.ui.controls.SimpleButtonListener;
import com.velravo.gmf.ui.game.GameController;
import com.velravo.gmf.ui.shared.AppModel;

import org.cocos2d.actions.ease.CCEaseBounce;
import org.cocos2d.actions.ease.CCEaseBounceOut;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class LevelCompleteView extends CCSprite {

	public LevelCompleteView(GameController controller) {
		super("game_settings_back.png", false);
		setColor(new ccColor3B(0x66, 0x66, 0x99));
		setOpacity(176);
		setAnchorPoint(0, 0);
		setPosition(0, -310);
		CCMoveTo moveTo = CCMoveTo.action(0.5f, CGPoint.ccp(0, -10));
		runAction(CCEaseBounce.action(moveTo));
		
		CCSprite image = CCSprite.sprite("level_complete.png", false);
		image.setPosition(240, 250);
		addChild(image, 1);
		
		SimpleButton menuButton = new SimpleButton("button_menu", new SimpleButtonListener() {
			@Override
			public void onUp(SimpleButton sender) {
				controller.onBackToMainMenu(sender);
			}
		}, CGRect.make(50, 50, 70, 70));
		menuButton.setSoundOnUp(R.raw.fm_click);
		addChild(menuButton, 1);
		SimpleButton replayButton = new SimpleButton("button_replay", new SimpleButtonListener() {
			@Override
			public void onUp(SimpleButton sender) {
				controller.onReplay(sender);
			}
		}, CGRect.make(250, 50, 70, 70));
		replayButton.setSoundOnUp(R.raw.fm_click);
		addChild(replayButton, 1);
		// currentLevel is compared against TOTAL_LEVELS, so on the last level only menu and replay
		// are offered.
		if (AppModel.sharedAppModel().currentLevel < AppModel.TOTAL_LEVELS) {
			SimpleButton nextButton = new SimpleButton("button_next", new SimpleButtonListener() {
				@Override
				public void onUp(SimpleButton sender) {
					controller.onNextLevel(sender);
				}
			}, CGRect.make(400, 50, 70, 70));
			nextButton.setSoundOnUp(R.raw.fm_click);
			addChild(nextButton, 1);
		}
		
		// Used to place the right-hand rows just beyond the right edge, whatever the screen width.
		CGSize winSize = CCDirector.sharedDirector().winSize();
		
		// Each row is a container node holding a right-anchored caption and a left-anchored value
		// 5 units to its right, so the two meet at one x. Moving only the container keeps the pair
		// aligned, and moving it back to (0,0) puts the labels exactly at their set positions.
		CCNode oneRow = CCNode.node();
		addChild(oneRow);
		CCLabel lb = CCLabel.makeLabel("Collected money:", "Helvetica-Bold", 17) ;
		lb.setAnchorPoint(1, 0.5f);
		lb.setPosition(150, 200);
		oneRow.addChild(lb, 2);
		lb = CCLabel.makeLabel("$" + controller.model.collectedMoney, "Helvetica-Bold", 17) ;
		lb.setAnchorPoint(0, 0.5f);
		lb.setPosition(155, 200);
		oneRow.addChild(lb, 2);
		// Starts 300 units to the left. Its 5 s delay makes it the last row to arrive, after the
		// rest-money label.
		oneRow.setPosition(-300, 0);
		CCDelayTime delay = CCDelayTime.action(5);
		CCMoveTo place = CCMoveTo.action(1, CGPoint.zero());
		CCEaseBounceOut bounceOut = CCEaseBounceOut.action(place);
		oneRow.runAction(CCSequence.actions(delay, bounceOut));
		
		oneRow = CCNode.node();
		addChild(oneRow);
		lb = CCLabel.makeLabel("Money spend:", "Helvetica-Bold", 17) ;
		lb.setAnchorPoint(1, 0.5f);
		lb.setPosition(150, 150);
		oneRow.addChild(lb, 2);
		lb = CCLabel.makeLabel("$" + controller.model.moneySpend, "Helvetica-Bold", 17) ;
		lb.setAnchorPoint(0, 0.5f);
		lb.setPosition(155, 150);
		oneRow.addChild(lb, 2);
		oneRow.setPosition(-300, 0);
		delay = CCDelayTime.action(1.5f);
		place = CCMoveTo.action(1, CGPoint.zero());
		bounceOut = CCEaseBounceOut.action(place);
		oneRow.runAction(CCSequence.actions(delay, bounceOut));
		
		oneRow = CCNode.node();
		addChild(oneRow);
		lb = CCLabel.makeLabel("Time spend:", "Helvetica-Bold", 17) ;
		lb.setAnchorPoint(1, 0.5f);
		lb.setPosition(370, 200);
		oneRow.addChild(lb, 2);
		// Elapsed time since controller.model.timeStamp, split without zero padding: 3725 s gives
		// hours 1, minutes 2 and seconds 5, shown as "1:2:5". Hours wrap at 24.
		long sec = (System.currentTimeMillis() - controller.model.timeStamp) / 1000;
		int hours = (int)(sec / 3600) % 24;
		int minutes = (int)(sec / 60) % 60;
		int seconds = (int)(sec % 60);
		lb = CCLabel.makeLabel(hours + ":" + minutes + ":" + seconds, "Helvetica-Bold", 17) ;
		lb.setAnchorPoint(0, 0.5f);
		lb.setPosition(375, 200);
		oneRow.addChild(lb, 2);
		// Starts off the right edge and arrives first, after a 1 s delay.
		oneRow.setPosition(300 + winSize.width, 0);
		delay = CCDelayTime.action(1);
		place = CCMoveTo.action(1, CGPoint.zero());
		bounceOut = CCEaseBounceOut.action(place);
		oneRow.runAction(CCSequence.actions(delay, bounceOut));
		
		oneRow = CCNode.node();
		addChild(oneRow);
		lb = CCLabel.makeLabel("Killed enemies:", "Helvetica-Bold", 17) ;
		lb.setAnchorPoint(1, 0.5f);
		lb.setPosition(370, 150);
		oneRow.addChild(lb, 2);
		lb = CCLabel.makeLabel("" + controller.model.killedEnemies, "Helvetica-Bold", 17) ;
		lb.setAnchorPoint(0, 0.5f);
		lb.setPosition(375, 150);
		oneRow.addChild(lb, 2);
		oneRow.setPosition(300 + winSize.width, 0);
		delay = CCDelayTime.action(2);
		place = CCMoveTo.action(1, CGPoint.zero());
		bounceOut = CCEaseBounceOut.action(place);
		oneRow.runAction(CCSequence.actions(delay, bounceOut));
		
		// Anchored at its centre at x 240 and starting at y -100, below the panel's bottom. After
		// 2.5 s it bounces up to y 100 at the same x.
		lb = CCLabel.makeLabel("Rest money: $" + controller.model.money, "Helvetica-Bold", 25) ;
		lb.setAnchorPoint(0.5f, 0.5f);
		lb.setPosition(240, -100);
		addChild(lb, 2);
		delay = CCDelayTime.action(2.5f);
		place = CCMoveTo.action(1, CGPoint.ccp(lb.getPosition().x, 100));
		bounceOut = CCEaseBounceOut.action(place);
		lb.runAction(CCSequence.actions(delay, bounceOut));
		
		// The final true makes the completion sound loop, unlike the single fault sound of the
		// game-over panel.
		SoundEngine.sharedEngine().playSound(CCDirector.theApp, R.raw.fm_level_complete_loop, true);
	}
}
