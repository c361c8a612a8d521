/*
 * Represents a pickup lying on the ground: a type (one of three ammunition kinds, or health) and
 * the amount it gives in content. Drops are saved as "type;x" entries joined by ":" and rebuilt
 * from that text, with the height recomputed from the type. The collision box follows the sprite's
 * current position each time it is asked for.
 */
package com.velravo.gmf.ui.game.elements.drop;

import java.util.ArrayList;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGRect;

public class Drop extends CCSprite {

  public static final int DROP_TYPE_REVOLVER = 1;
  public static final int DROP_TYPE_SHOTGUN = 2;
  public static final int DROP_TYPE_UZI = 3;
  public static final int DROP_TYPE_HEALTH = 4;
  public static final float DROP_Y = 35f;
  public static final float HEALTH_Y = 50f;

  public float content;
  public int type;
  /**
   * The box is 40 wide and 120 tall; only its origin is moved, to 20 left of and 20 below the
   * position, on each collisionRect() call, so one instance is reused.
   */
  protected CGRect collisionRect = CGRect.make(-20.0f, -20.0f, 40.0f, 120.0f);

  public Drop(int type) {
    super("aptechka.png", false);
    this.setAnchorPoint(0.5f, 0f);
    setType(type);
  }

  public Drop(String str) {
    super("aptechka.png", false);
    this.setAnchorPoint(0.5f, 0f);
    decode(str);
  }

  public void setType(int type) {
    this.type = type;
    // Any unknown type falls through to the revolver case and gets revolver content and image,
    // while the type field keeps the unknown value; health keeps the constructor's frame and is
    // drawn at half size.
    switch (type) {
      case DROP_TYPE_SHOTGUN:
        content = 25;
        setDisplayFrame(CCSpriteFrameCache.spriteFrameByName("patron_shotgun.png"));
        break;

      case DROP_TYPE_UZI:
        content = 25;
        setDisplayFrame(CCSpriteFrameCache.spriteFrameByName("patron_uzi.png"));
        break;

      case DROP_TYPE_HEALTH:
        this.content = 0.1f;
        this.setScale(0.5f);
        break;

      default:
      case DROP_TYPE_REVOLVER:
        content = 20;
        setDisplayFrame(CCSpriteFrameCache.spriteFrameByName("patron_revolver.png"));

    }

  }

  public CGRect collisionRect() {
    collisionRect.origin.x = position_.x - 20.0f;
    collisionRect.origin.y = position_.y - 20.0f;
    return collisionRect;
  }

  public static final String UNIT_DELEMITER = ";";
  public static final String DROP_DELEMITER = ":";

  /**
   * A shotgun drop at x 150 encodes as "2;150.0"; y is not written because decode derives it from
   * the type.
   */
  public String encode() {
    StringBuilder builder = new StringBuilder(Integer.toString(type));
    builder.append(UNIT_DELEMITER);
    builder.append(Float.toString(position_.x));
    return builder.toString();
  }

  public void decode(String str) {
    // A string without ";" makes m[1] missing and throws, and a non-numeric part throws
    // NumberFormatException.
    String[] m = str.split(UNIT_DELEMITER);
    this.setType(Integer.parseInt(m[0]));
    this.setPosition(Float.parseFloat(m[1]), (type == Drop.DROP_TYPE_HEALTH) ? HEALTH_Y : DROP_Y);
  }

  /**
   * Null or empty input leaves the list untouched; otherwise the list is replaced. Empty entries
   * are skipped, such as the one after the trailing ":" that encodeDrop always writes, so
   * "2;150.0:4;300.0:" gives two drops.
   */
  static public void decodeDrop(ArrayList<Drop> drops, String str) {
    if (str == null || str.length() == 0) {
      return;
    }
    drops.clear();
    String[] m = str.split(DROP_DELEMITER);
    for (int k = 0; k < m.length; k++) {
      if (m[k] == null || m[k].length() == 0) {
        continue;
      }
      Drop drop = new Drop(m[k]);
      drops.add(drop);
    }

  }

  static public String encodeDrop(ArrayList<Drop> drops) {
    int len = drops.size();
    // The capacity is only a size guess of ten characters per drop; the builder grows as needed.
    StringBuilder str = new StringBuilder(len * 10);
    for (int k = 0; k < len; k++) {
      Drop drop = drops.get(k);
      // A picked-up drop stays in the list hidden, and is not saved.
      if (!drop.getVisible()) continue;
      str.append(drop.encode());
      str.append(DROP_DELEMITER);
    }
    return str.toString();
  }

}
