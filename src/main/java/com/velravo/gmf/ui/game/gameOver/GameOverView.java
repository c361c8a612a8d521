/*
 * Builds the game-over panel: a red-tinted, partly transparent backdrop that bounces up from below
 * the screen, a title image, and menu and replay buttons that pass their release events to the
 * GameController. The fault sound plays once when the panel is constructed.
 */
package com.velravo.gmf.ui.game.gameOver;

import com.velravo.gmf.R;
import com.velravo.gmf.ui.controls.SimpleButton;
import com.velravo.gmf.ui.controls.SimpleButtonListener;
import com.velravo.gmf.ui.game.GameController;

import org.cocos2d.actions.ease.CCEaseBounce;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

public class GameOverView extends CCSprite {

	public GameOverView(GameController controller) {
		super("game_settings_back.png", false);
		setColor(new ccColor3B(0xBB, 0x44, 0x44));
		setOpacity(204);
		setAnchorPoint(0, 0);
		// Starts 300 units below its resting y of -10, so the 0.5 s bounce slides it up into view.
		setPosition(0, -310);
		CCMoveTo moveTo = CCMoveTo.action(0.5f, CGPoint.ccp(0, -10));
		runAction(CCEaseBounce.action(moveTo));
		
		CCSprite image = CCSprite.sprite("game_over.png", false);
		image.setPosition(240, 250);
		addChild(image, 1);
		
		// Each listener captures the constructor's controller parameter and forwards onUp with the
		// pressed button as sender.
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
		
		SoundEngine.sharedEngine().playSound(CCDirector.theApp, R.raw.fm_level_fault, false);
	}
}
