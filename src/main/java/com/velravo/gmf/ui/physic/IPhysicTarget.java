package com.velravo.gmf.ui.physic;

/**
 * Movement and bounds for the physics world. move takes offsets that are added to the current
 * position. Each side setter must undo its getter, so a side set to a value reads back the same
 * value. PhysicBase derives right and top from position and content size.
 */
public interface IPhysicTarget
{
    /**
     * move physic target. parameters used in PhysicEngine
     * 
     * @param x
     * @param y 
     */
    void move(float x, float y);

    /**
     * get value of side bound
     * 
     * @return float
     */
    float getXLeft();

    /**
     * get value of side bound
     * 
     * @return float
     */
    float getXRight();

    /**
     * get value of side bound
     * 
     * @return float
     */
    float getYUp();

    /**
     * get value of side bound
     * 
     * @return float
     */
    float getYDown();

    /**
     * setValue of side bound
     * 
     * @param val
     *            float
     */
    void setXLeft(float val);

    /**
     * setValue of side bound
     * 
     * @param val
     *            float
     */
    void setXRight(float val);

    /**
     * setValue of side bound
     * 
     * @param val
     *            float
     */
    void setYUp(float val);

    /**
     * setValue of side bound
     * 
     * @param val
     *            float
     */
    void setYDown(float val);

    /**
     * define colision with another physic target
     * 
     * @param second
     *            PhysicObject
     * @return true if colision is happen
     */
    boolean colide(PhysicObject self, PhysicObject second);

    /**
     * called when an object is removed from the physic world
     * 
     * @param obj
     */
    void onRemove(PhysicObject obj);

}
