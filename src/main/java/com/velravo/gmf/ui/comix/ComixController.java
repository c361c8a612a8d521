/*
 * Drives the comic scene: builds its view and context, then loads the game scene once the view
 * finishes or is skipped. The load comes either after a three second delay or at once on a second
 * request.
 */
package com.velravo.gmf.ui.comix;

import com.velravo.gmf.core.SceneContext;
import com.velravo.gmf.core.SceneController;
import com.velravo.gmf.ui.loader.Loader;
import com.velravo.gmf.ui.loader.LoaderController;
import com.velravo.gmf.utils.StateManager;

public class ComixController extends SceneController {

	public boolean isDelayed;

	private ComixView view;
	
	public ComixController() {
	}

	public ComixController(SceneContext _context) {
		super(_context);
	}

	public ComixController(LoaderController _controller) {
		super(_controller);
		this.name = "Comix";
	}
	
	@Override
	protected SceneContext createContext() {
    	return new ComixContext(this);
    }
	
	public void onEnter() {
		super.onEnter();   

	    StateManager.instance().onStateRestored();
	}
	
	/**
	 * The first call schedules playGame after 3 s. A second call while isDelayed is set cancels
	 * that timer and loads at once.
	 */
	public void play()  {
		if ( this.isDelayed  ) {
			unschedule("playGame");
    		
			this.playGame(0);
			return;
		}
		
		this.isDelayed = true;
		this.schedule("playGame", 3.0f);
	}
	
	public void playGame(float dt) {
		Loader.load(LoaderController.SCENE_GAME);
	}

	@Override
	public void init() {
		view = new ComixView(this);
		
		addChild(view);
		
		isDelayed = false;
	    
	}

}
