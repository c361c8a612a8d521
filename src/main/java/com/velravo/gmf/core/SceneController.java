package com.velravo.gmf.core;

import android.os.Bundle;

import com.velravo.gmf.ui.loader.LoaderController;
import com.velravo.gmf.utils.IStateSaver;

import org.cocos2d.layers.CCScene;

/**
 * This class controls the CCScene
 */
public class SceneController extends CCScene implements IStateSaver {
	
	/** context controling animation, sound etc */
	public SceneContext context;
	protected String name;
	/**
	 * Main saves this under "scene" when the activity state is saved.
	 */
	public int sceneId = 0;

	public SceneController() {
		super();
		// createContext runs inside the constructor, so an override sees the subclass's own fields
		// before they are initialized.
		context = this.createContext();
	}
	
	public SceneController(SceneContext context) {
		super();
		this.context = context;
	}
	
	public String getNanme() {
		return name;
	}
	
	/**
	 * Creates the context and loads it in the background
	 * @param loader displayed loader
	 */
	public SceneController(LoaderController loader) {
		this();
		// Loading starts during construction. With the default null context nothing loads and init
		// is never called.
		this.loadContextInBackground(loader);
	}
	
	/**
	 * called out do init after finish loading data
	 */
	public void init() {
	}
	
	/**
	 * Close up the current scene
	 */
	@Override
	public void cleanup() {
		super.cleanup();
		if (context != null) {
			context.cleanup();
		}
	}
	
	/**
	 * To load data, and call out init
	 */
	protected void loadContext() {
		if (context != null) {
			// Runs synchronously on the calling thread, with no progress reporting.
			context.load();
		}
	}
	
	/**
	 * To load data in the background, and call out init()
	 * @param loader 
	 */
	protected void loadContextInBackground(LoaderController loader) {
		if (context != null) {
			context.loadInBackground(loader);
		}
	}

	/**
	 * To create context
	 * @return null by default
	 */
	protected SceneContext createContext() {
		return null;
	}
	
	/**
	 * To save information for the scene
	 * @param state
	 */
	@Override
	public void saveState(Bundle state) {
	}

}
