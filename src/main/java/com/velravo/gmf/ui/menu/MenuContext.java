/*
 * Loads and releases the main menu's resources for the scene framework. doLoadResources records
 * the sprite frame names from the menu atlas, and doLoadSounds preloads the click effect and the
 * background track. cleanup later removes those same frame names from the shared cache. Progress
 * is reported after each step through doProgress.
 */
package com.velravo.gmf.ui.menu;

import com.velravo.gmf.R;
import com.velravo.gmf.core.SceneContext;
import com.velravo.gmf.core.SceneController;

import java.util.Set;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.sound.SoundEngine;

public class MenuContext extends SceneContext
{

    public static final String backgroundMusicPath = "sound/fm_menu_background.wav";

    /**
     * Holds the frame names returned by loadAtlas. It stays null until doLoadResources runs, and
     * cleanup iterates over it.
     */
    private Set<String> mainMenuFrames;

    /**
     * Instantiates a new menu context.
     * 
     * @param controller
     *            sceneController
     */
    public MenuContext(SceneController controller)
    {
        super(controller);
    }

    @Override
    public void doLoadResources()
    {
        mainMenuFrames = loadAtlas("atlases/menu/MainMenu.plist");
        doProgress(0.2f);
    }

    @Override
    public void doLoadAnimations()
    {
    }

    @Override
    public void doLoadSounds()
    {
        SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.metalic);
        doProgress(0.4f);
        SoundEngine.sharedEngine().preloadSound(CCDirector.theApp, R.raw.fm_menu_background);
        doProgress(0.9f);
    }

    @Override
    public void cleanup()
    {
        // The set is null when resources were never loaded, but the texture removal below still
        // runs in that case.
        if (mainMenuFrames != null)
        {
            for (String frame : mainMenuFrames)
            {
                CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFrame(frame);
            }
        }
        CCTextureCache.sharedTextureCache().removeTexture("MainMenu.png");
    }
}
