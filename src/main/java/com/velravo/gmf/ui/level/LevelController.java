/*
 * Drives the level-selection scene. LoaderController builds it with the loader constructor, which
 * loads LevelContext in the background. init then restores the level and difficulty from the model
 * or from a saved Bundle and builds LevelView. The view's buttons call back into the on...
 * handlers, which update the shared AppModel and either redraw the map or call Loader.load to
 * switch scenes. saveState writes the two keys that init reads back.
 */
package com.velravo.gmf.ui.level;

import android.os.Bundle;

import com.velravo.gmf.Main;
import com.velravo.gmf.core.SceneContext;
import com.velravo.gmf.core.SceneController;
import com.velravo.gmf.ui.controls.SimpleButton;
import com.velravo.gmf.ui.loader.Loader;
import com.velravo.gmf.ui.loader.LoaderController;
import com.velravo.gmf.ui.shared.AppModel;
import com.velravo.gmf.utils.IBackListener;
import com.velravo.gmf.utils.StateManager;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSpriteFrameCache;

public class LevelController extends SceneController implements IBackListener {
	private LevelView view;

	public LevelController(SceneContext context) {
		super(context);
	}
	
	public LevelController() {
		super();
	}

	/**
	 * LoaderController.createScene uses this constructor for SCENE_LEVEL.
	 */
	public LevelController(LoaderController loader) {
		this.name = "Level map";
		loadContextInBackground(loader);
	}

	@Override
	protected SceneContext createContext() {
		return new LevelContext(this);
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
		StateManager.instance().onStateRestored();
	}

	@Override
	public void init() {
		
		Integer selectedLevel;
		String diffImage;
		AppModel model = AppModel.sharedAppModel();
		// The model is loaded before the difficulty reset and before the unlocked-level lookup, so
		// both act on the stored data.
		model.load();
		model.resetDifficulty();
		selectedLevel = model.getUnlockedLevel();
		// Default difficulty frame, used only when no saved state exists; setDifficulty returns
		// the frame name for a restored difficulty.
		diffImage = "button_medium.png";
		Bundle state = StateManager.instance().getState();
		// A saved Bundle overrides both defaults, so the level and difficulty chosen before a
		// restore are shown again.
		if(state != null) {
			selectedLevel = state.getInt("currentLevel");		
			diffImage = model.setDifficulty(state.getInt("levelDifficulty"));
		}
		// currentLevel is set before the view is built, because onChooseLevel and saveState read
		// it.
		model.currentLevel = selectedLevel;
		
        // Backpress handling
	    // The back key is routed here; Loader.load swaps in a no-op listener while loading.
	    ((Main)CCDirector.theApp).backListener = this;
		
		view = new LevelView(this, selectedLevel, diffImage);
		addChild(view);
	}

	public void onSelectDifficulty(SimpleButton button) {
		// incDifficulty returns the frame name for the new difficulty, which the button then
		// shows.
		button.normal.setDisplayFrame(CCSpriteFrameCache.spriteFrameByName(AppModel.sharedAppModel().incDifficulty()));
		// Changing difficulty moves the selection back to the highest unlocked level, and the map
		// is rebuilt to match.
		AppModel.sharedAppModel().setCurrentLevel(AppModel.sharedAppModel().getUnlockedLevel());
		view.updateUI(AppModel.sharedAppModel().currentLevel);
	}

	public void onBackToMainMenu(SimpleButton button) {
		Loader.load(LoaderController.SCENE_MENU);
	}

	public void onChooseLevel(SimpleButton button) {
		// Level 1 opens the comix scene first; every other level goes straight to the game scene.
		if (AppModel.sharedAppModel().currentLevel == 1) {
			Loader.load(LoaderController.SCENE_COMIX);
		} else {
			Loader.load(LoaderController.SCENE_GAME);
		}
	}

	public void onSelectLevel(SimpleButton button) {
		// userData is the 1-based level number set in LevelView.updateUI. Only levels up to the
		// unlocked one change the selection and move the marker.
		if ((Integer)button.getUserData() <= AppModel.sharedAppModel().getUnlockedLevel()) {
			AppModel.sharedAppModel().currentLevel = (Integer)button.getUserData();
			view.selectedCheckpoint.setPosition(button.getPosition());
		}
	}

	@Override
	public void saveState(Bundle state) {
		state.putInt("levelDifficulty",AppModel.sharedAppModel().difficulty);
		state.putInt("currentLevel",AppModel.sharedAppModel().currentLevel);
	}

	public void onClick(SimpleButton button) {
		// Shrinks the button while it is pressed; onBuyGame restores the scale to 1.0.
		button.normal.setScale(0.8f);
	}

	public void onBuyGame(SimpleButton button) {
		button.normal.setScale( 1.0f );
		Loader.loadAPP(Loader.APP_SELF);
	}

	@Override
	public void onBackPressed() {
		onBackToMainMenu(null);		
	}
}
