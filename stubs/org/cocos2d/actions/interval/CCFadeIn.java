/* Stand-in for the 2D engine, which draws nothing: fades a node from 0 to 255. */
package org.cocos2d.actions.interval;

import org.cocos2d.protocols.CCRGBAProtocol;

/** Only nodes with an opacity change. */
public class CCFadeIn extends CCIntervalAction {
	private CCFadeIn(float duration) {
		super(duration);
	}

	public static CCFadeIn action_2(float duration) {
		return new CCFadeIn(duration);
	}

	@Override
	public void update(float t) {
		if (target instanceof CCRGBAProtocol) ((CCRGBAProtocol) target).setOpacity((int) (255 * t));
	}
}
