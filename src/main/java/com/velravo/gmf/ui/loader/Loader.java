/*
 * Static entry point for switching scenes. load stops the current scene's background loading and
 * actions, mutes the back key, and shows a LoaderController. That controller builds the requested
 * scene and replaces itself with it once the scene is initialized.
 */
package com.velravo.gmf.ui.loader;

import com.velravo.gmf.Main;
import com.velravo.gmf.core.SceneContext;
import com.velravo.gmf.utils.IBackListener;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;

public class Loader {
	public static final int APP_SELF = 390366079;
	
	private static final IBackListener dummyListener = new IBackListener() {
		@Override
		public void onBackPressed() {				
		}
	};
	
	public static void setLoadingFalse() {
		
	}
	
	public static void load(int sceneId) {
		// Terminate active data loading before switching scenes
		SceneContext.terminateActiveLoaders();
		CCScene current = CCDirector.sharedDirector().getRunningScene();
		if (current != null) {
			// Gives the outgoing scene its exit callback before its actions are removed.
			current.onExit();
		}
		
		// Ignore back presses while the next scene is loading
		CCActionManager.sharedManager().removeAllActions();
		((Main)CCDirector.theApp).backListener = dummyListener;

		CCDirector.sharedDirector().replaceScene(new LoaderController(sceneId));
	}
	
	public static void loadAPP(int appId) {
		
	}
}
