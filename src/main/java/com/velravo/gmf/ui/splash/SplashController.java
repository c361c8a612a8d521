/*
 * Starts the first scene. A fresh start shows SplashView for two seconds, while a restore
 * reapplies the saved difficulty and level and moves on at once. Both paths remove an overlaid
 * Android view and then hand sceneId to Loader.
 */
package com.velravo.gmf.ui.splash;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.velravo.gmf.ui.loader.Loader;
import com.velravo.gmf.ui.shared.AppModel;

import org.cocos2d.layers.CCScene;

public class SplashController extends CCScene {
	private SplashView view;
	private FrameLayout container;
	private int sceneId = 0;

	public SplashController(FrameLayout container) {
		this(container, null);
	}

	public SplashController(FrameLayout container, Bundle bundle) {
		this.container = container;
		if (bundle == null) {
			view = new SplashView();
			this.addChild(view);

			schedule("switchToGame", 0);
			schedule("changeScene", 2);
		} else {
			// load runs before setDifficulty and setCurrentLevel, because the level is clamped
			// against the unlocked level that load reads for the chosen difficulty.
			sceneId = bundle.getInt("scene");
			AppModel.sharedAppModel().load();
			if (bundle.getInt("levelDifficulty", -1) != -1) {
				AppModel.sharedAppModel().setDifficulty(bundle.getInt("levelDifficulty"));
			}

			if (bundle.getInt("currentLevel", -1) != -1) {
				AppModel.sharedAppModel().setCurrentLevel(bundle.getInt("currentLevel"));
			}

			schedule("switchToGame", 0);
			schedule("changeScene", 0);
		}
	}

	public void switchToGame(float duration) {
		// Unscheduled first so it runs once; the removal is posted to the view's thread.
		this.unschedule("switchToGame");
		if (container != null) {
			container.post(new Runnable() {
				@Override
				public void run() {
					if (container.getChildCount() > 1) {
						container.removeViewAt(1);
						container.invalidate();
						container = null;
					}
				}
			});
		}
	}

	public void changeScene(float duration) {
		this.unscheduleAllSelectors();
		Loader.load(sceneId);
	}
}
