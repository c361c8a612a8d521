/*
 * Loads the comic atlas while reporting load progress. On cleanup it removes each sprite frame
 * that atlas added, plus its texture, from the shared caches.
 */
package com.velravo.gmf.ui.comix;

import com.velravo.gmf.core.SceneContext;
import com.velravo.gmf.core.SceneController;

import java.util.Set;

import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCTextureCache;

public class ComixContext extends SceneContext {
	
	private Set<String> comixFrames;
	
	public ComixContext(SceneController _controller) {
		super(_controller);
	}
	
	public void doLoadResources() {
		doProgress(0.1f);
	    this.comixFrames = loadAtlas("atlases/comix/comix.plist");
		doProgress(0.7f);
	}
	
	public void cleanup() {
		// Null if cleanup runs before doLoadResources; then only the texture removal happens.
		if ( this.comixFrames != null ) {
			for ( String frame : this.comixFrames ) {
				CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFrame(frame);
			}
		}
		CCTextureCache.sharedTextureCache().removeTexture("comix.png");
	}

}
