/*
 * Shows a saloon building whose door is a button leading to a shop. Releasing the door plays the
 * door animation once, and its end calls goToShop, which clears a tagged popup and hands the shop
 * to the controller. The isEnter flag keeps repeated taps from restarting the animation until
 * goToShop runs.
 */
package com.velravo.gmf.ui.game.elements.shop;

import com.velravo.gmf.domain.Shop;
import com.velravo.gmf.ui.controls.ISimpleButtonListener;
import com.velravo.gmf.ui.controls.SimpleButton;
import com.velravo.gmf.ui.game.GameController;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class ShopElement extends CCSprite implements ISimpleButtonListener {

  private boolean isEnter;
  private Shop  shop;
  private SimpleButton  door;
  private GameController controller;
  
  public ShopElement(Shop shop, CGPoint position, GameController controller){
    super("saloon.png", false);
    this.controller = controller;
    this.shop = shop;
    
    // The door's touch area is a 128 by 128 square at 140, 47 within the saloon image.
    door = new SimpleButton("saloon_door", this, CGRect.make(140f, 47f, 128f, 128f));
    addChild(door);
    
    setPosition(position);
    isEnter = false;
  }

  @Override
  public void onDown(SimpleButton se) {
  }

  @Override
  public void onUp(SimpleButton se) {
    animateDoors(se);
  }

  @Override
  public void onMoving(SimpleButton se) {
  }
  
  public void animateDoors(SimpleButton button) {
    // Taps while isEnter is true are ignored, so the door animation and shop entry happen once per
    // entry.
    if (!isEnter) {
      isEnter = true;
      door.normal.stopAllActions();
      // goToShop is passed by name together with this object, so the method name must match this
      // string.
      door.normal.runAction(controller.context.getActionByKey("saloon_door", this, "goToShop", 1, true));
    }
  }
  
  public void goToShop(Object data) {
    // Clearing the flag first lets the door work again after returning from the shop.
    isEnter = false;
    // Removes the child tagged POPUP_TAG, if present, before leaving.
    CCNode node = this.getChild(GameController.POPUP_TAG);
    if (node != null) {
      node.removeFromParentAndCleanup(true);
    }
    controller.onGoToShop(shop);
  }
  
}
