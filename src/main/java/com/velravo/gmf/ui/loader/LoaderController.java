/*
 * Transition scene shown while another scene loads. The constructor sets sceneId, builds the view
 * for that id, and then creates the target controller, passing itself in. The target reports
 * progress through onProgress and completion through onSceneInitialized, which swaps in the
 * finished scene.
 */
package com.velravo.gmf.ui.loader;

import android.util.Log;

import com.velravo.gmf.core.SceneController;
import com.velravo.gmf.ui.comix.ComixController;
import com.velravo.gmf.ui.finalComix.FinalComixController;
import com.velravo.gmf.ui.game.GameController;
import com.velravo.gmf.ui.level.LevelController;
import com.velravo.gmf.ui.menu.MenuController;

import org.cocos2d.nodes.CCDirector;

public class LoaderController extends SceneController {

	public static final int SCENE_MENU = 0;
	public static final int SCENE_GAME = 1;
	public static final int SCENE_SPLASH = 2;
	public static final int SCENE_LEVEL = 3;
	public static final int SCENE_COMIX = 4;
	public static final int SCENE_FINAL_COMIX = 5;
	public int sceneId;
	private LoaderView view;
	private SceneController sceneController;

	public LoaderController(int sceneId) {
		// Must be set before LoaderView is built, because the view chooses its atlas from sceneId.
		this.sceneId = sceneId;
		view = new LoaderView(this);
		addChild(view);
		createScene();
	}

	public void onRemoteSceneProgress(Float progress) {
	}

	public void onScenePreinitialized() {
	}

	public void onProgress(Float progress) {
		// progress is expected to lie between 0 and 1 and scales the bar's width. Because the
		// bar's x anchor is 0, a value of 0.5 fills half of it from the left edge.
		view.loaderBar.setScaleX(progress);
	}

	public void onSceneInitialized(Throwable error) {
		// Errors are only logged; the scene is still shown.
		if (error != null) {
			Log.e("GMFood", "Scene " + sceneController.getNanme()	+ " have errors.", error);
		}
		// The scene is replaced only while a scene is running.
		if (CCDirector.sharedDirector().getRunningScene() != null) {
			CCDirector.sharedDirector().replaceScene(sceneController );
		}
	}

	private void createScene() {
		switch (sceneId) {
		case SCENE_GAME:
			sceneController = new GameController(this);	
			sceneController.sceneId = SCENE_GAME;
			break;
		case SCENE_COMIX:
			sceneController = new ComixController(this);
			sceneController.sceneId = SCENE_COMIX;
			break;		
		case SCENE_FINAL_COMIX:
			sceneController = new FinalComixController(this);
			sceneController.sceneId = SCENE_FINAL_COMIX;
			break;
		case SCENE_LEVEL:
			sceneController = new LevelController(this);
			sceneController.sceneId = SCENE_LEVEL;
			break;
		// Any other id, including SCENE_SPLASH, falls back to the menu, and sceneId is set to
		// SCENE_MENU.
		default:
			sceneController = new MenuController(this);
			sceneController.sceneId = SCENE_MENU;
			break;
		}
	}
}
