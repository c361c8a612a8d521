/*
 * Holds one body's state for PhysicEngine: the target it moves and measures, its collide group and
 * the group indices it collides against, its speed, and per-axis friction and bounce factors, both
 * for itself and for bodies that hit it. After an overlap the engine calls colideX or colideY to
 * push the body flush against the other one and reflect its speed, and it uses the bounce and
 * friction helpers at world bounds too. reset() restores the defaults so an object can be
 * registered again through add().
 */
package com.velravo.gmf.ui.physic;

import android.graphics.PointF;

public class PhysicObject extends FastLinkedItem
{
	// Public settings
	public boolean xDegreeOfFreedom	= true;
	public boolean yDegreeOfFreedom	= true;

	public boolean removeAfterStop	= false;
	public boolean removeImmediately = false;

	public boolean xForceColide		= false;
	public boolean yForceColide		= false;

	// Settings
	int[]		colideWith			= null;
	boolean		alive				= false;
	
	// Members
	IPhysicTarget target;
	int colideGroup;
	/**
	 * self factors describe this body, and surface factors are read from it by other bodies that
	 * collide with it; selfBounce starts at 0, so a reflection zeroes speed until it is set, while
	 * surfaceBounce starts at 1.
	 */
	PointF speed, selfFriction, surfaceFriction, selfBounce, surfaceBounce;
	
	PhysicObject(IPhysicTarget target, int colideGroup, int[] colideWith)
	{
		this.target = target; this.colideGroup = colideGroup; this.colideWith = colideWith;
		speed = new PointF(); selfFriction = new PointF(); surfaceFriction = new PointF(); selfBounce = new PointF();
		surfaceBounce = new PointF(1.000000f, 1.000000f);		
	}
	
	// Reset : reinitialize an object to be reused and add in the manager
	public PhysicObject reset(IPhysicTarget target, int colideGroup, int[] colideWith)
	{
		this.target = target; this.colideGroup = colideGroup; this.colideWith = colideWith;
		speed.set(0.000000f, 0.000000f); selfFriction.set(0.000000f, 0.000000f);
		surfaceFriction.set(0.000000f, 0.000000f); selfBounce.set(0.000000f, 0.000000f);
		surfaceBounce.set(1.000000f, 1.000000f);
		
		removeAfterStop	= false;
		removeImmediately = false;
		xDegreeOfFreedom = true; yDegreeOfFreedom = true; xForceColide = false; yForceColide = false;
		
		alive = false;
		
		return this;
	}
	
	public boolean isStop()
	{
		// Exact zero test; it works because the bounce and friction helpers snap small speeds to
		// 0.
		return (speed.x == 0.000000f && speed.y == 0.000000f);
	}
	
	// Colide with plane
	void colideX(PhysicObject colideObj, float dt)
	{
		// Moving right, the body's right edge is placed one unit before the other body's left
		// edge: with the other's left at 100 and own right at 105, the move is -6 and the right
		// edge ends at 99. At zero speed the position is left as is.
		if(speed.x > 0)
			target.move(colideObj.target.getXLeft() - (target.getXRight() + 1), 0.000000f);
		else if(speed.x < 0)
			target.move(colideObj.target.getXRight() - (target.getXLeft() - 1), 0.000000f);		
		bounceX(colideObj.surfaceBounce.x);
		doFrictionY(colideObj.surfaceFriction.y, dt);		
	}

	// Colide with plane
	void colideY(PhysicObject colideObj, float dt)
	{
		if(speed.y > 0)
			target.move(0.000000f, colideObj.target.getYDown() - (target.getYUp() + 1));
		else if(speed.y < 0)
			target.move(0.000000f, colideObj.target.getYUp() - (target.getYDown() - 1));		
		bounceY(colideObj.surfaceBounce.y);
		doFrictionX(colideObj.surfaceFriction.x, dt);		
	}

	// Bounce
	void bounceX(float surface)
	{
		// Reflects and scales the speed: 50 with selfBounce 0.5 and surface 1 gives -25, while 15
		// gives -7.5, which becomes 0 when minSpeed is 10.
		speed.x = (-speed.x)*selfBounce.x*surface;
		if(Math.abs(speed.x) < PhysicEngine.singleton.minSpeed) speed.x = 0;
	}

	// Bounce
	void bounceY(float surface)
	{
		speed.y = (-speed.y)*selfBounce.y*surface;
		if(Math.abs(speed.y) < PhysicEngine.singleton.minSpeed) speed.y = 0;
	}

	// Simulate friction on colide plane
	void doFrictionX(float surface, float dt)
	{
		// The test compares speed with the unscaled sum, but the amount subtracted is scaled by
		// dt: speed 100, selfFriction 20, surface 10 and dt 0.1 give 97, while speed 25 stops at
		// 0. An axis without freedom is also zeroed.
		if(xDegreeOfFreedom == true && Math.abs(speed.x) > (selfFriction.x)+ surface)
		{
			if(speed.x > 0) speed.x -= (selfFriction.x + surface)*dt;
			else speed.x += (selfFriction.x + surface)*dt;
		}
		else speed.x = 0;			
	}

	// Simulate friction on colide plane
	void doFrictionY(float surface, float dt)
	{
		if(yDegreeOfFreedom == true && Math.abs(speed.y) > (selfFriction.y + surface))
		{
			if(speed.y > 0) speed.y -= (selfFriction.y + surface)*dt;
			else speed.y += (selfFriction.y + surface)*dt;
		}
		else speed.y = 0;			
	}

	//Setters & Getters
	public boolean isAlive()
	{
		return alive;
	}

	public IPhysicTarget getTarget()
	{
		return target;
	}

	public void setTarget(IPhysicTarget target)
	{
		this.target = target;
	}

	public PointF getSpeed()
	{
		return speed;
	}
	
	public void setSpeed(float x, float y)
	{
		this.speed.set(x, y);
	}

	public PointF getSelfFriction()
	{
		return selfFriction;
	}

	public void setSelfFriction(float x, float y)
	{
		this.selfFriction.set(x, y);
	}

	public PointF getSurfaceFriction()
	{
		return surfaceFriction;
	}
	
	public void setSurfaceFriction(float x, float y)
	{
		this.surfaceFriction.set(x, y);
	}

	public PointF getSelfBounce()
	{
		return selfBounce;
	}

	public void setSelfBounce(float x, float y)
	{
		this.selfBounce.set(x, y);
	}	

	public PointF getSurfaceBounce()
	{
		return surfaceBounce;
	}

	public void setSurfaceBounce(float x, float y)
	{
		this.surfaceBounce.set(x, y);
	}

}
