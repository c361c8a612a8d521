/*
 * Runs one level of the game scene. init builds the physics, the model (new or restored from the
 * saved Bundle) and the view, places the level's boxes, then starts the per-frame update and the
 * repeating level actions. Button, slider and radio callbacks from the view come here, change the
 * model and refresh HUD nodes such as ammo, money and the upgrade stars. The pause, shop,
 * game-over and level-complete overlays each stop touch and timers through the hierarchy
 * extension, and onContinue undoes that. Scene changes go through Loader, and progress is saved to
 * AppModel only after a completed level.
 */
package com.velravo.gmf.ui.game;

import android.os.Bundle;
import android.util.Log;

import com.velravo.gmf.Main;
import com.velravo.gmf.R;
import com.velravo.gmf.core.SceneContext;
import com.velravo.gmf.core.SceneController;
import com.velravo.gmf.domain.Shop;
import com.velravo.gmf.domain.Weapon;
import com.velravo.gmf.ui.controls.RadioButton;
import com.velravo.gmf.ui.controls.SimpleButton;
import com.velravo.gmf.ui.controls.Slider;
import com.velravo.gmf.ui.game.actions.BackgroundElementsGenerator;
import com.velravo.gmf.ui.game.actions.FireAction;
import com.velravo.gmf.ui.game.actions.GenerateDrop;
import com.velravo.gmf.ui.game.actions.LeftCharacters;
import com.velravo.gmf.ui.game.actions.LightningGenerator;
import com.velravo.gmf.ui.game.actions.ProcessCollisionAction;
import com.velravo.gmf.ui.game.actions.ProcessLevelAction;
import com.velravo.gmf.ui.game.actions.SignGeneratorAction;
import com.velravo.gmf.ui.game.elements.box.Box;
import com.velravo.gmf.ui.game.elements.bush.Bush;
import com.velravo.gmf.ui.game.elements.characterPart.CharacterPart;
import com.velravo.gmf.ui.game.elements.coin.Coin;
import com.velravo.gmf.ui.game.elements.coin.CoinWatcher;
import com.velravo.gmf.ui.game.elements.popup.Popup;
import com.velravo.gmf.ui.game.elements.shell.Shell;
import com.velravo.gmf.ui.game.gameOver.GameOverView;
import com.velravo.gmf.ui.game.levelComplete.LevelCompleteView;
import com.velravo.gmf.ui.game.parallax.Parallax;
import com.velravo.gmf.ui.game.settings.GameSettingsView;
import com.velravo.gmf.ui.game.shop.ShopView;
import com.velravo.gmf.ui.game.units.CharactersUnitManager;
import com.velravo.gmf.ui.loader.Loader;
import com.velravo.gmf.ui.loader.LoaderController;
import com.velravo.gmf.ui.physic.Physic;
import com.velravo.gmf.ui.physic.PhysicEngine;
import com.velravo.gmf.ui.shared.AppModel;
import com.velravo.gmf.utils.CCNodeHierarchyExtension;
import com.velravo.gmf.utils.IBackListener;
import com.velravo.gmf.utils.ICCNodeHierarchyExtension;
import com.velravo.gmf.utils.StateManager;

import java.util.Collection;
import java.util.Iterator;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.json.JSONArray;

public class GameController extends SceneController implements
		ICCNodeHierarchyExtension, IBackListener {
	
	/**
	 * This is the lowest int value, used as the priority in scheduleUpdate so this controller's
	 * update sorts ahead of any other priority value.
	 */
	public static final int PRIO_MAX = Integer.MIN_VALUE;
	public static final String PLAYER_FIRE = "fire";
	public static final int CHARACTERS_RIGHT_EDGE = 580;
	public static final int CHARACTERS_LEFT_EDGE = -100;
	public static final int ELEMENTS_RIGHT_EDGE = 580;
	public static final int ELEMENTS_LEFT_EDGE = -100;
	/**
	 * This tag marks the level-1 tutorial popup on the first open box, and onFarmerFree looks it
	 * up to swap in the follow-up popup.
	 */
	public static final int BOX_TAG = 1111;
	/**
	 * This tag is used for popups that are never looked up again, so they are not replaced.
	 */
	public static final int POPUP_TAG = 120012;
	public static final float ONE_ML_IN_PIXELS = 5000;
	public static final float MIN_VOLUME = 0.05f;
					
	public Physic physic; 

	public GameModel model;
	public GameView view;
		
	private GameSettingsView settings;
	private ShopView shop;
	private boolean isLevelComplete;
	private CoinWatcher coinWatcher; 
	
	public GameController() {		
	}
	
	public GameController(SceneContext context) {
		super(context);
	}
	
	public GameController(LoaderController loader) {
		super(loader);		
		name = "Game";
	}

	/**
	 * Empties the static caches of the element classes and the unit cache so the next game scene
	 * starts without pooled nodes from this one.
	 */
	public static void clear(){
		CharacterPart.clear();
		Shell.clear();
		Coin.clear();
		Bush.clear();
		CharactersUnitManager.clearUnitCache();
	}
	
	@Override
	protected SceneContext createContext() {
		return new GameContext(this);
	}	
	
	@Override
	public void saveState(Bundle outState) {
		model.saveState(outState);
		view.parallax.saveState(outState); 
		view.player.saveState(outState);
		// Difficulty and level are stored next to the model state so a restore rebuilds the same
		// level.
		outState.putInt("levelDifficulty", AppModel.sharedAppModel().difficulty);
		outState.putInt("currentLevel", AppModel.sharedAppModel().currentLevel);
	}

	private void updateRestoredData(){
		model.updateRestoredData(this);
	}

	@Override
	public void init() {
		// The state is null on a fresh start, and every later branch here checks for that.
		Bundle inState = StateManager.instance().getState();
		physic = new Physic();
		// Physic must exist before the model, and the model before CoinWatcher, which takes its
		// coin list, and before the view.
		model = new GameModel(inState, this);
		coinWatcher = new CoinWatcher(model.coins);
		view = new GameView(this, inState);
		addChild(view);	
		// Restored drops and coins can only be attached once the view's parallax layers exist, so
		// this runs after the view is added.
		if(inState != null){
			updateRestoredData();
		}
				
		((Main)CCDirector.theApp).backListener = this;
		
		boolean noOnePopup = true;
		boolean noOnePopup2 = true;
		isLevelComplete = false;
		// Each box gets a back reference to this controller and joins the elements layer. Farmer
		// boxes are also shown in the farmers bar.
		int len = model.level.boxes.size(); 
		for(int i=0; i<len;i++){
			Box b = model.level.boxes.get(i);		
			b.controller = this;
			view.parallax.getChild(Parallax.PARALLAX_LAYER_ELEMENTS).addChild(b, 2);
			if(b.initContentType == Box.BOX_TYPE_FARMER){
				view.farmersBar.addFarmer(b);
			}			
			if(AppModel.sharedAppModel().currentLevel == 1){
				// On level 1 only the first closed box and the first open box get a tutorial
				// popup. The two flags stop any later box from getting one.
				if(noOnePopup && b.type == Box.BOX_TYPE_CLOSE){
					noOnePopup = false;
					Popup p = new Popup("These boxes may", "contain anything", 1.5f, 1.0f);
					// The popup sits at half the box's content size plus 75 up. For a 100x80 box
					// that is (50,40)+(0,75) = (50,115).
					p.setPosition(CGPoint.ccpAdd(CGPoint.ccpMult(CGPoint.ccpFromSize(b.getContentSize()), 0.5f), CGPoint.ccp(0, 75)));
					b.addChild(p, 10, POPUP_TAG);
					continue;
				}	
				
				if(noOnePopup2 && b.type == Box.BOX_TYPE_OPEN){
					noOnePopup2 = false;
					Popup p = new Popup("Get close enough to the", "cage so the doors will open", 2.0f, 1.0f);
					p.setPosition(CGPoint.ccpAdd(CGPoint.ccpMult(CGPoint.ccpFromSize(b.getContentSize()), 0.5f), CGPoint.ccp(0, 75)));
					// This popup is tagged BOX_TAG, unlike the closed-box one, so freeing this
					// box's farmer can replace it.
					b.addChild(p, 10, BOX_TAG);
					continue;
				}							
			}
		}
		
		scheduleUpdate(PRIO_MAX);
		// Drops come from the Bundle on a restore, so new ones are generated only on a fresh
		// start.
		if(inState == null){
			runAction(new GenerateDrop(this));
		}
		runAction(new ProcessLevelAction(this));
		runAction(new SignGeneratorAction(this));
		runAction(new ProcessCollisionAction(this));
		runAction(new LeftCharacters(this));
		runBackgroundElements(model.level.backgroundElements);
		
		// Only level 10 runs the lightning generator.
		if(AppModel.sharedAppModel().currentLevel == 10){
			runAction(new LightningGenerator(this));
		}
		
		shop = null;
		settings = null;
		SoundEngine.sharedEngine().playSound(CCDirector.theApp, R.raw.fm_game, true);
        refreshWeaponsUpgrade();
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
		StateManager.instance().onStateRestored();
	}
	
	public void watch(){
		coinWatcher.watch();
	}
	
	@Override
	public void onExit() {
		clear();
		model.drop.clear();
		model.elements.clear();
		model.characters.clear();		
		model.coins.clear();
		super.onExit();
	}
	
	public CCNode getParallaxLayerByTag(int tag){
		return view.parallax.getChild(tag);
	}
	
	/**
	 * Each JSON entry gets its own generator action. An entry that throws is logged and skipped,
	 * and the others still start.
	 */
	private void runBackgroundElements(JSONArray bkElements) {
		if (bkElements != null && bkElements.length() != 0) {
			for (int i = 0; i < bkElements.length(); i++) {
				try {
					runAction(new BackgroundElementsGenerator(this, bkElements.getJSONObject(i)));
				} catch (Throwable e) {
					Log.e("GMFood", "Unable to load backgroundElement", e);
				}
			}
		}
	}

	/**
	 * Called every frame through scheduleUpdate. onGameOver pauses the scheduler, so once life
	 * reaches 0 this stops being called and the game-over view is added only once.
	 */
	public void update(float dt){		
		physic.update(dt);
		if(model.life <= 0){
			onGameOver();
		}
	}
	
	public void onLeftDown(SimpleButton button){
		view.player.goLeft(button);
	}

	public void onLeftUp(SimpleButton button){
		view.player.stop(button);
	}

	public void onRightDown(SimpleButton button){
		view.player.goRight(button);
	}

	public void onRightUp(SimpleButton button){
		view.player.stop(button);
	}

	public void onFire(SimpleButton button){
		// With an empty current weapon the shot is refused with a sound and no FireAction.
		// FireAction runs only when the player accepts the shot.
		if(model.currentWeapon.ammoCount == 0){
			SoundEngine.sharedEngine().playEffect(CCDirector.theApp, R.raw.fm_change_waepon);
			return;
		}		
		if(view.player != null){
			if(view.player.onFire()){		
				runAction(new FireAction(this));
			}
		}
	}

	public void onFireDone(){
		// Auto-switch picks the first weapon with ammo in the map's iteration order, not a ranked
		// choice.
		if(AppModel.sharedAppModel().isAutoSwitchWeapon && model.currentWeapon.ammoCount == 0){
			Collection<Weapon> weapons = model.weapons.values();
			Iterator<Weapon> k = weapons.iterator();
			while(k.hasNext()){
				Weapon w = k.next(); 
				if(w.ammoCount > 0){
					changeWeapon(w);
					break;
				}
			}	
		}
		
		// weapon type 2 keeps firing while the fire zone is held
		if(view.fireZone.getIsSelected()){
			if(view.player.weapon == Weapon.PLAYER_WEAPON_UZI) {
				// Calling onFire again here is what repeats the shot for as long as the fire zone
				// stays selected.
				onFire(view.fireZone);
			}
		}
	}

	public void onFireStop(SimpleButton button){
		view.player.stopFire();
	}
	
	/**
	 * Draws WEAPON_UPGRADE_COUNT stars, filled for indices below the weapon's upgrade level, 15 px
	 * apart. With upgrade 2, stars 0 and 1 are filled at x = 0 and 15, and the rest are empty.
	 */
	private void refreshWeaponsUpgrade() {
		view.weaponStars.removeAllChildren(true);
		for(int i = 0;i < Weapon.WEAPON_UPGRADE_COUNT ;i ++){
			CCSprite sprite = CCSprite.sprite(i < model.currentWeapon.upgrade ? "star_0001.png" : "star_0000.png", false);
			sprite.setPosition(i * 15, 0);
			sprite.setScale(0.48f);
			view.weaponStars.addChild(sprite, 0);
		}
	}

	/**
	 * Swaps the model's weapon first, then updates the player, the ammo label, the low-ammo
	 * warning (shown under 10 rounds), the icon and the stars.
	 */
	private void changeWeapon(Weapon weapon){		
		model.currentWeapon = weapon;
		view.player.changeWeapon();
		view.ammoCount.setString(Integer.toString(weapon.ammoCount));
		view.lowAmmo.setVisible(weapon.ammoCount < 10);
		view.weaponIcon.setDisplayByKey("circle_" + weapon.name);
		SoundEngine.sharedEngine().playEffect(CCDirector.theApp, R.raw.fm_change_waepon);	
		refreshWeaponsUpgrade();
	}

	public void onChangeWeaponLeft(SimpleButton button){		
		Collection<Weapon> weapons = model.weapons.values();
		// The current weapon is looked up by name so the identity test below compares against the
		// instance held in the map.
		Weapon prev = null, cur = null, compare = model.weapons.get(model.currentWeapon.name);
		Iterator<Weapon> k = weapons.iterator();
		while(k.hasNext()){
			prev = cur;
			cur = k.next(); 
			// With weapons A, B, C in iteration order and B current, prev is A and A is chosen.
			// With A current, prev is null, the loop runs to the end and cur is C.
			if(cur == compare){
				if(prev != null){
					changeWeapon(prev);
					return;					
				}
			}
		}
		// wrap around to the last weapon
		changeWeapon(cur);
	}

	public void onChangeWeaponRight(SimpleButton button){		
		Collection<Weapon> weapons = model.weapons.values();
		// w keeps the first weapon for the wrap-around. The match is tested one step late through
		// prev, so the weapon after the current one is chosen.
		Weapon prev = null, cur = null, compare = model.weapons.get(model.currentWeapon.name), w =	null;
		Iterator<Weapon> k = weapons.iterator();
		while(k.hasNext()){
			prev = cur;
			cur = k.next();
			if(w == null){
				w =	cur;
			}
			// With A, B, C and A current, the step that reads B sees prev == A and picks B. With C
			// current, nothing matches and w (A) is used.
			if(prev == compare){				
				changeWeapon(cur);
				return;
			}
		}
		// wrap around to the first weapon
		changeWeapon(w);
	}

	public void onLevelComplete() {
		// Does nothing while farmers remain. The last level jumps to the final comic instead of
		// showing the complete view.
		if(model.level.farmersCount <= 0){
			isLevelComplete = true;
			int level = AppModel.sharedAppModel().currentLevel;
			if(level == AppModel.TOTAL_LEVELS) {
				Loader.load(LoaderController.SCENE_FINAL_COMIX);
			} else {
				//unlock new levels
				if(AppModel.sharedAppModel().getUnlockedLevel() == AppModel.sharedAppModel().currentLevel){
					AppModel.sharedAppModel().incUnlockedLevel();
				}
				pauseButtonsTouch();
				pauseTimersForHierarchy();
				pauseSchedulerAndActions();
				view.addChild(new LevelCompleteView(this), 1000);
			}
		}
	}
	
	private void onGameOver(){		
		pauseButtonsTouch();
		pauseTimersForHierarchy();
		pauseSchedulerAndActions();
		view.addChild(new GameOverView(this), 1000);
	}

	void clearPhysic() {
		view.player.clearPhysic();		
	}

	/**
	 * Acts as a toggle. The first call opens settings and re-enables only the pause button so a
	 * second press can reach continueGame. The scheduler keeps running while settings are open.
	 */
	public void onPause(SimpleButton button){
		if(settings == null){
			pauseButtonsTouch();
			pauseTimersForHierarchy();
			view.pauseButton.setIsTouchEnabled(true);			
			settings = new GameSettingsView(this);
			addChild(settings, getChildren().size());
			SoundEngine.sharedEngine().pauseSound();
		} else {
			SoundEngine.sharedEngine().resumeSound();
			settings.continueGame(button);
		}
	}

	public void onContinue(SimpleButton button) {
		((Main)CCDirector.theApp).backListener = this;
		resumeTimersForHierarchy();
		resumeButtonsTouch();
		resumeSchedulerAndActions();
		// Clears movement and fire state held from before the pause so the player does not keep
		// moving.
		view.player.stopAll();
		if (settings != null) {
			settings.pauseButtonsTouch();
			settings.removeFromParentAndCleanup(true);
			settings = null;
		}
		if (shop != null) {
			shop.pauseButtonsTouch();
			shop.removeFromParentAndCleanup(true);
			shop = null;
		}							
		// The HUD is rebuilt from the model so ammo, money and upgrades changed while paused are
		// shown.
		view.ammoCount.setString(Integer.toString(model.currentWeapon.ammoCount));
		view.lowAmmo.setVisible(model.currentWeapon.ammoCount < 10);
		view.money.setString(Integer.toString(model.money));
		// Called with 0, so the life value does not change.
		view.lifeBar.addLife(0);
		refreshWeaponsUpgrade();
		SoundEngine.sharedEngine().resumeSound();
	}

	public void onBackToMainMenu(SimpleButton button){
		if (settings != null) {
			settings.removeFromParentAndCleanup(true);
			settings = null;
		}	
		// Ammo, upgrades and money go back to AppModel only after a completed level. Quitting
		// mid-level keeps the values saved before it.
		if(isLevelComplete){
			model.saveParams();			
		}
		Loader.load(LoaderController.SCENE_MENU);
		PhysicEngine.instance().clear();
		System.gc();
	}
	
	public void onNextLevel(SimpleButton button){
		// The level number is increased before loading so the new game scene starts on the next
		// level.
		AppModel.sharedAppModel().currentLevel += 1;
		if(isLevelComplete){
			model.saveParams();			
		}
		Loader.load(LoaderController.SCENE_GAME);
		PhysicEngine.instance().clear();
		System.gc();
	}
	
	/**
	 * Restarts the same level without saving anything to AppModel.
	 */
	public void onReplay(SimpleButton button){
		Loader.load(LoaderController.SCENE_GAME);
		PhysicEngine.instance().clear();
		System.gc();
	}	
	
	public void onGoToShop(Shop shopView){
		pauseTimersForHierarchy();
		pauseButtonsTouch();
		// The shop is created only once while it is open, on top at z 10000. onContinue removes it
		// and sets the field back to null.
		if(shop == null){
			shop = new ShopView(shopView, this);
			addChild(shop, 10000);			
		}
		SoundEngine.sharedEngine().setSoundVolume(0.5f);
	}

	public void onFarmerFree(Box box) {	
		// The gate opens when the count reaches zero, and onLevelComplete checks the same count.
		--model.level.farmersCount;
		if(model.level.farmersCount <= 0) view.gate.open();				
		view.farmersBar.freeFarmer(box);
		// Only a box that still has its tutorial popup gets a follow-up. The new popup uses
		// POPUP_TAG, so freeing that box again finds nothing to replace.
		CCNode p = box.getChild(BOX_TAG);
		if(p != null){
			p.removeFromParentAndCleanup(true);
			p = new Popup("Perfect, now it's time", "to collect the money bags", 2.0f, 1.0f);
			p.setPosition(CGPoint.ccpAdd(CGPoint.ccpMult(CGPoint.ccpFromSize(box.getContentSize()), 0.5f), CGPoint.ccp(0, 75)));
			box.addChild(p, 10, POPUP_TAG);					
		}		
	}
	
	public void removeElement(CCNode node) {
		node.removeFromParentAndCleanup(true);		
	}
	
	public void effectsVolume(Slider slider){
		// Slider values at or below MIN_VOLUME mute the sound. 0.04 becomes 0, and 0.3 stays 0.3.
		float value = slider.value > MIN_VOLUME ? slider.value : 0;							
		SoundEngine.sharedEngine().setEffectsVolume(value);
	}
	
	public void musicVolume(Slider slider){
		float value = slider.value > MIN_VOLUME ? slider.value : 0;							
		SoundEngine.sharedEngine().setSoundVolume(value);
	}
	
	public void selectAutoswitch(RadioButton button){
		// The value is read by onFireDone to decide whether to switch away from an empty weapon.
		AppModel.sharedAppModel().isAutoSwitchWeapon = button.getIsSelected();
	}
	
	public void selectShake(){				
	}
	
	public void onFireHint(SimpleButton button){
		view.fireHint.removeFromParentAndCleanup(true);
		button.removeFromParentAndCleanup(true);
	}
	
	//------------------------------------ICCNodeHierarchyExtension BEGIN-------------------------------------------------------------
	private CCNodeHierarchyExtension ext = new CCNodeHierarchyExtension(this);

	@Override
	public void resumeTimersForHierarchy() {
		ext.resumeTimersForHierarchy();
	}

	@Override
	public void pauseTimersForHierarchy() {
		ext.pauseTimersForHierarchy();
	}

	@Override
	public void resumeButtonsTouch() {
		ext.resumeButtonsTouch();
	}

	@Override
	public void pauseButtonsTouch() {
		ext.pauseButtonsTouch();
	}	
	
	//-----------------------------------------ICCNodeHierarchyExtension END----------------------------------------------------------

	@Override
	public void onBackPressed() {				
		// The back key goes through the pause toggle with a null button, so it opens settings or
		// continues the game.
		onPause(null);			
	}
		
}
