/* Stand-in for the 2D engine, which draws nothing: fades a node from its opacity to another. */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.protocols.CCRGBAProtocol;

/** Only nodes with an opacity change. */
public class CCFadeTo extends CCIntervalAction {
	private final int to;
	private int from;

	private CCFadeTo(float duration, int opacity) {
		super(duration);
		to = opacity;
	}

	public static CCFadeTo action(float duration, int opacity) {
		return new CCFadeTo(duration, opacity);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		if (aTarget instanceof CCRGBAProtocol) from = ((CCRGBAProtocol) aTarget).getOpacity();
	}

	@Override
	public void update(float t) {
		if (target instanceof CCRGBAProtocol) ((CCRGBAProtocol) target).setOpacity(Math.round(from + (to - from) * t));
	}
}
