/*
 * A crate sprite with a door or cage that the player opens by standing in it.
 * startCollisionWithPlayer slides the door up over duration seconds, and then open applies the
 * content as life, money, ammo or a freed farmer; stopCollisionWithPlayer slides the door back and
 * cancels. isOpening blocks repeat starts, and contentType BOX_TYPE_UNDEFINED marks a spent box. A
 * farmer box turns into a money box after it opens. Boxes are saved as one string, with fields
 * joined by ';' and boxes joined by ':', and are rebuilt by decodeBoxes.
 */
package com.velravo.gmf.ui.game.elements.box;

import com.velravo.gmf.R;
import com.velravo.gmf.domain.Weapon;
import com.velravo.gmf.ui.game.GameController;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.json.JSONException;
import org.json.JSONObject;

//-----------------------------------------------------------------------------------------------------------------
public class Box extends CCSprite {
	
	/**
	 * Values for type, the door style: BOX_TYPE_CLOSE gets door.png, and every other value gets
	 * cage.png.
	 */
	public static final int BOX_TYPE_CLOSE = 0;
	public static final int BOX_TYPE_OPEN  = 1;
	public static final int BOX_TYPE_UNDEFINED = -1;

	/**
	 * Values for contentType. BOX_TYPE_UNDEFINED also marks a box whose content has been used.
	 */
	public static final int BOX_TYPE_REVOLVER = 1;
	public static final int BOX_TYPE_SHOTGUN  = 2;
	public static final int BOX_TYPE_UZI      = 3;
	public static final int BOX_TYPE_HEALTH   = 4;
	public static final int BOX_TYPE_FARMER   = 5;
	public static final int BOX_TYPE_MONEY    = 6;
	public static final String BOX_DELEMITER  = ":";
	public static final String UNIT_DELEMITER = ";";
	
	public static final CGPoint BOX_DOOR_INIT_POSITION = CGPoint.ccp(67.5f, 0);
	public static final CGPoint BOX_DOOR_OPEN_POSITION = CGPoint.ccp(67.5f, 100);
	
	private CCSprite door;
	private CCSprite content;
	/**
	 * contentType as first built. It is kept through encode while contentType itself changes on
	 * open.
	 */
	public int initContentType;
	public int contentType;
	public int type;
	private float distance;
	private float contentValue;
	private boolean isOpened;
	private boolean isOpening;
	private CCSprite nextContent;
	private float nextContentValue;
	private int nextContentType;
	private float duration;
	public GameController controller;
	protected CGRect collisionRect;
	
	/**
	 * Reads contentType, duration, distance, contentValue and boxType. A missing key throws
	 * JSONException.
	 */
	public Box(JSONObject box)throws JSONException {
		this(
			box.getInt("contentType"),
			(float)box.getDouble("duration"),
			(float)box.getDouble("distance"),
			(float)box.getDouble("contentValue"),
			box.getInt("boxType")
		);
	}
	
	/**
	 * Restores a box from one encode string. decode must run before initBox, which reads
	 * contentType, type and isOpened.
	 */
	public Box(String box) {
		super("box.png", false);
		collisionRect = CGRect.make(-90, -20, 180, 100);
		
		decode(box);
		initBox();
	}
	
	public Box(int contentType, float duration, float distance, float contentValue, int type) {
		super("box.png", false);
		
		this.distance = distance;
		collisionRect = CGRect.make(-90, -20, 180, 100);
		this.initContentType = contentType;
		this.contentType = contentType;
		this.duration = duration;
		this.contentValue = contentValue;
		nextContentValue = -1;
		nextContentType = BOX_TYPE_UNDEFINED;
		nextContent = null;
		this.type = type;
		// Any type other than close or open is stored as open.
		if(this.type != BOX_TYPE_CLOSE && this.type != BOX_TYPE_OPEN){
			this.type = BOX_TYPE_OPEN;
		}
		
		initBox();
		setPosition(GameController.ONE_ML_IN_PIXELS * distance, 60);
	}
	
	public boolean isOpened(){
		return isOpened;
	}
	
	private void initBox(){
		door = CCSprite.sprite(type == BOX_TYPE_CLOSE? "door.png" : "cage.png", false);
		// Chooses a sprite and offset for each content type. An unknown type leaves content null,
		// so only the door shows.
		switch (contentType) {
		case Box.BOX_TYPE_REVOLVER:
			content = CCSprite.sprite("patron_revolver.png", false);
			content.setPosition(67.5f, 35);
			break;
		case Box.BOX_TYPE_UZI:
			content = CCSprite.sprite("patron_uzi.png", false);
			content.setPosition(67.5f, 35);
			break;
		case Box.BOX_TYPE_SHOTGUN:
			content = CCSprite.sprite("patron_shotgun.png", false);
			content.setPosition(67.5f, 35);
			break;
		case Box.BOX_TYPE_HEALTH:
			content = CCSprite.sprite("aptechka.png", false);
			content.setPosition(67.5f, 25);
			content.setScale(0.5f);
			break;
		case Box.BOX_TYPE_MONEY:
			content = Math.random()<0.5?CCSprite.sprite("soldi_00.png", false):CCSprite.sprite("soldi_01.png", false);
			content.setPosition(67.5f, 35);
			break;
		// Also sets up the money shown after the farmer leaves: value 50, hidden at opacity 0.
		// This overrides any decoded next values.
		case Box.BOX_TYPE_FARMER:
			content = new FriendInBox();
			content.setPosition(77.5f, 10);
			nextContentType = Box.BOX_TYPE_MONEY;
			nextContentValue = 50;
			nextContent = Math.random()<0.5?CCSprite.sprite("soldi_00.png", false):CCSprite.sprite("soldi_01.png", false);
			nextContent.setPosition(67.5f, 30);
			nextContent.setOpacity(0);
			break;
		default:
			break;
		}
		
		// Z order 1 for the contents and 2 for the door keeps the door drawn over them.
		if(nextContent!=null) addChild(nextContent, 1);
		if(content!=null) addChild(content, 1);
		addChild(door, 2);
		
		setAnchorPoint(0.5f, 0);
		door.setAnchorPoint(0.5f, 0);

		// A decoded box that was already opened starts with the door up.
		if(isOpened){
			door.setPosition(BOX_DOOR_OPEN_POSITION);
		} else {
			door.setPosition(BOX_DOOR_INIT_POSITION);
		}
	}
	
	/**
	 * open is reached either from the door slide's CCCallFunc or directly from
	 * startCollisionWithPlayer when duration is 0.
	 */
	public void open(){
		unschedule("playOpenEffect");
		// Drops any child tagged POPUP_TAG, the tag ProcessLevelAction gives its popups.
		CCNode node = getChild(GameController.POPUP_TAG);
		if(node !=null)
			node.removeFromParentAndCleanup(true);
		
		isOpened = true;
		switch (contentType) {
		case Box.BOX_TYPE_HEALTH:
			controller.view.lifeBar.addLife(contentValue);
			SoundEngine.sharedEngine().playEffect(CCDirector.theApp, R.raw.fm_health_up);
			content.removeFromParentAndCleanup(true);
			break;
		case Box.BOX_TYPE_MONEY:
			controller.model.money += contentValue;
			controller.model.collectedMoney += contentValue;
			controller.view.money.setString(Integer.toString(controller.model.money));
            SoundEngine.sharedEngine().playEffect(CCDirector.theApp, R.raw.fm_money2);
			content.removeFromParentAndCleanup(true);
			break;
		// The farmer box stays in use: after 2 seconds, selectNextContentStep1 begins turning it
		// into a money box.
		case Box.BOX_TYPE_FARMER:
			((FriendInBox)content).completeWithDuration(1, 1);
			schedule("selectNextContentStep1", 2);
			controller.onFarmerFree(this);
			break;
		default:
			String key;
			switch (contentType) {
			case Box.BOX_TYPE_UZI:
				key = "uzi";
				break;
			case Box.BOX_TYPE_REVOLVER:
				key = "revolver";
				break;
			default:
				key = "shotgun";
				break;
			}

			// Ammo is added only when that weapon exists. The label and the low-ammo flag, shown
			// below 10, always reflect the current weapon.
			Weapon weapon = controller.model.weapons.get(key);
			if (weapon != null)
				weapon.ammoCount += contentValue;
			
			controller.view.ammoCount.setString(Integer.toString(controller.model.currentWeapon.ammoCount));
    		controller.view.lowAmmo.setVisible(controller.model.currentWeapon.ammoCount < 10);
            SoundEngine.sharedEngine().playEffect(CCDirector.theApp, R.raw.fm_change_waepon);
			
			content.removeFromParentAndCleanup(true);
			break;
		}
		
		// Marks the box spent so collision calls ignore it. A farmer box gets a content type back
		// in selectNextContentStep2.
		contentType = Box.BOX_TYPE_UNDEFINED; 
		SoundEngine.sharedEngine().playEffect(CCDirector.theApp, R.raw.fm_unlock_complete);
	}
	
	/**
	 * Fires once: it unschedules itself, then fades the next content in over 5 seconds before step
	 * 2 runs.
	 */
	public void selectNextContentStep1(float dt){
		unschedule("selectNextContentStep1");
		if(nextContent!=null)
		nextContent.runAction(CCSequence.actions(CCFadeIn.action_2(5), CCCallFunc.action(this, "selectNextContentStep2")));
	}
	
	public void selectNextContentStep2(){
		// Swaps the money in as content with duration 0 and clears isOpening. If the player is
		// still overlapping, the next collision step opens the box at once, for example adding 50
		// money.
		content = nextContent;
		contentValue = nextContentValue;
		contentType = nextContentType;
		duration = 0;

		nextContent = null;
		nextContentValue = 0;
		nextContentType = Box.BOX_TYPE_UNDEFINED;
		
		isOpening = false;
	}
	
	/**
	 * Re-schedules itself every second to repeat the unlock sound while the door rises, until open
	 * or stopCollisionWithPlayer unschedules it.
	 */
	public void playOpenEffect(float dt){
		unschedule("playOpenEffect");
		schedule("playOpenEffect", 1);
		SoundEngine.sharedEngine().playEffect(CCDirector.theApp, R.raw.fm_unlock_up);
	}
	
	public void startCollisionWithPlayer(){
		// Called on every step the player overlaps the box. isOpening makes every call after the
		// first a no-op.
		if(isOpening || contentType == Box.BOX_TYPE_UNDEFINED) return;
		
		isOpening = true;
		if(duration == 0){
			open();
		} else {
			// Stopping first cancels any door slide back that is still running from
			// stopCollisionWithPlayer.
			door.stopAllActions();
            door.runAction(CCSequence.actions(
            		CCMoveTo.action(duration, BOX_DOOR_OPEN_POSITION),
                    CCCallFunc.action(this, "open")));
			playOpenEffect(0);
		}
	}
	
	public void stopCollisionWithPlayer(){
		// Acts only on a box that is mid-opening, so repeated calls while the player is away do
		// nothing. Stopping the door's actions also cancels the pending open, and the door returns
		// over 1 second.
		if(!isOpening || contentType == Box.BOX_TYPE_UNDEFINED) return;
		
		isOpening = false;
		unschedule("playOpenEffect");
		door.stopAllActions();
		door.runAction(CCMoveTo.action(1, BOX_DOOR_INIT_POSITION));
		SoundEngine.sharedEngine().playEffect(CCDirector.theApp, R.raw.fm_unlock_down);
	}
	
    /**
     * Returns the same CGRect object on each call, refreshed from the position: 180 wide centred
     * on x, and 100 tall starting 20 below y. For example, position (300, 60) gives x 210..390 and
     * y 40..140. A rect kept by a caller changes on the next call.
     */
    public CGRect collisionRect() {
    	collisionRect.origin.x = position_.x - 90;
    	collisionRect.origin.y = position_.y - 20;
    	return collisionRect;
    }

	
	/**
	 * Eleven fields joined by ';' in the fixed order that decode reads them. Changing either order
	 * breaks boxes that were already saved.
	 */
	private String encode(){
		StringBuilder result = new StringBuilder();
		
		result.append(Float.toString(duration));
		result.append(UNIT_DELEMITER);
		result.append(Integer.toString(contentType));
		result.append(UNIT_DELEMITER);
		result.append(Float.toString(contentValue));
		result.append(UNIT_DELEMITER);
		result.append(Integer.toString(nextContentType));
		result.append(UNIT_DELEMITER);
		result.append(Float.toString(nextContentValue));
		result.append(UNIT_DELEMITER);
		result.append(Integer.toString(type));
		result.append(UNIT_DELEMITER);
		result.append(Float.toString(distance));
		result.append(UNIT_DELEMITER);
		result.append(Boolean.toString(isOpened));
		result.append(UNIT_DELEMITER);
		result.append(Float.toString(position_.x));
		result.append(UNIT_DELEMITER);
		result.append(Float.toString(position_.y));
		result.append(UNIT_DELEMITER);
		result.append(Integer.toString(initContentType));	
		
		return result.toString();
	}
	
	private void decode(String str){
		String[] result = str.split(UNIT_DELEMITER);
		
		duration = Float.parseFloat(result[0]);
		contentType = Integer.parseInt(result[1]);
		contentValue = Float.parseFloat(result[2]);
		nextContentType = Integer.parseInt(result[3]);
		nextContentValue = Float.parseFloat(result[4]);
		type = Integer.parseInt(result[5]);
		distance = Float.parseFloat(result[6]);
		isOpened = Boolean.parseBoolean(result[7]);
		setPosition(Float.parseFloat(result[8]), Float.parseFloat(result[9]));
		initContentType = Integer.parseInt(result[10]);
	}
	
	/**
	 * Null or empty input leaves the container untouched; any other input replaces its boxes.
	 */
	static public void decodeBoxes(ArrayList<Box> container, String str){
		if(str == null || str.length() == 0) return;
		
		container.clear();
		
		// String.split drops trailing empty strings, so the ':' that encodeBoxes appends after the
		// last box yields no extra entry.
		String[] result = str.split(BOX_DELEMITER);
		
		for (int i=0; i < result.length; i++) {
			if(result[i] != null || result[i].length() == 0)
				container.add(new Box(result[i]));
		}
	}
	
	/**
	 * Appends each box's encode output followed by ':'. For example, two boxes give "a:b:".
	 */
	static public String encodeBoxes(Collection<Box> container){
		StringBuilder result = new StringBuilder(30);
		
		Iterator<Box> iter = container.iterator();
		while(iter.hasNext()){
			Box node = iter.next();
			result.append(node.encode());
			result.append(BOX_DELEMITER);
		}
		
		return result.toString();
	}
}
