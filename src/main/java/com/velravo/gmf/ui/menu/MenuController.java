/*
 * Drives the main menu scene. It builds a MenuView on the page saved in StateManager, starts the
 * looping menu music, and turns the view's button callbacks into page slides, a level load or an
 * outside web page. saveState writes the page back, so init must have created the view before
 * state is saved.
 */
package com.velravo.gmf.ui.menu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.velravo.gmf.Main;
import com.velravo.gmf.R;
import com.velravo.gmf.core.SceneContext;
import com.velravo.gmf.core.SceneController;
import com.velravo.gmf.ui.loader.Loader;
import com.velravo.gmf.ui.loader.LoaderController;
import com.velravo.gmf.utils.StateManager;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.sound.SoundEngine;

/**
 * The Class MenuController.
 */
public class MenuController extends SceneController
{

    private MenuView view;

    /**
     * Instantiates a new menu cotroller.
     */
    public MenuController(SceneContext context)
    {
        super(context);
        name = "Menu";
        // Loads the context on this thread; the loader constructor below hands loading to the
        // background instead.
        loadContext();
    }

    public MenuController(LoaderController loader)
    {
        name = "Menu";
        loadContextInBackground(loader);
    }

    @Override
    protected SceneContext createContext()
    {
        return new MenuContext(this);
    }

    @Override
    public void onEnter()
    {
        super.onEnter();
        StateManager.instance().onStateRestored();
    }

    @Override
    public void init()
    {
        // Page 2 is the main page in MenuView's background order, and it is used when nothing was
        // saved.
        int menuIndex = 2;
        Bundle b = StateManager.instance().getState();
        if (b != null)
        {
            // The index is stored plus one, so the Bundle's default of 0 means nothing was saved;
            // a stored 1 restores page 0.
            if (b.getInt("menuIndex") != 0)
                menuIndex = b.getInt("menuIndex") - 1;
        }

        view = new MenuView(this, menuIndex);
        addChild(view);
        ((Main) CCDirector.theApp).backListener = null;

        SoundEngine.sharedEngine().playSound(CCDirector.theApp, R.raw.fm_menu_background, true);
    }

    public void onLeft()
    {
        view.slide(-1);
    }

    public void onRight()
    {
        view.slide(1);
    }

    public void onPlay()
    {
        Loader.load(LoaderController.SCENE_LEVEL);
    }

    public void onFacebook()
    {
        Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://www.facebook.com/studiopage"));
        Main.activity.startActivity(i);
    }

    public void onVelravoGames()
    {
        Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://www.studio.example"));
        Main.activity.startActivity(i);
    }

    @Override
    public void saveState(Bundle state)
    {
        // Stores the index plus one so page 0 is not confused with a missing key; init subtracts
        // the one again.
        state.putInt("menuIndex", view.getCurrentIndex() + 1);
    }
}
