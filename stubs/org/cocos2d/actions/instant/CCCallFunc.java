/* Stand-in for the 2D engine, which draws nothing: calls a method by name, once. */
package org.cocos2d.actions.instant;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2d.actions.base.CCFiniteTimeAction;

/** Calls the public no-argument method selector of the object at its one step. */
public class CCCallFunc extends CCFiniteTimeAction {
	private final Object callee;
	private final String selector;

	protected CCCallFunc(Object callee, String selector) {
		super(0);
		this.callee = callee;
		this.selector = selector;
	}

	public static CCCallFunc action(Object target, String selector) {
		return new CCCallFunc(target, selector);
	}

	@Override
	public void step(float dt) {
		call();
	}

	/** Calls the public method named selector that takes args.length parameters. */
	protected void call(Object... args) {
		for (Method m : callee.getClass().getMethods()) {
			if (!m.getName().equals(selector) || m.getParameterTypes().length != args.length) continue;
			try {
				m.setAccessible(true);
				m.invoke(callee, args);
				return;
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e.getCause());
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new IllegalArgumentException(callee.getClass().getName() + " has no public " + selector
				+ " with " + args.length + " parameter(s)");
	}
}
