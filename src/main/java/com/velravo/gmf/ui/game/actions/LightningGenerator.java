/*
 * Plays lightning flashes at random intervals of 2 to 10 seconds. Each flash is a sprite on
 * parallax layer 2, hanging from the top edge of the window at a random x, flipped half the time.
 * It plays the "lighting" action and a thunder sound. The action calls back into removeNode to
 * take the sprite away, and a new interval is drawn after every flash.
 */
package com.velravo.gmf.ui.game.actions;

import com.velravo.gmf.R;
import com.velravo.gmf.ui.game.GameController;
import com.velravo.gmf.ui.game.parallax.Parallax;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGSize;

public class LightningGenerator extends CCAction{

	private GameController controller;
	private float time;
	private float interval;
	public LightningGenerator(GameController controller) {
		this.controller = controller;
		this.interval = (float) (2 + Math.random()*8);
	}
	
	@Override
	public CCAction copy() {
		return null;
	}

	@Override
	public boolean isDone() {
		return false;
	}

	/**
	 * The "lighting" action is built with this object and the method name "removeNode", so this
	 * method must keep that name and its Object parameter.
	 */
	public void removeNode(Object node){
		((CCNode)node).removeFromParentAndCleanup(true);
	}
	
	@Override
	public void step(float dt) {
		time += dt;
		if(time > (this.interval)){
			this.update(0);
			time = 0;
		}
	}

	@Override
	public void update(float time) {
		CCSprite lighting = CCSprite.sprite("flash_0001.png", false);
		lighting.runAction(controller.context.getActionByKey("lighting", this, "removeNode", 1, false));
		if(Math.random()<0.5){
			lighting.setFlipX(true);
		}
		controller.view.parallax.getChild(Parallax.PARALLAX_LAYER_2).addChild(lighting);
		lighting.setAnchorPoint(0.5f, 1.0f);
		CGSize winSize = CCDirector.sharedDirector().winSize();
		// The top-centre anchor hangs the flash from the window top. Its x stays at least 20 px
		// from each edge.
		lighting.setPosition((float) (20 + Math.random()*(winSize.width-40)), winSize.height);
		this.interval = (float) (2 + Math.random()*8);
		SoundEngine.sharedEngine().playEffect(CCDirector.theApp, R.raw.fm_thund);
	}

}
