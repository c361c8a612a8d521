/*
 * Builds the loading screen: it picks a loader atlas by target scene, shows the background sprite,
 * and adds a red progress bar that LoaderController widens through loaderBar.
 */
package com.velravo.gmf.ui.loader;

import com.velravo.gmf.core.AtlasLoader;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor4B;

public class LoaderView extends CCLayer {
	public CCColorLayer loaderBar;
	
	public LoaderView(LoaderController controller) {
		String atlasPath = "atlases/loader/";
		// The level scene and the game scene each get their own atlas; every other id uses the
		// third one.
		switch(controller.sceneId) {
		case LoaderController.SCENE_LEVEL:
			AtlasLoader.loadPlist(atlasPath + "Loader_We_are_not_a_food.plist");
			break;
		case LoaderController.SCENE_GAME:
			AtlasLoader.loadPlist(atlasPath + "Loader_The_future_belongs_to_us.plist");
			break;
		default:
			AtlasLoader.loadPlist(atlasPath + "Loader_the_farmer_is_not_safe.plist");
			break;
		}
		
		// Needs the atlas loaded above to define this frame.
		CCSprite picture = CCSprite.sprite("loader_background.png",false);
		picture.setAnchorPoint(0, 0);
		addChild(picture, 1);
		
		loaderBar = CCColorLayer.node(
				ccColor4B.ccc4(0xFF, 0x0A, 0x02, 0xFF), 222f, 30f);
		loaderBar.setPosition( 121f, 188f );
		// With the x anchor at 0, scaling the bar grows it rightward from x = 121.
		loaderBar.setAnchorPoint( 0f, 0.5f );
		// The bar starts empty until the first onProgress call.
		loaderBar.setScaleX(0);
		addChild(loaderBar, 0);
	}
}
