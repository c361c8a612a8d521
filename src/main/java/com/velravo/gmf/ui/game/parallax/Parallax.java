/*
 * Drives a horizontally scrolling scene built from stacked ParallaxLayer children: background
 * layers configured from the level's JSON, plus element, player and character layers. Turning and
 * moving run cocos2d move actions on this node. The overridden setPosition turns each position
 * update into a step, hands that step to every child layer and adds it to the player's distance.
 * saveState writes each layer's encoded state under the same Bundle keys the constructor reads
 * back.
 */
package com.velravo.gmf.ui.game.parallax;

import android.os.Bundle;
import android.util.Log;

import com.velravo.gmf.ui.controls.SimpleButton;
import com.velravo.gmf.ui.game.GameController;
import com.velravo.gmf.ui.game.units.player.Player;
import com.velravo.gmf.ui.shared.AppModel;
import com.velravo.gmf.utils.JSONHelper;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class Parallax extends CCNode {

	/**
	 * Each constant is both the z-order and the tag of its layer, so elements (7) draw under the
	 * player (8), which draws under the characters (9).
	 */
	public static final int PARALLAX_LAYER_0 = 0;
	public static final int PARALLAX_LAYER_1 = 1;
	public static final int PARALLAX_LAYER_2 = 2;
	public static final int PARALLAX_LAYER_3 = 3;
	public static final int PARALLAX_LAYER_4 = 4;
	public static final int PARALLAX_LAYER_5 = 5;
	public static final int PARALLAX_LAYER_6 = 6;
	public static final int PARALLAX_LAYER_ELEMENTS = 7;
	public static final int PARALLAX_LAYER_PLAYER = 8;
	public static final int PARALLAX_LAYER_CHARACTERS = 9;
	
	/**
	 * Units moved in each 0.1 s step of the endless move action, which is 200 units per second.
	 */
	public static final int PARALLAX_ROTATE_SPEED = 20;
	/**
	 * Units per second used to time a turn: a 160-unit gap takes 160 / 400 = 0.4 s.
	 */
	public static final int CAMERA_VELOCITY = 400;
	public static final int PLAYER_X_GO_LEFT = 160;
	public static final int PLAYER_X_GO_RIGHT = 320;
	public static final int X_GO_LEFT = 320;
	public static final int X_GO_RIGHT = 160;
	
	private GameController controller;
	private Player player;
	private ParallaxLayer back_0;
	private ParallaxLayer back_1;
	private ParallaxLayer back_2;
	private ParallaxLayer back_3;
	private ParallaxLayer back_4;
	private ParallaxLayer back_5;
	private ParallaxLayer back_6;
	private ParallaxLayer elementsLayer;
	private ParallaxLayer playerLayer;
	private ParallaxLayer charactersLayer;
	private CGPoint prevPos;
	private CGPoint newPos;
	private CCAction turnAction;
	private CCAction moveAction;
	/**
	 * Its sign chooses the direction onTurnHandler continues in once a turn finishes.
	 */
	private int velocity;
	private SimpleButton currentButton;
	
	public Parallax(Player player, GameController controller, Bundle bundle) {
		super();
		this.controller = controller;
		this.player = player;
		// With an empty Bundle, every getString below returns null, the same as a layer with no
		// saved state.
		if (bundle == null) {
			bundle = new Bundle();
		}
		
		// Created before setPosition(0, 0) below, because the overridden setPosition writes into
		// prevPos.
		prevPos = CGPoint.zero();
		newPos = CGPoint.zero();
		setAnchorPoint(0, 0);
		setPosition(0, 0);
		int currentLevel = AppModel.sharedAppModel().currentLevel;
		String parallaxLayers[][] = null;
		CGPoint parallaxOffset_0 = CGPoint.zero();
		CGPoint parallaxOffset_1 = CGPoint.zero();
		CGPoint parallaxOffset_2 = CGPoint.zero();
		CGPoint parallaxOffset_3 = CGPoint.zero();
		CGPoint parallaxOffset_4 = CGPoint.zero();
		CGPoint parallaxOffset_5 = CGPoint.zero();
		CGPoint parallaxOffset_6 = CGPoint.zero();
		CGPoint parallaxOffset_player = CGPoint.zero();
		CGPoint parallaxOffset_characters = CGPoint.zero();
		CGPoint parallaxOffset_elements = CGPoint.zero();
		
		// Levels 2 and 3 raise layers 1 to 3 by 8, 15 and 15 units. Every other level keeps all
		// offsets at zero.
		switch (currentLevel) {
			case 2:
			{
				parallaxOffset_1 = CGPoint.ccp(0, 8);
				parallaxOffset_2 = CGPoint.ccp(0, 15);
				parallaxOffset_3 = CGPoint.ccp(0, 15);
				break;
			}
			case 3:
			{
				parallaxOffset_1 = CGPoint.ccp(0, 8);
				parallaxOffset_2 = CGPoint.ccp(0, 15);
				parallaxOffset_3 = CGPoint.ccp(0, 15);
				break;
			}
			default:
			{
				break;
			}
		}
		try {
			parallaxLayers = JSONHelper.to2DStringArray(controller.model.level.parallaxLayers);
		} catch (Throwable t) {
			Log.e("GMFood", "Unable to parse parallax layers", t);
		}

		// Level 12 gets no layer 0, so back_0 stays null and saveState skips it. Below, levels 5,
		// 6, 8, 9, 11 and 1 pass null instead of a JSON entry for some of layers 1 to 3.
		if (currentLevel != 12) {
			back_0 = new ParallaxLayer(parallaxLayers[0], CGPoint.ccp(0, 0), parallaxOffset_0, bundle.getString("ParallaxBack0"));
			addChild(back_0, PARALLAX_LAYER_0, PARALLAX_LAYER_0);
		}
		if (currentLevel == 5 || currentLevel == 6) {
			back_1 = new ParallaxLayer(null, CGPoint.ccp(-0.1f, 0), parallaxOffset_1, bundle.getString("ParallaxBack1"));
		} else {
			back_1 = new ParallaxLayer(parallaxLayers[1], CGPoint.ccp(-0.1f, 0), parallaxOffset_1, bundle.getString("ParallaxBack1"));
		}
		if (currentLevel == 8 || currentLevel == 9) {
			back_2 = new ParallaxLayer(null, CGPoint.ccp(-0.2f, 0), parallaxOffset_2, bundle.getString("ParallaxBack2"));
		} else {
			back_2 = new ParallaxLayer(parallaxLayers[2], CGPoint.ccp(-0.2f, 0), parallaxOffset_2, bundle.getString("ParallaxBack2"));
		}
		if (currentLevel == 5 || currentLevel == 6 || 
			currentLevel == 9 ||
			currentLevel == 11 || currentLevel == 1) {
			back_3 = new ParallaxLayer(null, CGPoint.ccp(-0.3f, 0), parallaxOffset_3, bundle.getString("ParallaxBack3"));
		} else {
			back_3 = new ParallaxLayer(parallaxLayers[3], CGPoint.ccp(-0.3f, 0), parallaxOffset_3, bundle.getString("ParallaxBack3"));
		}
		// Layers 1 to 4 get second-argument x values of -0.1, -0.2, -0.3 and -1. Layers 5 and 6,
		// the characters and the elements get null and -1, and the player layer gets 0.
		back_4 = new ParallaxLayer(parallaxLayers[4], CGPoint.ccp(-1, 0), parallaxOffset_4, bundle.getString("ParallaxBack4"));
		back_5 = new ParallaxLayer(null, CGPoint.ccp(-1, 0), parallaxOffset_5, bundle.getString("ParallaxBack5"));
		addChild(back_5, PARALLAX_LAYER_5, PARALLAX_LAYER_5);
		back_6 = new ParallaxLayer(null, CGPoint.ccp(-1, 0), parallaxOffset_6, bundle.getString("ParallaxBack6"));
		addChild(back_6, PARALLAX_LAYER_6, PARALLAX_LAYER_6);

		playerLayer = new ParallaxLayer(null, CGPoint.ccp(0, 0), parallaxOffset_player, bundle.getString("ParallaxPlayer"));
		charactersLayer = new ParallaxLayer(null, CGPoint.ccp(-1, 0), parallaxOffset_characters, bundle.getString("ParallaxCharacters"));
		elementsLayer = new ParallaxLayer(null, CGPoint.ccp(-1, 0), parallaxOffset_elements, bundle.getString("ParallaxElements"));
		
		addChild(back_1, PARALLAX_LAYER_1, PARALLAX_LAYER_1);
		addChild(back_2, PARALLAX_LAYER_2, PARALLAX_LAYER_2);
		addChild(back_3, PARALLAX_LAYER_3, PARALLAX_LAYER_3);
		addChild(back_4, PARALLAX_LAYER_4, PARALLAX_LAYER_4);
		addChild(playerLayer, PARALLAX_LAYER_PLAYER, PARALLAX_LAYER_PLAYER);
		addChild(charactersLayer, PARALLAX_LAYER_CHARACTERS, PARALLAX_LAYER_CHARACTERS);
		addChild(elementsLayer, PARALLAX_LAYER_ELEMENTS, PARALLAX_LAYER_ELEMENTS);
		
		// Parents the player to playerLayer and gives it back-references to that layer and to this
		// Parallax.
		if (player != null) {
			playerLayer.addChild(player, 0);
			player.setPlayerLayer(playerLayer);
			player.setParallax(this);
		}
	}
	
	/**
	 * The keys match the ones the constructor reads. A null layer writes nothing, so its key is
	 * absent when the state is restored.
	 */
	public void saveState(Bundle savedInstanceState) {
		if (back_0 != null) {
			savedInstanceState.putString("ParallaxBack0", back_0.encode());
		}
		if (back_1 != null) {
			savedInstanceState.putString("ParallaxBack1", back_1.encode());
		}
		if (back_2 != null) {
			savedInstanceState.putString("ParallaxBack2", back_2.encode());
		}
		if (back_3 != null) {
			savedInstanceState.putString("ParallaxBack3", back_3.encode());
		}
		if (back_4 != null) {
			savedInstanceState.putString("ParallaxBack4", back_4.encode());
		}
		if (back_5 != null) {
			savedInstanceState.putString("ParallaxBack5", back_5.encode());
		}
		if (back_6 != null) {
			savedInstanceState.putString("ParallaxBack6", back_6.encode());
		}
		if (playerLayer != null) {
			savedInstanceState.putString("ParallaxPlayer", playerLayer.encode());
		}
		if (charactersLayer != null) {
			savedInstanceState.putString("ParallaxCharacters", charactersLayer.encode());
		}
		if (elementsLayer != null) {
			savedInstanceState.putString("ParallaxElements", elementsLayer.encode());
		}
	}
	
	public void turnLeft(SimpleButton sender) {
		velocity = -PARALLAX_ROTATE_SPEED;
		currentButton = sender;
		// Stops this node's own actions, including any running turn or move, but not the player's.
		stop();
		// Gap between the player and x 320. From x 160 the gap is 160: the player walks to 320 in
		// 0.4 s while this node moves by -160 over the same time. Then onTurnHandler starts moving
		// left, because velocity is negative.
		double plDistance = PLAYER_X_GO_RIGHT - player.getPosition().x;
		if (plDistance != 0) {
			player.runAction(CCMoveTo.action((float) (Math.abs(plDistance) / CAMERA_VELOCITY), CGPoint.ccp(PLAYER_X_GO_RIGHT, Player.PLAYER_POSITION_Y)));
			turnAction = runAction(CCSequence.actions(CCMoveBy.action(
					(float) (Math.abs(plDistance) / CAMERA_VELOCITY), 
					CGPoint.ccp((float) -(plDistance), 0)), CCCallFunc.action(this, "onTurnHandler")));
		} else {
			onTurnHandler();
		}
	}
	
	public void turnRight(SimpleButton sender) {
		velocity = PARALLAX_ROTATE_SPEED;
		currentButton = sender;
		stop();
		// Mirrors turnLeft: from x 320 the player walks to 160 in 0.4 s while this node moves by
		// +160, and then moveRight runs.
		double plDistance = player.getPosition().x - PLAYER_X_GO_LEFT;
		if (plDistance != 0) {
			player.runAction(CCMoveTo.action((float) (Math.abs(plDistance) / CAMERA_VELOCITY), CGPoint.ccp(PLAYER_X_GO_LEFT, Player.PLAYER_POSITION_Y)));
			turnAction = runAction(CCSequence.actions(CCMoveBy.action(
					(float) (Math.abs(plDistance) / CAMERA_VELOCITY), 
					CGPoint.ccp((float)(plDistance), 0)), CCCallFunc.action(this, "onTurnHandler")));
		} else {
			onTurnHandler();
		}
	}
	
	public void onTurnHandler() {
		if (velocity < 0) {
			moveLeft();
		} else {
			moveRight();
		}
	}

	protected void move(int vel) {
		velocity = vel;

		// The turn sequence and the previous endless move are both removed before the new one
		// starts, so the old move no longer runs alongside it.
		if (turnAction != null) {
			CCActionManager.sharedManager().removeAction(turnAction);
		}
		if (moveAction != null) {
			CCActionManager.sharedManager().removeAction(moveAction);
		}
		
		moveAction = runAction(CCRepeatForever.action(CCMoveBy.action(0.1f, CGPoint.ccp(velocity, 0))));
	}

	public void stop() {
		stopAllActions();
	}
	
	public void moveRight() {
		move(PARALLAX_ROTATE_SPEED);
	}
	
	public void moveLeft() {
		move(-PARALLAX_ROTATE_SPEED);
	}
	
	public void distance(float distance) {
		if(player != null) {
			player.addDistance(distance);
		}
	}
	
	/**
	 * super.setPosition is not called, so this node's own position is not updated here. Incoming x
	 * and y are treated as a running total, and subtracting prevPos gives the step since the last
	 * call: updates of 5 and then 12 give steps of 5 and 7. Each child gets that step through its
	 * own setPosition, the player's distance grows by the x step, and the controller's watch runs.
	 * An x of 0 only resets prevPos.
	 */
	@Override
	public void setPosition(float x, float y) {
		if (x != 0f) {
			controller.watch();
			newPos.set(x - prevPos.x, y - prevPos.y);
			
			int items = 0;
			if (children_ != null) {
				items = children_.size();
			}
			for (int i = 0; i < items; i++) {
				children_.get(i).setPosition(newPos.x, newPos.y);
			}
			distance(newPos.x);
			prevPos.set(x, y);
		} else {
			prevPos.set(0f, 0f);
		}
	}
}
