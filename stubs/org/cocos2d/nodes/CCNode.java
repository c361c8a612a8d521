/* Stand-in for the 2D engine, which draws nothing: a node of the scene tree. */
package org.cocos2d.nodes;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * A node keeps its children (sorted by z), transform, timers and running state. Its local origin
 * is its content's bottom-left corner: the anchor point (a fraction of the content size) sits at
 * the position, and scale and rotation (degrees, clockwise) pivot on it. Timers, the update and
 * actions run in the director's frames while the node is running and not paused.
 */
public class CCNode {
	protected CGPoint position_ = CGPoint.zero();
	protected CGSize contentSize_ = CGSize.make(0, 0);
	/** Null until the first child is added. */
	protected List<CCNode> children_;

	final CGPoint anchorPoint_ = CGPoint.zero();
	private float scaleX_ = 1, scaleY_ = 1, rotation_;
	private boolean visible_ = true;
	private int tag_ = -1, zOrder_;
	private Object userData_;
	private CCNode parent_;
	private boolean running_;
	boolean paused_;
	private final Map<String, Timer> timers_ = new LinkedHashMap<String, Timer>();
	Timer update_;
	int updatePriority_;

	public static CCNode node() {
		return new CCNode();
	}

	public void addChild(CCNode child) {
		addChild(child, child.zOrder_);
	}

	public void addChild(CCNode child, int z) {
		addChild(child, z, child.tag_);
	}

	/** Placed after the children of the same z; a running parent makes the child enter. */
	public void addChild(CCNode child, int z, int tag) {
		if (children_ == null) children_ = new ArrayList<CCNode>();
		int i = children_.size();
		while (i > 0 && children_.get(i - 1).zOrder_ > z) i--;
		children_.add(i, child);
		child.zOrder_ = z;
		child.tag_ = tag;
		child.parent_ = this;
		if (running_) child.onEnter();
	}

	/** The first child with that tag, or null. */
	public CCNode getChild(int tag) {
		if (children_ != null) {
			for (CCNode c : children_) {
				if (c.tag_ == tag) return c;
			}
		}
		return null;
	}

	public List<CCNode> getChildren() {
		return children_;
	}

	public CCNode getParent() {
		return parent_;
	}

	public void removeFromParentAndCleanup(boolean cleanup) {
		if (parent_ != null) parent_.detach(this, cleanup);
	}

	public void removeAllChildren(boolean cleanup) {
		if (children_ != null) {
			for (CCNode c : new ArrayList<CCNode>(children_)) detach(c, cleanup);
		}
	}

	private void detach(CCNode child, boolean cleanup) {
		if (child.running_) child.onExit();
		if (cleanup) child.cleanup();
		children_.remove(child);
		child.parent_ = null;
	}

	public void setPosition(float x, float y) {
		position_.set(x, y);
	}

	/** Copies the values, through the overridable setPosition(x, y). */
	public void setPosition(CGPoint p) {
		setPosition(p.x, p.y);
	}

	public CGPoint getPosition() {
		return CGPoint.ccp(position_.x, position_.y);
	}

	/** The live position. */
	public CGPoint getPositionRef() {
		return position_;
	}

	public void setAnchorPoint(float x, float y) {
		anchorPoint_.set(x, y);
	}

	public void setAnchorPoint(CGPoint p) {
		anchorPoint_.set(p.x, p.y);
	}

	public CGSize getContentSize() {
		return CGSize.make(contentSize_.width, contentSize_.height);
	}

	public void setScale(float s) {
		scaleX_ = s;
		scaleY_ = s;
	}

	/** The x scale (both are equal unless set apart). */
	public float getScale() {
		return scaleX_;
	}

	public void setScaleX(float s) {
		scaleX_ = s;
	}

	public float getScaleX() {
		return scaleX_;
	}

	public void setScaleY(float s) {
		scaleY_ = s;
	}

	public float getScaleY() {
		return scaleY_;
	}

	public void setRotation(float degrees) {
		rotation_ = degrees;
	}

	public float getRotation() {
		return rotation_;
	}

	public void setVisible(boolean visible) {
		visible_ = visible;
	}

	public boolean getVisible() {
		return visible_;
	}

	public void setTag(int tag) {
		tag_ = tag;
	}

	public int getZOrder() {
		return zOrder_;
	}

	public void setUserData(Object data) {
		userData_ = data;
	}

	public Object getUserData() {
		return userData_;
	}

	public boolean isRunning() {
		return running_;
	}

	/** Kept, not copied; it starts at this node's first frame while running. Null is ignored. */
	public CCAction runAction(CCAction action) {
		if (action != null) CCActionManager.sharedManager().addAction(action, this);
		return action;
	}

	public void stopAllActions() {
		CCActionManager.sharedManager().removeAllActions(this);
	}

	/**
	 * Calls the public method selector(float) every interval seconds (0 = every frame), the first
	 * time one interval from now, with the seconds since the last call. The same name replaces.
	 */
	public void schedule(String selector, float interval) {
		timers_.put(selector, new Timer(selector, interval));
	}

	/** Unknown names are ignored. */
	public void unschedule(String selector) {
		timers_.remove(selector);
	}

	/** Stops the timers and the update. */
	public void unscheduleAllSelectors() {
		timers_.clear();
		update_ = null;
	}

	/** Calls the public update(float) every frame; lower priorities run first. */
	public void scheduleUpdate(int priority) {
		update_ = new Timer("update", 0);
		updatePriority_ = priority;
	}

	/** Stops this node's timers, update and actions; its children are paused separately. */
	public void pauseSchedulerAndActions() {
		paused_ = true;
	}

	public void resumeSchedulerAndActions() {
		paused_ = false;
	}

	/** The node and its descendants are running. */
	public void onEnter() {
		running_ = true;
		if (children_ != null) {
			for (CCNode c : new ArrayList<CCNode>(children_)) c.onEnter();
		}
	}

	public void onExit() {
		running_ = false;
		if (children_ != null) {
			for (CCNode c : new ArrayList<CCNode>(children_)) c.onExit();
		}
	}

	/** Stops the actions, timers and update of this node and its descendants. */
	public void cleanup() {
		stopAllActions();
		unscheduleAllSelectors();
		if (children_ != null) {
			for (CCNode c : new ArrayList<CCNode>(children_)) c.cleanup();
		}
	}

	/** Nothing is drawn. */
	public void draw(GL10 gl) {
	}

	/** A point in world (GL) coordinates in this node's local coordinates. */
	public CGPoint convertToNodeSpace(float x, float y) {
		CGPoint p = parent_ != null ? parent_.convertToNodeSpace(x, y) : CGPoint.ccp(x, y);
		double dx = p.x - position_.x, dy = p.y - position_.y;
		double a = Math.toRadians(rotation_), cos = Math.cos(a), sin = Math.sin(a);
		p.x = (float) ((dx * cos - dy * sin) / scaleX_ + anchorPoint_.x * contentSize_.width);
		p.y = (float) ((dx * sin + dy * cos) / scaleY_ + anchorPoint_.y * contentSize_.height);
		return p;
	}

	/** Runs this node's due timers in a frame; callbacks may change the timers. */
	void tickTimers(float dt) {
		for (String name : new ArrayList<String>(timers_.keySet())) {
			Timer t = timers_.get(name);
			if (t == null || !running_ || paused_) continue;
			t.elapsed += dt;
			if (t.elapsed + 1e-4 >= t.interval) {
				float elapsed = (float) t.elapsed;
				t.elapsed = 0;
				t.call(elapsed);
			}
		}
	}

	/** A method(float) of this node called by the frames. */
	final class Timer {
		private final Method method;
		final float interval;
		double elapsed;

		Timer(String selector, float interval) {
			try {
				method = CCNode.this.getClass().getMethod(selector, float.class);
				method.setAccessible(true);
			} catch (NoSuchMethodException e) {
				throw new IllegalArgumentException(CCNode.this.getClass().getName()
						+ " has no public " + selector + "(float)", e);
			}
			this.interval = interval;
		}

		void call(float dt) {
			try {
				method.invoke(CCNode.this, dt);
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e.getCause());
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
