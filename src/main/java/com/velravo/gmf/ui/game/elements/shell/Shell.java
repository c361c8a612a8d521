/*
 * Fires a projectile from a character horizontally toward the player and takes life from the
 * player when it hits. Shells that hit are kept in a static pool and reused by
 * shellWithController, which adds each shell to the characters layer just below its shooter. The
 * collision box is a band as wide as the speed trailing behind the shell.
 */
package com.velravo.gmf.ui.game.elements.shell;

import com.velravo.gmf.ui.game.GameController;
import com.velravo.gmf.ui.game.parallax.Parallax;
import com.velravo.gmf.ui.game.units.CharacterUnit;
import com.velravo.gmf.ui.physic.Physic;
import com.velravo.gmf.ui.physic.PhysicBase;
import com.velravo.gmf.ui.physic.PhysicEngine;
import com.velravo.gmf.ui.physic.PhysicObject;

import java.util.LinkedList;

import org.cocos2d.types.CGRect;

public class Shell extends PhysicBase {
  private float velocity;
  private GameController controller;
  public int SHELL_VELOCITY = 200;
  /**
   * The pool is shared by every shell; hits are added at the front and reused from the back, so
   * the oldest hit comes back first. clear() empties it.
   */
  private static LinkedList<Shell> deleted = new LinkedList<Shell>();

  public Shell(GameController controller, CharacterUnit character) {
    super("chicco.png");
    collisionRect.size.height = 120f;
    // The box width equals the speed, 200, so it covers the distance travelled behind the shell.
    collisionRect.size.width = SHELL_VELOCITY;
    this.initShell(controller, character);
    this.applyPhysic();
  }

  public static void clear() {
    deleted.clear();
  }

  public static Shell shellWithController(GameController controller, CharacterUnit character) {
    Shell shell;

    // If the oldest pooled shell's physics object still reports alive, a new shell is created
    // instead of reusing it.
    if (deleted.isEmpty() || deleted.getLast().physicObject.isAlive()) {
      shell = new Shell(controller, character);
    } else {
      shell = deleted.removeLast();
      shell.reset(controller, character);
    }
    // The shell is drawn one step below its shooter in z order.
    controller.view.parallax.getChild(Parallax.PARALLAX_LAYER_CHARACTERS).addChild(shell, character.getZOrder()-1);
    return shell;
  }

  private void initShell(GameController controller, CharacterUnit character) {
    this.controller = controller;
    // A shooter at x 100 with the player at x 300 gives a negative difference, so velocity is 200
    // and the shell moves right toward the player; otherwise it moves left at -200.
    if (character.getPositionRef().x - controller.view.player.getPositionRef().x < 0) {
      velocity = SHELL_VELOCITY;
    } else {
      velocity = -SHELL_VELOCITY;
    }

    this.setPosition(character.getPositionRef().x, character.getPositionRef().y);

  }

  @Override
  public void applyPhysic() {
    physicObject = PhysicEngine.instance().create(this, Physic.ACTIVE_GROUP,
            Physic.COLIDE_GROUPS[Physic.ACTIVE_GROUP]);

    // Vertical freedom is turned off and speed has no y part, so the shell keeps its starting
    // height.
    physicObject.yDegreeOfFreedom = false;
    physicObject.setSpeed(velocity, 0);
  }

  public void reset(GameController controller, CharacterUnit character) {
    this.initShell(controller, character);
    // A reused shell keeps its physics object, resets it to the active group and adds it back to
    // the engine, since a hit only flagged it for removal.
    physicObject.reset(this, Physic.ACTIVE_GROUP,
            Physic.COLIDE_GROUPS[Physic.ACTIVE_GROUP]);

    physicObject.yDegreeOfFreedom = false;
    physicObject.setSpeed(velocity, 0);
    PhysicEngine.instance().add(physicObject);

  }

  @Override
  public boolean colide(PhysicObject self, PhysicObject heroObj) {
    // super.colide decides whether this contact counts as a hit.
    if (super.colide(self, heroObj)) {
      // Each hit costs 0.01 of life, e.g. 0.5 becomes 0.49.
      controller.view.lifeBar.addLife(-0.01f);
      clearPhysic();
      this.removeFromParentAndCleanup(true);
      deleted.addFirst(this);
      return true;
    }
    return false;
  }

  @Override
  public CGRect collisionRect() {
    // Moving right at x 500 the box spans 300 to 500; moving left it spans 500 to 700, always
    // behind the shell.
    collisionRect.origin.x = velocity > 0 ? position_.x - SHELL_VELOCITY : position_.x;
    collisionRect.origin.y = position_.y;
    return collisionRect;
  }

  @Override
  public void clearPhysic() {
    // The engine is only flagged to drop the object; removal happens there.
    physicObject.removeImmediately = true;
  }
}
