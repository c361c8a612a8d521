/*
 * Lays out up to ten farmer sprites in a grid and tags each one with its Box's hashCode, so
 * freeFarmer can find that sprite again and fade it to full opacity over one second.
 */
package com.velravo.gmf.ui.game.farmersBar;

import com.velravo.gmf.ui.game.elements.box.Box;

import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

public class FarmersBar extends CCNode {

	public void addFarmer(Box box) {
		int childrenCount = 0;
		if (getChildren() != null) {
			childrenCount = getChildren().size();
		}
		
		if (childrenCount < 10) {
			CCSprite farmer = CCSprite.sprite("farmer.png",false);
			if (box.isOpened()) {
				farmer.setOpacity(255);
			} else {
				farmer.setOpacity(50);
			}
			// Five per row, 55 units apart times the scale, with rows going downward: the eighth
			// child (count 7) lands at column 2, row 1, which is (110, -55) at scale 1.
			farmer.setPosition((childrenCount % 5) * 55 * getScale(), (childrenCount / 5) * 55  * getScale() * -1);
			addChild(farmer, 1, box.hashCode());
		}
	}
	
	public void freeFarmer(Box box) {
		CCSprite farmer = (CCSprite)getChild(box.hashCode());
		if (farmer != null) {
			farmer.runAction(CCFadeTo.action(1, 255));
		}
	}
}
