/*
 * Displays the player's life in the top-left corner and changes it. addLife writes the shared
 * model's life, clamps it to 0..1 and shows it as the horizontal scale of the bar, starting or
 * stopping the heart animation. Children are ordered heart above plate above bar.
 */
package com.velravo.gmf.ui.game.elements.lifeBar;

import com.velravo.gmf.core.SceneContext;
import com.velravo.gmf.ui.game.GameModel;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

public class LifeBar extends CCNode {
  private SceneContext context;
  private CCSprite border;
  private CCSprite line;
  private CCSprite heart;
  private GameModel model;

  public LifeBar(SceneContext context, GameModel model) {
    this.context = context;
    this.model = model;
    border = CCSprite.sprite("life_plate.png", false);
    border.setAnchorPoint(0f, 0f);
    border.setPosition(4f, 0);

    line = CCSprite.sprite("life_back.png", false);
    line.setAnchorPoint(0f, 0f);
    line.setPosition(6f, 3f);
    line.setScaleX(1f);
    
    heart =  CCSprite.sprite("heart_0000.png",false);
    heart.setAnchorPoint(0f, 0f);
    heart.setPosition(-32f,-16f);
    

    this.addChild(heart, 3);
    this.addChild(border, 2);
    this.addChild(line, 1);

    this.setPosition(30.0f, 250f);

    
  }

  /**
   * From life 0.3, addLife(-0.01) gives 0.29, a bar scaled to 0.29 and a beating heart;
   * addLife(0.9) gives 1.2, clamped to 1, and the beat stops.
   */
  public void addLife(float value) {
    model.life += value;
    if (model.life > 1){
      model.life = 1f;
    }
    if (model.life < 0){
      model.life = 0f; 
    }
    // Any running action on the bar is stopped first so it cannot overwrite the new scale.
    line.stopAllActions();
    line.setScaleX(model.life);
    
    // The heart beats while the resulting life is below half; a running beat is replaced.
    heart.stopAllActions();
    if (model.life < 0.5){
      heart.runAction(context.getForeverActionByKey("heart_bit", false));
    }
    
  }

}
