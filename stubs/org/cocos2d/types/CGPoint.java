/* Stand-in for the 2D engine, which draws nothing: a mutable point. */
package org.cocos2d.types;

public class CGPoint {
	public float x, y;

	private CGPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public static CGPoint make(float x, float y) {
		return new CGPoint(x, y);
	}

	public static CGPoint ccp(float x, float y) {
		return new CGPoint(x, y);
	}

	/** A new (0,0) each call, since callers change it in place. */
	public static CGPoint zero() {
		return new CGPoint(0, 0);
	}

	public static CGPoint getZero() {
		return new CGPoint(0, 0);
	}

	public static CGPoint ccpAdd(CGPoint a, CGPoint b) {
		return new CGPoint(a.x + b.x, a.y + b.y);
	}

	public static CGPoint ccpMult(CGPoint p, float s) {
		return new CGPoint(p.x * s, p.y * s);
	}

	public static CGPoint ccpFromSize(CGSize s) {
		return new CGPoint(s.width, s.height);
	}

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
