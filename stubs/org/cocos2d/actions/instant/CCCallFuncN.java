/* Stand-in for the 2D engine, which draws nothing: calls a method by name with the node, once. */
package org.cocos2d.actions.instant;

/** Calls the public one-parameter method selector of the object with the node running the action. */
public class CCCallFuncN extends CCCallFunc {
	protected CCCallFuncN(Object callee, String selector) {
		super(callee, selector);
	}

	public static CCCallFuncN action(Object target, String selector) {
		return new CCCallFuncN(target, selector);
	}

	public static CCCallFuncN action_2(Object target, String selector) {
		return new CCCallFuncN(target, selector);
	}

	@Override
	public void step(float dt) {
		call(target);
	}
}
