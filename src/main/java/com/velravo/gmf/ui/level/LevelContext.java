/*
 * Loads and frees the level-map scene's assets. The scene loader calls the doLoad hooks, which
 * report progress from 0.1 to 0.7 while loading the level atlas, building the checkpoint glow
 * animation and preloading the click sound. cleanup releases everything the hooks registered.
 */
package com.velravo.gmf.ui.level;

import com.velravo.gmf.R;
import com.velravo.gmf.core.SceneContext;
import com.velravo.gmf.core.SceneController;

import java.util.Set;

import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCTextureCache;

public class LevelContext extends SceneContext {

	/**
	 * Frame names added by the atlas load, kept so that cleanup can remove exactly those frames
	 * from the shared cache.
	 */
	private Set<String> levelFrames;
	
	public LevelContext(SceneController controller) {
		super(controller);
	}

	@Override
	public void doLoadResources() {
		doProgress( 0.1f );
		levelFrames = loadAtlas("atlases/level/level.plist");
		doProgress( 0.5f );
	}

	@Override
	public void doLoadAnimations() {
		
		// Registers the animation under the key that LevelView runs forever on the
		// selected-checkpoint glow sprite.
		addFrameNamesByFileName("glow", "chooseLevelCheckpoint", 0, 28, 1, 0.04f);
		
		doProgress( 0.7f );
	}
	
	@Override
	public void doLoadSounds() {
		preloadEffect(R.raw.fm_click);
	}

	@Override
	public void cleanup() {
		// levelFrames stays null if cleanup runs before doLoadResources has loaded the atlas.
		if ( levelFrames != null ) {
			for ( String name : levelFrames ) {
				CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFrame(name);
			}
		}
		CCTextureCache.sharedTextureCache().removeTexture( "level.png" );	
		
		animationsByKey.clear();
	}

}
