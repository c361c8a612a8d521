/*
 * Steps a set of physics objects once per update call. Objects sit in collide groups keyed by an
 * integer index. Each step adds gravity to their speed, moves them, resolves overlaps against the
 * groups named in their colideWith array, and clamps them against optional world bounds. One
 * shared instance is reached through instance(), and PhysicObject reads minSpeed from that same
 * instance while bouncing. The object and group being processed are held in fields, so colideX,
 * colideY and boundTest act on current rather than on parameters and only make sense when called
 * from inside update.
 */
package com.velravo.gmf.ui.physic;

import android.graphics.PointF;

import java.util.LinkedList;

public class PhysicEngine
{
	/**
	 * Upper limit for one step, in the same unit as dt; update lowers any larger dt to it, so a dt
	 * of 0.5 is simulated as 0.3.
	 */
	static public final float		MAX_DT			= 0.300000f;

	// Settings
	private Float leftBound			= null, rightBound	= null, upBound		= null, downBound	= null;
	private float leftFriction		= 0.000000f, rightFriction	= 0.000000f, upFriction		= 0.000000f, downFriction	= 0.000000f;
	/**
	 * Each wall's bounce factor multiplies the object's own selfBounce when its speed is
	 * reflected, so 1 leaves the reflection to the object alone.
	 */
	private float leftBounce		= 1.000000f, rightBounce	= 1.000000f, upBounce		= 1.000000f, downBounce		= 1.000000f;
	PointF gravity				= new PointF();
	/**
	 * After a bounce, any speed component whose magnitude is below this is set to zero, which is
	 * what lets isStop() become true.
	 */
	float minSpeed					= 10.000000f;
	
	// Members
	private PhysicObject current, colideObject;
	private ColideGroup currentGroup, colideGroup;
	
	private FastLinkedList colideGroups = new FastLinkedList();	
	private LinkedList<PhysicObject> removedObjects = new LinkedList<PhysicObject>();
	
	private boolean active = true;
	/**
	 * When true, an object that comes to rest against a bound lying in the gravity direction loses
	 * both degrees of freedom instead of staying mobile.
	 */
	private boolean constrainObjectWhenStop = false;
	
	private PhysicEngine() {}
	
	// This function activate the physic engine
	public void on()
	{
		this.active=true;
	}
	
	// This function disable the physic engine
	public void off()
	{
		this.active=false;
	}
	
	// Singleton
	static PhysicEngine				singleton;
	
	public static PhysicEngine instance()
	{
		// Created on first call; PhysicObject's bounce code reads minSpeed through this field, so
		// it must be set before any update runs.
		if(singleton == null)
			singleton = new PhysicEngine();
		return singleton;
	}
	
	public static void destroy()
	{
		if(singleton != null)
		{
			singleton.clear();
			singleton = null;
		}
	}
	
	public void clear()
	{
		current = null;	colideObject = null;
		currentGroup = null; colideGroup = null;
		colideGroups.clear();		
		removedObjects.clear();
	}

	// Main update function
	public void update(float dt)
	{
		// While off, each call returns at once, so objects keep their speed and position
		// unchanged.
		if(active==false) return;
		
		if(dt > MAX_DT) dt = MAX_DT;
		
		// Gravity is added scaled by the square root of dt, not by dt: with dt 0.25 and gravity.y
		// -40, speed.y drops by 20 this step.
		float dtsqrt = (float) Math.sqrt(dt);
		
		// Both loops call next() until it gives null, and the collision helpers below advance
		// these same cursors.
		while((currentGroup = (ColideGroup) colideGroups.next()) != null)
		{
			while((current = (PhysicObject) currentGroup.items.next()) != null)
			{
				// Apply gravity on speed
				if(current.xDegreeOfFreedom != false) current.speed.x += gravity.x * dtsqrt;
				if(current.yDegreeOfFreedom != false) current.speed.y += gravity.y * dtsqrt;
				
				if(current.colideWith != null)
				{
					// Every thing with colide
					
					if(current.xForceColide == true || (current.xDegreeOfFreedom == true && current.speed.x != 0.000000f))
					{
						// Axes are resolved one after the other, x first, so an overlap is
						// corrected along the axis being moved; colliding objects skip the plain
						// speed move below because these helpers move them.
						colideX(dt);
					}
					if(current.yForceColide == true || (current.yDegreeOfFreedom == true && current.speed.y != 0.000000f))
					{
						colideY(dt);
					}
				
					// colideX and colideY rewind and walk colideGroups and the group item lists,
					// so the cursors are set back to currentGroup and current before the loops ask
					// for the next element.
					colideGroups.reset(currentGroup);
					currentGroup.items.reset(current);
				}
				else
				{
					// Speed move
					current.target.move(current.speed.x * dt,
								   		current.speed.y * dt);
				}
						
				// Condition to remove object
				if(current.removeImmediately == true) // On request remove
					remove(current);
				// Else bound test
				else boundTest(dt);
			}
		}
	}
	
	/**
	 * Moves current along x only, then, for each index in colideWith, scans forward through
	 * colideGroups to the group with that index and tests every other object in it. The first
	 * overlap in a group calls PhysicObject.colideX and ends that group's scan. The group list is
	 * not rewound between indices, so a later index can only be matched further along the list;
	 * once the scan reaches null, the remaining indices are skipped.
	 */
	private void colideX(float dt)
	{
		colideGroups.reset();
		
		// Direct move
		if(current.xDegreeOfFreedom == true && current.speed.x != 0.000000f)
			current.target.move(current.speed.x * dt, 0.000000f);
				
		// Colide with
		for(int i = 0; i < current.colideWith.length; i++)
		{
			while((colideGroup = (ColideGroup) colideGroups.next()) != null)
				if(colideGroup.index == current.colideWith[i]) break;
			if(colideGroup == null) break;
			colideGroup.items.reset();
						
			while((colideObject = (PhysicObject) colideGroup.items.next()) != null)
			{
				// current itself is skipped because its own group may be listed in colideWith.
				if(current != colideObject && current.target.colide(current, colideObject))
				{					
					current.colideX(colideObject, dt);
					break;
				}
			}
		}
	}
	
	/**
	 * Same as colideX for the y axis; it runs after colideX, so the x correction is already
	 * applied when y overlaps are tested.
	 */
	private void colideY(float dt)
	{
		colideGroups.reset();
		
		// Direct move
		if(current.yDegreeOfFreedom == true && current.speed.y != 0.000000f)
			current.target.move(0.000000f, current.speed.y * dt);
		
		// Colide with
		for(int i = 0; i < current.colideWith.length; i++)
		{
			while((colideGroup = (ColideGroup) colideGroups.next()) != null)
				if(colideGroup.index == current.colideWith[i]) break;
			if(colideGroup == null) break;
			colideGroup.items.reset();
						
			while((colideObject = (PhysicObject) colideGroup.items.next()) != null)
			{
				if(current != colideObject && current.target.colide(current, colideObject))
				{
					current.colideY(colideObject, dt);
					break;
				}
			}
		}
	}
	
	// Bound test
	private void boundTest(float dt)
	{
		// Left bound		
		if(leftBound != null && current.xDegreeOfFreedom == true)
			if(current.target.getXLeft() < leftBound)
			{
				// Leaving through the left edge reflects the x speed, applies the left wall's
				// friction to the y speed along the wall, then snaps the left edge back onto the
				// bound.
				current.bounceX(leftBounce);
				current.doFrictionY(leftFriction, dt);
				
				current.target.setXLeft(leftBound);
				
				// Only the wall that gravity pushes toward can hold an object at rest: with
				// gravity.x -5, an object stopped here is removed if removeAfterStop is set, and
				// the return skips the other sides because its target is now null.
				if(gravity.x < 0 && current.isStop()) // On request stop remove or constrain freedom
				{
					if(current.removeAfterStop == true) { remove(current); return; }
					else if(constrainObjectWhenStop == true)
						{ current.xDegreeOfFreedom = false; current.yDegreeOfFreedom = false; }
				}
			}
		
		// Right bound
		if(rightBound != null && current.xDegreeOfFreedom == true)
			if(current.target.getXRight() > rightBound)
			{
				current.bounceX(rightBounce);
				current.doFrictionY(rightFriction, dt);

				current.target.setXRight(rightBound);

				if(gravity.x > 0 && current.isStop()) // On request stop remove or constrain freedom
				{
					if(current.removeAfterStop == true) { remove(current); return; }
					else if(constrainObjectWhenStop == true)
						{ current.xDegreeOfFreedom = false; current.yDegreeOfFreedom = false; }
				}
			}

		// Up bound
		if(upBound != null && current.yDegreeOfFreedom == true)
			if(current.target.getYUp() > upBound)
			{
				// Up is the larger-y side: an object is outside when its top exceeds upBound, and
				// its x speed then loses friction along that wall.
				current.bounceY(upBounce);
				current.doFrictionX(upFriction, dt);
				
				current.target.setYUp(upBound);

				if(gravity.y > 0 && current.isStop()) // On request stop remove or constrain freedom
				{
					if(current.removeAfterStop == true) { remove(current); return; }
					else if(constrainObjectWhenStop == true)
						{ current.xDegreeOfFreedom = false; current.yDegreeOfFreedom = false; }
				}
			}

		// Down bound
		if(downBound != null && current.yDegreeOfFreedom == true)
			if(current.target.getYDown() < downBound)
			{
				// Down is the smaller-y side: an object is outside when its bottom is below
				// downBound.
				current.bounceY(downBounce);
				current.doFrictionX(downFriction, dt);
				
				current.target.setYDown(downBound);

				if(gravity.y < 0 && current.isStop()) // On request stop remove or constrain freedom
				{
					// Last side checked, so no return is needed after removal.
					if(current.removeAfterStop == true) remove(current);
					else if(constrainObjectWhenStop == true)
						{ current.xDegreeOfFreedom = false; current.yDegreeOfFreedom = false; }
				}				
			}
	}
	
	//Settings
	public void setBounds(Float downBound, Float leftBound, Float rightBound, Float upBound)
	{
		// Any argument may be null to leave that side unbounded.
		this.downBound		= downBound; 
		this.leftBound		= leftBound; 
		this.rightBound		= rightBound;
		this.upBound		= upBound;	
	}
	
	public void setFrictions(float downFriction, float leftFriction, float rightFriction, float upFriction)
	{
		this.downFriction	= downFriction;
		this.leftFriction	= leftFriction; 
		this.rightFriction	= rightFriction;
		this.upFriction		= upFriction;		
	}
	
	public void setBounces(float downBounce, float leftBounce, float rightBounce, float upBounce)
	{
		this.downBounce		= downBounce;
		this.leftBounce		= leftBounce;
		this.rightBounce	= rightBounce;
		this.upBounce		= upBounce;	
	}
	
	public PointF getGravity()
	{
		// The live PointF is returned, so changes made to it alter gravity at once.
		return gravity;
	}
	
	public void setGravity(float gravityX, float gravityY)
	{
		gravity.set(gravityX, gravityY);
	}
	
	public float getMinSpeed()
	{
		return minSpeed;
	}
	
	public void setMinSpeed(float minimalSpeed)
	{
		minSpeed = minimalSpeed;
	}
	
	// Create a physic object	
	public PhysicObject create(IPhysicTarget target, int colideGroup, int[] colideWith)
	{
		// Find or add ColideGroup list
		ColideGroup group = (ColideGroup) colideGroups.findByIndex(colideGroup);
		// A group is created the first time its index is used.
		if(group == null) group = (ColideGroup) colideGroups.addSortedForward(new ColideGroup(colideGroup));
		
		// Create the new physic object
		PhysicObject obj = (PhysicObject) group.items.add(new PhysicObject(target, colideGroup, colideWith));
		// Marks the object as registered; reset() and remove() clear this flag.
		obj.alive = true;
		
		return obj;
	}

	// Add an existing physic object
	public PhysicObject add(PhysicObject obj)
	{
		// Find or add ColideGroup list
		ColideGroup group = (ColideGroup) colideGroups.findByIndex(obj.colideGroup);
		// Uses the object's stored colideGroup, so a reused object should go through reset() first
		// to set it.
		if(group == null) group = (ColideGroup) colideGroups.addSortedForward(new ColideGroup(obj.colideGroup));
		
		// Add the physic object to the list
		obj = (PhysicObject) group.items.add(obj);
		obj.alive = true;
		
		return obj;
	}
	
	// Remove (internal)
	void remove(PhysicObject obj)
	{
		if(obj != null)
		{
			// The target is notified first, while obj.target is still set; then the object is
			// unlinked from its group and detached.
			if(obj.target != null)
				obj.target.onRemove(obj);
			
			ColideGroup group = (ColideGroup) colideGroups.findByIndex(obj.colideGroup);			
			group.items.remove(obj);

			obj.target = null;
			obj.alive = false;
		}
	}
	
}
