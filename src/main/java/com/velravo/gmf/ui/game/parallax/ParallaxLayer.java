/*
 * Scrolls an endless horizontal strip of two 480-wide tiles, main with sub just to its right,
 * cycling through the image list as they leave view. setPosition shifts every child by the given
 * amount times ratio and then swaps tiles, while encode and decode save and restore the index,
 * positions and shift as one string that the constructor can take back.
 */
package com.velravo.gmf.ui.game.parallax;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;

public class ParallaxLayer extends CCNode {
		
	public static final String UNIT_DELEMITER = ";";

	private CGPoint currentOffset = CGPoint.zero();
	private CGPoint ratio, offSet;
	private String [] arrImg; 
	private CCSprite main, sub; 
	private int currInd;

	/**
	 * A null state places main at offSet and sub 480 plus offSet.x to its right; otherwise decode
	 * restores both.
	 */
	public ParallaxLayer(String [] arrImg, CGPoint ratio, CGPoint offSet, String state) {
		super();	
		
		this.ratio = ratio;
		this.offSet = offSet;

		if (arrImg == null || arrImg.length == 0)
			return;
		
		this.arrImg = arrImg; 

		
		main = CCSprite.sprite(arrImg[ 0 ], false);
		main.setAnchorPoint(0, 0);
		addChild(main, 1);
		if (arrImg.length >= 2)
		{
			sub = CCSprite.sprite(arrImg[ 1 ], false);
			sub.setAnchorPoint(0, 0);
			sub.setPosition((float) (main.getPosition().x + 480.0 + offSet.x), offSet.y);
			addChild(sub, 1);
			if (state == null)
			{
				main.setPosition(offSet);
				sub.setPosition((float) (main.getPosition().x + 480.0 + offSet.x), offSet.y);
				currInd = 0; 
			}
			else
			{
				decode(state);
			}
		}
	}

	
	
	/**
	 * Writes seven fields in the order decode reads them; when a tile is absent it writes the
	 * constructor's default placement instead.
	 */
	public String encode()
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append(Integer.toString(currInd)).append(UNIT_DELEMITER);
		sb.append(Float.toString( (main == null)?(offSet.x):(main.getPositionRef().x) ) ).append(UNIT_DELEMITER);
		sb.append(Float.toString( (main == null)?(offSet.y):(main.getPositionRef().y) ) ).append(UNIT_DELEMITER);
		sb.append(Float.toString( (sub == null)?(offSet.x + 480 + offSet.x):(sub.getPositionRef().x) ) ).append(UNIT_DELEMITER);
		sb.append(Float.toString(offSet.y)).append(UNIT_DELEMITER);
		sb.append(Float.toString(currentOffset.x)).append(UNIT_DELEMITER);
		sb.append(Float.toString(currentOffset.y));
		
		return sb.toString();
	}

	
	/**
	 * Needs both main and sub, so it only works on a layer built with two or more images.
	 */
	public void decode(String data)
	{
		String [] sarr = data.split(UNIT_DELEMITER);
		
		//parsing
		currInd = Integer.parseInt(sarr[ 0 ]);
		main.setPosition(Float.parseFloat(sarr[ 1 ]), Float.parseFloat(sarr[ 2 ]));
		sub.setPosition(Float.parseFloat(sarr[ 3 ]), Float.parseFloat(sarr[ 4 ]));
		currentOffset.set(Float.parseFloat(sarr[ 5 ]), Float.parseFloat(sarr[ 6 ]));
	}
	
	/**
	 * Wraps one step past either end: with three images, load(3) shows image 0 on main and image 1
	 * on sub, and frames are looked up by name in the sprite frame cache.
	 */
	public void load(int ind)
	{
		int nextInd;
		currInd = ind;
		if (currInd < 0)
			currInd = arrImg.length - 1;
		if (currInd == arrImg.length)
			currInd = 0;
		nextInd = currInd + 1;
		if (nextInd == arrImg.length)
			nextInd = 0;
		if (nextInd < 0)
			nextInd = arrImg.length - 1;
			
		main.setDisplayFrame(CCSpriteFrameCache.spriteFrameByName(arrImg[ currInd ]));
		sub.setDisplayFrame(CCSpriteFrameCache.spriteFrameByName(arrImg[ nextInd ]));
	}
	 
	@Override
	public void setPosition(float x, float y) 
	{
		// The arguments act as a displacement, not a position: with ratio.x 0.5, setPosition(-10,
		// 0) moves each child 5 left.
		currentOffset.set( ratio.x * x, ratio.y * y);
		
		int length = 0;
		if (children_ != null)
			length = children_.size();

		for (int i = 0; i < length; i++)
		{
			final CCNode child = children_.get(i);
			child.setPosition(currentOffset.x + child.getPositionRef().x,
					currentOffset.y + child.getPositionRef().y);
		}
		 		
		// wrap the two tiles around when one scrolls fully out of view
		if (arrImg != null && arrImg.length >= 2)
		{
			// Example: main at -485 and sub at -5 after the shift gives main -5 and sub 475, and
			// both advance one image.
			if (main.getPositionRef().x < -480)
			{
				load(currInd + 1);
				main.setPosition(sub.getPositionRef());
				sub.setPosition(main.getPositionRef().x + 480, sub.getPositionRef().y);
			}
			// A gap has opened left of main, so both step back one image and main moves 480 left
			// to cover it.
			if (main.getPositionRef().x > 0)
			{
				load(currInd - 1);
				main.setPosition(main.getPositionRef().x - 480, main.getPositionRef().y);
				sub.setPosition(main.getPositionRef().x + 480, sub.getPositionRef().y);
			}
		}
		
	}

}
