/*
 * Scatters pickups across a level in one step call: health drops, plus the same number of drops
 * for each weapon key in the model. The count per kind depends on difficulty. Every drop is
 * appended to the model's drop list and added to the parallax elements layer.
 */
package com.velravo.gmf.ui.game.actions;

import com.velravo.gmf.ui.game.GameController;
import com.velravo.gmf.ui.game.elements.drop.Drop;
import com.velravo.gmf.ui.game.parallax.Parallax;
import com.velravo.gmf.ui.shared.AppModel;

import java.util.ArrayList;
import java.util.Set;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGSize;

public class GenerateDrop extends CCAction {
	
	private GameController controller;
	public GenerateDrop(GameController controller) {
		this.controller = controller;
	}
	
	@Override
	public CCAction copy() {
		return new GenerateDrop(controller);
	}

	@Override
	public void step(float dt) {
		CGSize winSize = CCDirector.sharedDirector().winSize();
		// Drops spawn from one screen width in up to one screen width before the level end. With a
		// level 3000 px long and a window 480 px wide, x falls between 480 and 2520.
		float length = (float) (controller.model.level.length*GameController.ONE_ML_IN_PIXELS - winSize.width*2.0);
		ArrayList<Drop> drops = controller.model.drop;
		CCNode layer = controller.view.parallax.getChild(Parallax.PARALLAX_LAYER_ELEMENTS);
		// generation of drops basing on difficulty
		int count;
		// Easy gives 10 drops per kind, medium 7, and any other difficulty 5. For example, medium
		// with three weapons gives 7 + 21 = 28 drops.
		switch(AppModel.sharedAppModel().difficulty){
		case AppModel.DIFFICULTY_EASY:
			count = 10;
			break;
		case AppModel.DIFFICULTY_MEDIUM:
			count = 7;
			break;
		default:
			count = 5;
			break;
		}
		// generate life drops
		Drop newDrop;
		for(int i = 0; i < count; ++i){
			newDrop = new Drop(Drop.DROP_TYPE_HEALTH);
			newDrop.setPosition((float)(winSize.width + Math.random()*length), Drop.HEALTH_Y);
			drops.add(newDrop);
			layer.addChild(newDrop, 3);
		}
		
		//generate weapon drops
		Set<String> weapons = controller.model.weapons.keySet();
		int type;
		for(String name : weapons){
			// Keys other than "uzi" and "revolver" all produce shotgun drops.
			if(name.equals("uzi")){
				type = Drop.DROP_TYPE_UZI;
			} else if(name.equals("revolver")){
				type = Drop.DROP_TYPE_REVOLVER;
			} else {
				type = Drop.DROP_TYPE_SHOTGUN;
			}
			for(int i = 0; i < count; ++i){
				newDrop = new Drop(type);
				newDrop.setPosition((float)(winSize.width + Math.random()*length), Drop.DROP_Y);
				drops.add(newDrop);
				layer.addChild(newDrop, 3);
			}
		}
	}

	@Override
	public void update(float time) {
		
	}

}
