/*
 * Runs the final comic scene. It supplies FinalComixContext to load resources, and on init it
 * builds FinalComixView and starts the background music. It routes the view's menu button to the
 * loader, which switches to the menu scene. onEnter calls StateManager's onStateRestored after the
 * base class has entered.
 */
package com.velravo.gmf.ui.finalComix;

import com.velravo.gmf.R;
import com.velravo.gmf.core.SceneContext;
import com.velravo.gmf.core.SceneController;
import com.velravo.gmf.ui.controls.SimpleButton;
import com.velravo.gmf.ui.loader.Loader;
import com.velravo.gmf.ui.loader.LoaderController;
import com.velravo.gmf.utils.StateManager;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.sound.SoundEngine;

public class FinalComixController extends SceneController {

    private FinalComixView view;

    public FinalComixController(LoaderController loader) {
        super(loader);
        name = "FinalComix";
    }

    @Override
    public void onEnter() {
        super.onEnter();

        StateManager.instance().onStateRestored();
    }

    @Override
    protected SceneContext createContext() {
        return new FinalComixContext(this);
    }

    @Override
    public void init() {
        view = new FinalComixView(this);
        addChild(view);

        // The final true makes SoundEngine loop the track. GameContext.doLoadSounds releases this
        // same track when the game scene loads.
        SoundEngine.sharedEngine().playSound(CCDirector.theApp, R.raw.fm_menu_background, true);
    }

    public void goToMenu(SimpleButton sender) {
        Loader.load(LoaderController.SCENE_MENU);
    }

}
