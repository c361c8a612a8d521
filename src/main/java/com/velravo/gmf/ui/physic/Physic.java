/*
 * Configures the shared PhysicEngine when constructed and forwards each frame's update to it.
 * COLIDE_GROUPS lists, for each group, the groups it collides with.
 */
package com.velravo.gmf.ui.physic;

public class Physic
{
    public static final int PLAYER_GROUP = 0;
    public static final int PARTS_GROUP = 1;
    public static final int ACTIVE_GROUP = 2;
    public static final int PASIV_GROUP = 3;

    /**
     * Only ACTIVE_GROUP and PASIV_GROUP get entries, and each collides with PLAYER_GROUP; the
     * other slots stay null.
     */
    public static final int[][] COLIDE_GROUPS = new int[4][];

    static
    {
        //Active
        COLIDE_GROUPS[ACTIVE_GROUP] = new int[] { PLAYER_GROUP };
        //Pasiv
        COLIDE_GROUPS[PASIV_GROUP] = new int[] { PLAYER_GROUP };
    }

    public Physic()
    {
        PhysicEngine.instance().setGravity(0.0f, -115.0f);
        PhysicEngine.instance().setFrictions(0.0f, 0.0f, 0.0f, 0.0f);
        PhysicEngine.instance().setBounds(60.0f, null, null, null);
        PhysicEngine.instance().setMinSpeed(25.0f);
    }

    public void update(float dt)
    {
        PhysicEngine.instance().update(dt);
    }

}
