/* Stand-in for the 2D engine, which draws nothing: calls a method by name with the node, once. */
package org.cocos2d.actions.instant;

/**
 * Like CCCallFuncN: the project's one selector takes a single parameter and its data is the node
 * itself, so the method gets the node running the action and the data is not kept.
 */
public class CCCallFuncND extends CCCallFuncN {
	private CCCallFuncND(Object callee, String selector) {
		super(callee, selector);
	}

	public static CCCallFuncND action(Object target, String selector, Object data) {
		return new CCCallFuncND(target, selector);
	}
}
