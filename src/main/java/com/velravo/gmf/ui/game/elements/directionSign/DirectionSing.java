/*
 * Shows a horizontally flipped sign sprite placed at the given x and a fixed height of 115,
 * carrying the given value as a two-decimal number label.
 */
package com.velravo.gmf.ui.game.elements.directionSign;

import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;

public class DirectionSing extends CCSprite {

  public DirectionSing(float value, float x){
    super("direction_sign_left.png", false);
    // The value is printed with two decimals, so 3.456 shows as "3.46"; glyphs are 24 by 30 in the
    // atlas, which starts at the '.' character.
    CCLabelAtlas labelAtlas = CCLabelAtlas.label(String.format("%.2f", value), "fonts/font_numbers_white.png", 24, 30, '.');

    this.setFlipX(true);
    
    labelAtlas.setAnchorPoint(0.5f, 0.5f);
    labelAtlas.setPosition(25 , 115);
    this.setPosition(x, 115);
    this.addChild(labelAtlas, 1);

  }
  
}
