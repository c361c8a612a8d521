/*
 * Builds the in-game screen as one cocos2d layer: a scrolling Parallax world that holds the
 * Player, then the fixed controls and HUD on top of it. Each button forwards its down or up events
 * to the GameController. The HUD nodes (ammo and money labels, low-ammo warning, life bar, farmers
 * bar, weapon icon and stars) are public fields, so other code can update them, as FireAction does
 * with ammoCount and lowAmmo. The Gate goes into the parallax elements layer rather than onto this
 * layer, so it scrolls with the level instead of staying on screen.
 */
package com.velravo.gmf.ui.game;

import android.os.Bundle;

import com.velravo.gmf.R;
import com.velravo.gmf.ui.controls.SimpleButton;
import com.velravo.gmf.ui.controls.SimpleButtonListener;
import com.velravo.gmf.ui.game.elements.gate.Gate;
import com.velravo.gmf.ui.game.elements.lifeBar.LifeBar;
import com.velravo.gmf.ui.game.farmersBar.FarmersBar;
import com.velravo.gmf.ui.game.parallax.Parallax;
import com.velravo.gmf.ui.game.units.player.Player;
import com.velravo.gmf.ui.shared.AppModel;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class GameView extends CCLayer{
	GameController controller;
	public Player player;
	public Parallax parallax;
	public SimpleButton weaponIcon, pauseButton, fireZone;
	public CCColorLayer fireHint;
	public LifeBar lifeBar;
	public CCNode weaponStars;
	public FarmersBar farmersBar;
	public CCLabel lowAmmo;
	public CCLabelAtlas  ammoCount;
	public CCLabelAtlas money, scores;
	Gate gate;

	/**
	 * The Player must exist before the Parallax, because the Parallax constructor takes it. The
	 * z-order argument to addChild stacks the layer from bottom to top: parallax 0, top plate 1,
	 * buttons 2, low-ammo label 3, life bar 5, number labels and farmers bar 9, coin icon and
	 * weapon stars 10.
	 */
	public GameView(final GameController controller, Bundle savedInstanceState) {
		this.controller = controller;

		//////// add character to scene
		this.player = new Player(controller, savedInstanceState);

		//////// create environment and player layer
		this.parallax = new Parallax(player, controller, savedInstanceState);
		this.addChild(parallax,0);

		//////// add controller buttons
		SimpleButton btn_left = new SimpleButton("button_go_left",new SimpleButtonListener(){
			@Override public void onDown(SimpleButton target) {
				controller.onLeftDown(target);
			}
			@Override public void onUp(SimpleButton target) {
				controller.onLeftUp(target);
			}},CGRect.make(40, 40,90,90));
		// Movement buttons report both press and release, so the controller can keep the player
		// moving for as long as a button is held.
		this.addChild(btn_left,2);

		SimpleButton btn_right = new SimpleButton("button_go_right",new SimpleButtonListener(){
			@Override public void onDown(SimpleButton target) {
				controller.onRightDown(target);
			}
			@Override public void onUp(SimpleButton target) {
				controller.onRightUp(target);
			}},CGRect.make(440, 40,90,90));
		this.addChild(btn_right,2);

		// The fire zone has no textures (null names) and a 280x80 touch area. Pressing starts
		// firing and releasing stops it.
		fireZone = new SimpleButton(null,null,new SimpleButtonListener(){
			@Override public void onDown(SimpleButton target) {
				controller.onFire(target);
			}
			@Override public void onUp(SimpleButton target) {
                controller.onFireStop(target);
			}},CGRect.make(240, 40,280,80), true);
		this.addChild(fireZone,2);

		// Extra help appears only on level 1: a translucent red box pulsing over the fire area,
		// plus a second button on the same rect as fireZone that reports only the release, to
		// onFireHint.
		if (AppModel.sharedAppModel().currentLevel == 1) {
			/////// long shot hint for beginner
			fireHint = CCColorLayer.node(new ccColor4B(255, 0, 0, 50), 280, 80);
			fireHint.setPosition(100, 0);
			this.addChild(fireHint, 2);

			// The box fades to alpha 130 and back to 50, one second each way, and repeats for as
			// long as the node lives.
			fireHint.runAction(CCRepeatForever.action(CCSequence.actions(CCFadeTo.action(1.0f, 130), CCFadeTo.action(1.0f, 50))));

			CCLabel fireHintLabel = CCLabel.makeLabel("TAP HERE TO FIRE", "Verdana-Bold", 18);
			fireHintLabel.setAnchorPoint(0.5f, 0.5f);
			fireHintLabel.setPosition(140, 40);
			fireHint.addChild(fireHintLabel, 1);

			SimpleButton hintHelpButton = new SimpleButton(null, null, new SimpleButtonListener() {
				@Override
				public void onUp(SimpleButton target) {
                    controller.onFireHint(target);
				}
            }, CGRect.make(240, 40, 280, 80), true);
			this.addChild(hintHelpButton, 2);
		}

		// The warning fades between opacity 150 and 70 forever. Its visibility is then set once
		// from the current ammo.
		lowAmmo = CCLabel.makeLabel("Low Ammo", "Verdana-Bold", 14);
		lowAmmo.setOpacity(50);
		lowAmmo.setColor(new ccColor3B(255, 0, 0));
		lowAmmo.setAnchorPoint(0.5f, 0.5f);
		lowAmmo.setPosition(250, 245);
		this.addChild(lowAmmo, 3);
		lowAmmo.runAction(CCRepeatForever.action(CCSequence.actions(CCFadeTo.action(1.0f, 150),CCFadeTo.action(1.0f, 70))));

		// Shown below 10 rounds. For example, 9 shows it and 10 hides it. FireAction applies the
		// same threshold after every shot.
		lowAmmo.setVisible(controller.model.currentWeapon.ammoCount < 10);

		// Weapon choose buttons
		SimpleButton btn_weapon_left = new SimpleButton("button_choose_weapon_left",new SimpleButtonListener(){
			@Override public void onDown(SimpleButton target) {
				controller.onChangeWeaponLeft(target);
			}},CGRect.make(185, 300, 64, 64));
		this.addChild(btn_weapon_left, 2);

		SimpleButton btn_weapon_right = new SimpleButton("button_choose_weapon_right",new SimpleButtonListener(){
			@Override public void onDown(SimpleButton target) {
				controller.onChangeWeaponRight(target);
			}},CGRect.make(305, 300, 64, 64));
		this.addChild(btn_weapon_right, 2);

		// The icon texture name is built from the current weapon's name. Tapping it cycles the
		// weapon to the right, just like the right arrow.
		weaponIcon = new SimpleButton("circle_"+controller.model.currentWeapon.name,new SimpleButtonListener(){
			@Override public void onDown(SimpleButton target) {
				controller.onChangeWeaponRight(target);
			}},CGRect.make(245, 290, 64, 64));
		this.addChild(weaponIcon, 2);

		// Pause button
		pauseButton = new SimpleButton("button_pause",new SimpleButtonListener(){
			@Override public void onUp(SimpleButton target) {
				controller.onPause(target);
			}},CGRect.make(25, 300, 64, 64));
		// Only the pause button plays a click sound, and only on release, which is also when it
		// calls onPause.
		pauseButton.setSoundOnUp(R.raw.fm_click);
		this.addChild(pauseButton, 2);

		//////// lifebars
		lifeBar = new LifeBar(controller.context, controller.model);
		this.addChild(lifeBar, 5);

		/////// top panel
		CCSprite plate = CCSprite.sprite("game_plate_up.png", false);
		plate.setAnchorPoint(0, 1);
		plate.setPosition(0, 320);
		this.addChild(plate, 1);

        /// money label

		money = CCLabelAtlas.label(Integer.toString(controller.model.money), "fonts/font_numbers_gold.png", 24, 30, '.');
		money.setAnchorPoint(1, 0.5f);
		money.setPosition(417, 260);
		money.setScale(.6f);
		this.addChild(money, 9);
		money.setString(Integer.toString(controller.model.money));

		/// ammo count

		ammoCount = CCLabelAtlas.label(Integer.toString(controller.model.currentWeapon.ammoCount), "fonts/font_numbers_black.png", 24, 30, '.');
		ammoCount.setAnchorPoint(0.5f, 0.5f);
		ammoCount.setPosition(245, 265);
		ammoCount.setScale(.5f);
		this.addChild(ammoCount, 9);
		ammoCount.setString(Integer.toString(controller.model.currentWeapon.ammoCount));


		/// icon near money label

		CCSprite coinIcon = CCSprite.sprite("coinIcon.png", false);
		coinIcon.setPosition(440, 272);
		coinIcon.setScale(0.8f);
		this.addChild(coinIcon,10);

		// Add gate at the end of the level
		gate = new Gate(controller.model.level.farmersCount > 0);
		// The gate's x is the level length converted to pixels, plus 160 + 60 = 220 more pixels,
		// so it stands past the level's end. Its y is fixed at 120.
		gate.setPosition(controller.model.level.length * GameController.ONE_ML_IN_PIXELS + 160.0f + 60.0f, 120);
		parallax.getChild(Parallax.PARALLAX_LAYER_ELEMENTS).addChild(gate, 2);

		// add farmers near lifebar
		farmersBar = new FarmersBar();
		farmersBar.setPosition(30,230);
		farmersBar.setScale(.75f);
		this.addChild(farmersBar, 9);
		
		// The weapon-stars node starts empty here. It only fixes a position and z-order for the
		// children added under it.
		weaponStars = CCNode.node();
		weaponStars.setPosition(215, 313);
		this.addChild(weaponStars,10);
	}
}
