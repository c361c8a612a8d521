/* Stand-in for the 2D engine, which draws nothing: runs the scenes in a frame loop on the main looper. */
package org.cocos2d.nodes;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.layers.CCScene;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * While a scene runs and the director is not paused, frames are posted to the main looper at
 * start + n * animation interval, each advancing by the interval (no catch-up after a pause). A
 * frame first swaps in a scene given to replaceScene, then runs the updates (by priority), the
 * timers and the actions of the running, unpaused nodes of the running scene.
 */
public class CCDirector {
	/** The activity of the view attached last. */
	public static Activity theApp;
	private static CCDirector sharedInstance;

	private static final float WIDTH = 480, HEIGHT = 320;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private CCGLSurfaceView view;
	private CCScene runningScene, nextScene;
	private float interval = 1 / 60f;
	private boolean paused;
	private long loopStart, frames;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			// A director dropped with its process (sharedInstance reset) stops.
			if (sharedInstance != CCDirector.this) return;
			postFrame();
			drawScene(interval);
		}
	};

	public static synchronized CCDirector sharedDirector() {
		if (sharedInstance == null) sharedInstance = new CCDirector();
		return sharedInstance;
	}

	/** Also sets theApp to the view's activity. The second argument is not used. */
	public void attachInView(CCGLSurfaceView glView, float unused) {
		view = glView;
		if (glView.getContext() instanceof Activity) theApp = (Activity) glView.getContext();
	}

	public View getOpenGLView() {
		return view;
	}

	public void setDeviceOrientation(int orientation) {
	}

	public void setDisplayFPS(boolean show) {
	}

	/** Seconds per frame. */
	public void setAnimationInterval(float seconds) {
		interval = seconds;
	}

	/** The design size, 480x320. */
	public CGSize winSize() {
		return CGSize.make(WIDTH, HEIGHT);
	}

	/** View coordinates (y down) to design coordinates (480x320, y up); an unsized view is 480x320. */
	public CGPoint convertToGL(CGPoint p) {
		boolean sized = view != null && view.getWidth() > 0 && view.getHeight() > 0;
		float w = sized ? view.getWidth() : WIDTH, h = sized ? view.getHeight() : HEIGHT;
		return CGPoint.ccp(p.x * WIDTH / w, HEIGHT - p.y * HEIGHT / h);
	}

	public CCScene getRunningScene() {
		return runningScene;
	}

	/** The scene enters at once and the frames start. */
	public void runWithScene(CCScene scene) {
		runningScene = scene;
		scene.onEnter();
		startLoop();
	}

	/** Takes effect at the next frame. */
	public void replaceScene(CCScene scene) {
		nextScene = scene;
	}

	public void pause() {
		paused = true;
		handler.removeCallbacks(frame);
	}

	public void resume() {
		if (!paused) return;
		paused = false;
		startLoop();
	}

	public boolean isPaused() {
		return paused;
	}

	/** Stops the frames; the running scene exits and is cleaned up, and the view is detached. */
	public void end() {
		handler.removeCallbacks(frame);
		if (runningScene != null) {
			runningScene.onExit();
			runningScene.cleanup();
		}
		runningScene = null;
		nextScene = null;
		view = null;
	}

	private void startLoop() {
		handler.removeCallbacks(frame);
		if (paused || runningScene == null) return;
		loopStart = SystemClock.uptimeMillis();
		frames = 0;
		postFrame();
	}

	private void postFrame() {
		handler.postAtTime(frame, loopStart + (long) (++frames * (double) interval * 1000));
	}

	private void drawScene(float dt) {
		if (nextScene != null) {
			CCScene old = runningScene;
			if (old != null) {
				old.onExit();
				old.cleanup();
			}
			runningScene = nextScene;
			nextScene = null;
			runningScene.onEnter();
		}
		if (runningScene == null) return;
		List<CCNode> nodes = new ArrayList<CCNode>();
		collect(runningScene, nodes);
		List<CCNode> updating = new ArrayList<CCNode>();
		for (CCNode n : nodes) {
			if (n.update_ != null) updating.add(n);
		}
		Collections.sort(updating, new Comparator<CCNode>() {
			@Override
			public int compare(CCNode a, CCNode b) {
				return Integer.compare(a.updatePriority_, b.updatePriority_);
			}
		});
		for (CCNode n : updating) {
			CCNode.Timer update = n.update_;
			if (update != null && n.isRunning() && !n.paused_) update.call(dt);
		}
		for (CCNode n : nodes) n.tickTimers(dt);
		for (CCNode n : nodes) {
			if (n.isRunning() && !n.paused_) CCActionManager.sharedManager().step(n, dt);
		}
	}

	private static void collect(CCNode node, List<CCNode> out) {
		out.add(node);
		List<CCNode> children = node.getChildren();
		if (children != null) {
			for (CCNode c : children) collect(c, out);
		}
	}
}
