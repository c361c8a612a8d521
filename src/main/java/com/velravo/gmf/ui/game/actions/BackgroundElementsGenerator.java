/*
 * Keeps a band of randomly chosen background sprites populated on one parallax layer. The
 * constructor scatters count sprites across the whole band from x -500 to 980. It runs as a
 * never-ending action: every interval seconds, update drops sprites that have moved outside the
 * band and adds at most one new sprite. A new sprite appears off the side the player is walking
 * toward, so scenery enters from ahead.
 */
package com.velravo.gmf.ui.game.actions;

import com.velravo.gmf.ui.game.GameController;
import com.velravo.gmf.ui.game.units.player.Player;
import com.velravo.gmf.utils.JSONHelper;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundElementsGenerator extends CCAction{
	float time;
	String[] names;
	CCNode parentLayer;
	float interval;
	CGPoint offset;
	ArrayList<CCNode> elements;
	GameController controller;
	int count;
	int timeStep;

    /**
     * The band kept populated. A sprite is removed once its x is below -500 or above 980.
     */
    public static final int GENERATOR_ELEMENTS_LEFT_EDGE = -500;
    public static final int GENERATOR_ELEMENTS_RIGHT_EDGE = 980;
    /**
     * The spawn strips: -500..-130 when the player moves left, 610..980 otherwise.
     */
    public static final int GENERATOR_ELEMENTS_LEFT_INIT_EDGE = GENERATOR_ELEMENTS_LEFT_EDGE + 370;
    public static final int GENERATOR_ELEMENTS_RIGHT_INIT_EDGE = 610;

    public BackgroundElementsGenerator(GameController controller,
                                       String[] elementsNames, CGPoint offset, float interval, CCNode parentLayer, int count) {
		this.controller = controller;
		this.offset = offset;
		this.names = elementsNames;
		this.interval = interval;
		this.parentLayer = parentLayer;
		this.elements = new ArrayList<CCNode>();
		this.count = count;

		// add left background
		while(elements.size() < count){
			
			// Rounding random*(n-1) weights the end names half as much as the others. For example,
			// with 3 names, index 0 wins for [0,0.5), 1 for [0.5,1.5), and 2 for [1.5,2].
			CCSprite newElement = CCSprite.sprite(names[(int) Math.round(Math.random()*(names.length - 1))], false);
			newElement.setAnchorPoint(CGPoint.zero());
			// x = -500 + random*(980+500), so any point of the band.
			newElement.setPosition((float)(GENERATOR_ELEMENTS_LEFT_EDGE + Math.random() * (GENERATOR_ELEMENTS_RIGHT_EDGE + Math.abs(GENERATOR_ELEMENTS_LEFT_EDGE))), offset.y);
			parentLayer.addChild(newElement);
			elements.add(newElement);
		}
	}

	@Override
	public boolean isDone() {
		return false;
	}

	/**
	 * Time accumulates across frames. Once it reaches interval it resets to 0, and one update runs
	 * per interval rather than per frame.
	 */
	@Override
	public void step(float dt) {
		time += dt;
		if(time < interval)
			return;
		time = 0;
		update(0);
	}

	@Override
	public void update(float time) {
		//remove offscreen elements
		ArrayList<Integer> forDelete = new ArrayList<Integer>();
		for(int i = elements.size()-1; i >=0 ; i--){
			CCNode node = elements.get(i);
			CGPoint position = node.getPositionRef();
			if(position.x < GENERATOR_ELEMENTS_LEFT_EDGE || position.x > GENERATOR_ELEMENTS_RIGHT_EDGE){
				forDelete.add(i);
			}
		}
		int size = forDelete.size();
		for(int i = 0; i < size; ++i){
			elements.get(forDelete.get(i)).removeFromParentAndCleanup(true);
			elements.remove(forDelete.get(i).intValue());
		}
		
		// skip one or more steps before adding new element
		timeStep--;
		// add new items
		while(elements.size() < count && timeStep < 0){
			// The reset value is 1..4, which also ends the loop, so one update adds at most one
			// sprite. For example, after a reset to 2, a sprite is added on the third following
			// update: 2→1, 1→0, 0→-1.
			timeStep = (int)(1 + Math.random()*4); //trigger in random period
			float x = 0;
			if (controller.view.player.direction == Player.PLAYER_STATE_GO_RIGHT) {
				x = GENERATOR_ELEMENTS_RIGHT_INIT_EDGE + (float)(Math.random() * (GENERATOR_ELEMENTS_RIGHT_EDGE - GENERATOR_ELEMENTS_RIGHT_INIT_EDGE));

			} else {
				x = GENERATOR_ELEMENTS_LEFT_EDGE + (float)(Math.random() * (GENERATOR_ELEMENTS_LEFT_INIT_EDGE - GENERATOR_ELEMENTS_LEFT_EDGE));
			}

			CCSprite newElement = CCSprite.sprite(names[(int) Math.round(Math.random()*(names.length - 1))], false);
			newElement.setAnchorPoint(CGPoint.zero());
			newElement.setPosition(x, offset.y);
			parentLayer.addChild(newElement);
			elements.add(newElement);
		}
	}

	/**
	 * Builds a generator from JSON keys elementsNames, offset, interval, parallaxLayer (resolved
	 * to a layer through the controller) and count. Only offset's y is used, as the sprite row
	 * height.
	 */
	public BackgroundElementsGenerator(GameController controller, JSONObject json) throws JSONException{
		this(
				controller, 
				JSONHelper.toStringArray(json.getJSONArray("elementsNames")),
				JSONHelper.toPoint(json.getJSONArray("offset")), 
				(float)json.getDouble("interval"), 
				controller.getParallaxLayerByTag(json.getInt("parallaxLayer")), 
				json.getInt("count"));
	}

	@Override
	public CCAction copy() {
		return null;
	}

}
