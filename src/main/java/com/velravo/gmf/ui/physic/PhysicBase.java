/*
 * A sprite that serves as a physics target. Its bounds read and write the sprite's position and
 * content size. Collisions compare rectangles built from the position plus colisionOffset. The
 * hooks setCurrentOffset, applyPhysic, clearPhysic and onRemove do nothing here.
 */
package com.velravo.gmf.ui.physic;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class PhysicBase extends CCSprite implements IPhysicTarget
{
    public PhysicObject physicObject;

    /**
     * Must be set before collisionRect is called. Its size object is shared by reference with
     * collisionRect.
     */
    protected CGRect colisionOffset;
    /**
     * One reused rectangle, so each call to collisionRect returns the same object with fresh
     * values.
     */
    protected CGRect collisionRect = new CGRect();

    public PhysicBase()
    {

    }

    public PhysicBase( String frameName )
    {
        super(frameName, false);
    }

    public void setCurrentOffset( CGPoint point )
    {

    }

    public void applyPhysic()
    {

    }

    public void clearPhysic()
    {

    }

    public CGRect collisionRect()
    {
        collisionRect.size = colisionOffset.size;

        collisionRect.origin.x = position_.x + colisionOffset.origin.x;
        collisionRect.origin.y = position_.y + colisionOffset.origin.y;

        return collisionRect;
    }

    @Override
    public void move(float x, float y)
    {
        position_.x += x;
        position_.y += y;

        this.setPosition(position_.x, position_.y);
    }

    @Override
    public boolean colide(PhysicObject self, PhysicObject colideObj)
    {
        // The other object's target must be a PhysicBase for the cast to succeed.
        return CGRect.intersects(collisionRect(), ((PhysicBase) colideObj.getTarget()).collisionRect());
    }

    @Override
    public float getXLeft()
    {
        return position_.x;
    }

    @Override
    public float getXRight()
    {
        return position_.x + contentSize_.width;
    }

    @Override
    public float getYUp()
    {
        return position_.y + contentSize_.height;
    }

    @Override
    public float getYDown()
    {
        return position_.y;
    }

    @Override
    public void setXLeft(float val)
    {
        position_.x = val;
    }

    @Override
    public void setXRight(float val)
    {
        // Converts the right edge to a left position: a width of 40 and a val of 100 put
        // position_.x at 60.
        position_.x = val - contentSize_.width;
    }

    @Override
    public void setYUp(float val)
    {
        position_.y = val - contentSize_.height;
    }

    @Override
    public void setYDown(float val)
    {
        position_.y = val;
    }

    @Override
    public void onRemove(PhysicObject obj)
    {

    }
}
