/*
 * Shows an in-game settings panel that bounces up from below the screen, with music and effects
 * volume sliders, a weapon autoswitch toggle, and buttons to abort to the main menu or continue.
 * Each control forwards its change to the GameController. Continuing, by button or by device back
 * press, first slides the panel back down and only then clears its children and calls the
 * controller's onContinue. Timer and touch pausing for the panel's node tree is delegated to a
 * CCNodeHierarchyExtension built with this sprite.
 */
package com.velravo.gmf.ui.game.settings;

import com.velravo.gmf.Main;
import com.velravo.gmf.R;
import com.velravo.gmf.ui.controls.ISliderListener;
import com.velravo.gmf.ui.controls.RadioButton;
import com.velravo.gmf.ui.controls.SimpleButton;
import com.velravo.gmf.ui.controls.SimpleButtonListener;
import com.velravo.gmf.ui.controls.Slider;
import com.velravo.gmf.ui.game.GameController;
import com.velravo.gmf.ui.shared.AppModel;
import com.velravo.gmf.utils.CCNodeHierarchyExtension;
import com.velravo.gmf.utils.IBackListener;
import com.velravo.gmf.utils.ICCNodeHierarchyExtension;

import org.cocos2d.actions.ease.CCEaseBounce;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

public class GameSettingsView extends CCSprite implements ICCNodeHierarchyExtension, IBackListener {
	
	private CCNodeHierarchyExtension ext = new CCNodeHierarchyExtension(this);
	
	private GameController controller; 
	
	/**
	 * Registers the panel as the app's back listener, so the device back button runs continueGame
	 * while it is shown.
	 */
	public GameSettingsView(final GameController controller)
	{
		super("game_settings_back.png", false);
		this.controller = controller;

		((Main)CCDirector.theApp).backListener = this;

		// Tints the background and sets opacity to 176 of 255, leaving the game partly visible
		// behind it.
		setColor(new ccColor3B( 102, 102, 153));
		
		setOpacity(176);
		
		Slider music = new Slider("button_volume.png", "volume_music.png", 
				new ISliderListener() {
					
					@Override
					public void onMove(Slider slider) {
						controller.musicVolume(slider);
					}
				}, CGRect.make(352, 80, 60, 60));
		music.setMinValue(0);
		music.setMaxValue(1);
		// A null stored volume is first set to full (1), so the slider, ranging 0 to 1, starts at
		// full volume rather than reading a null.
		if (SoundEngine.sharedEngine().getSoundsVolume() == null)
			SoundEngine.sharedEngine().setSoundVolume(1);
		music.setValue(SoundEngine.sharedEngine().getSoundsVolume());
		addChild(music, 10);  

		Slider sound = new Slider("button_volume.png", "volume_sound.png", 
				new ISliderListener() {
					
					@Override
					public void onMove(Slider slider) {
						controller.effectsVolume(slider);
					}
				}, CGRect.make(425, 80, 60, 60));
		sound.setMinValue(0);
		sound.setMaxValue(1);
		if (SoundEngine.sharedEngine().getEffectsVolume() == null)
			SoundEngine.sharedEngine().setEffectsVolume(1);
		sound.setValue(SoundEngine.sharedEngine().getEffectsVolume());
		addChild(sound, 10);  
		
		RadioButton autoswitch = new RadioButton("button_square.png", "galka.png",  
				new SimpleButtonListener() {
				@Override
				public void onUp(SimpleButton sender) {
					controller.selectAutoswitch((RadioButton) sender);
					
				}
				},
				CGRect.make(50, 199, 64, 64));
		autoswitch.setSoundOnUp(R.raw.fm_click);
		// Starts checked or unchecked from the shared AppModel flag; what a tap changes is left to
		// the controller.
		autoswitch.setIsSelected( AppModel.sharedAppModel().isAutoSwitchWeapon );
		addChild(autoswitch, 1);
		
		SimpleButton backToMenu = new SimpleButton("button_abort",  
				new SimpleButtonListener() {
				@Override
				public void onUp(SimpleButton sender) {
					controller.onBackToMainMenu(sender);
				}
				},
				CGRect.make(57.25f, 35, 128, 64));
		backToMenu.setSoundOnUp(R.raw.fm_click);
		addChild(backToMenu, 1);

		SimpleButton backToGame = new SimpleButton("button_continue",  
				new SimpleButtonListener() {
				@Override
				public void onUp(SimpleButton sender) {
					continueGame(sender);
				}
				},
				CGRect.make(414, 35, 128, 64));
		backToGame.setSoundOnUp(R.raw.fm_click);
		addChild(backToGame, 1);
		
		CCSprite sprite = CCSprite.sprite("sound.png", false);
		sprite.setPosition(424, 235); 
		addChild(sprite);
		sprite = CCSprite.sprite("music.png", false);
		sprite.setPosition(350.55002f, 237);  
		addChild(sprite);
		sprite = CCSprite.sprite("autoswitch.png", false);
		sprite.setPosition(187, 203);
		addChild(sprite);
		
		// The bottom-left anchor makes positions name the panel's corner: it starts at y -310,
		// below the screen, and bounces up to -10 in half a second.
		setAnchorPoint(0, 0);
		
		setPosition(0, -310);
		
		runAction(CCEaseBounce.action( CCMoveTo.action(0.5f, CGPoint.ccp(0, -10)) ) );

	}
	
	public void continueGame(SimpleButton sender)
	{
		// The CCCallFunc runs only after the move ends, so children are removed once the panel is
		// off screen at y -320.
		runAction( CCSequence.actions( 
			CCEaseBounce.action( CCMoveTo.action(0.5f, CGPoint.ccp(0, -320)) ), 
			CCCallFunc.action(this, "goOutAnimation")));
	}

	/**
	 * Called by name through CCCallFunc, so renaming it breaks the exit sequence; it removes
	 * children with cleanup before handing control back.
	 */
	public void goOutAnimation()
	{
		removeAllChildren(true);
		controller.onContinue(null); 
	}
	
	/**
	 * These four methods only forward to ext, which was built with this sprite.
	 */
	@Override
	public void resumeTimersForHierarchy()
	{
		ext.resumeTimersForHierarchy();
	}

	@Override
	public void pauseTimersForHierarchy()
	{
		ext.pauseTimersForHierarchy();
	}

	@Override
	public void resumeButtonsTouch()
	{
		ext.resumeButtonsTouch();		
	}

	@Override
	public void pauseButtonsTouch()
	{
		ext.pauseButtonsTouch();		
	}	
	
	
	@Override
	public void onBackPressed() {
		continueGame(null);
	}

}
