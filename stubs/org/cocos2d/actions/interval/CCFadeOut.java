/* Stand-in for the 2D engine, which draws nothing: fades a node from 255 to 0. */
package org.cocos2d.actions.interval;

import org.cocos2d.protocols.CCRGBAProtocol;

/** Only nodes with an opacity change. */
public class CCFadeOut extends CCIntervalAction {
	private CCFadeOut(float duration) {
		super(duration);
	}

	public static CCFadeOut action(float duration) {
		return new CCFadeOut(duration);
	}

	public static CCFadeOut action_2(float duration) {
		return new CCFadeOut(duration);
	}

	@Override
	public void update(float t) {
		if (target instanceof CCRGBAProtocol) ((CCRGBAProtocol) target).setOpacity((int) (255 * (1 - t)));
	}
}
