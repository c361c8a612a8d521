/* Stand-in for the 2D engine, which draws nothing: a rectangle from its bottom-left origin. */
package org.cocos2d.types;

public class CGRect {
	public CGPoint origin = CGPoint.zero();
	public CGSize size = CGSize.make(0, 0);

	public static CGRect make(float x, float y, float w, float h) {
		CGRect r = new CGRect();
		r.origin.set(x, y);
		r.size.width = w;
		r.size.height = h;
		return r;
	}

	/** Edges count as inside. */
	public static boolean containsPoint(CGRect r, CGPoint p) {
		return p.x >= r.origin.x && p.x <= r.origin.x + r.size.width
				&& p.y >= r.origin.y && p.y <= r.origin.y + r.size.height;
	}

	/** Touching edges count as intersecting. */
	public static boolean intersects(CGRect a, CGRect b) {
		return !(a.origin.x + a.size.width < b.origin.x || b.origin.x + b.size.width < a.origin.x
				|| a.origin.y + a.size.height < b.origin.y || b.origin.y + b.size.height < a.origin.y);
	}
}
