/*
 * Loads the loader atlas and shows logo.png as one sprite anchored at its bottom-left corner.
 */
package com.velravo.gmf.ui.splash;

import com.velravo.gmf.core.AtlasLoader;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

public class SplashView extends CCNode {
	public SplashView() {
		AtlasLoader.loadPlist("atlases/loader/Loader_the_farmer_is_not_safe.plist");
		CCSprite logo = CCSprite.sprite("logo.png", false);
		logo.setAnchorPoint(0, 0);
		this.addChild(logo, 0);
	}
}
