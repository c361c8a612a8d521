/*
 * Lets tests and Play script a session with Main as a phone user would, all on the test thread.
 * start and kill null the static fields listed below by reflection before building the activity,
 * so each run begins without engine or model state from earlier tests. waitSeconds advances the
 * main looper in 60 Hz steps and runs AsyncTask work, captured in a list, after each step. Touch
 * commands take 480x320 y-up design points and scale them to the GL view's pixels. run maps text
 * commands onto these methods and returns a log; show and find read the running scene so tests can
 * assert on it.
 */
package com.velravo.gmf;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velravo.gmf.core.SceneContext;
import com.velravo.gmf.ui.game.GameController;
import com.velravo.gmf.ui.game.units.CharactersUnitManager;
import com.velravo.gmf.ui.shared.AppModel;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Plays the phone for Main under Robolectric: starts it, advances frames on the main looper, runs
 * background loads between frames, and turns commands (design coordinates 480x320, y up) into
 * touches, keys and lifecycle changes. Play and the tests drive the app through it.
 */
public class Phone {
	/**
	 * Each entry is "class:static field". newProcess sets every one to null, since Robolectric
	 * keeps statics alive between starts in the same JVM.
	 */
	private static final String[] PROCESS_SINGLETONS = { "com.velravo.gmf.ui.shared.AppModel:singleton",
			"com.velravo.gmf.ui.physic.PhysicEngine:singleton", "com.velravo.gmf.utils.StateManager:instance",
			"com.velravo.gmf.Main:activity", "org.cocos2d.nodes.CCDirector:theApp" };
	/**
	 * Engine classes whose static sharedInstance field newProcess sets to null, so the next shared
	 * accessor builds a new object.
	 */
	private static final String[] ENGINE_SINGLETONS = { "org.cocos2d.nodes.CCDirector",
			"org.cocos2d.nodes.CCSpriteFrameCache", "org.cocos2d.nodes.CCTextureCache",
			"org.cocos2d.actions.CCActionManager",
			"org.cocos2d.events.CCTouchDispatcher", "org.cocos2d.sound.SoundEngine" };

	/**
	 * Public so tests can call saveInstanceState on it directly; kill replaces it with a
	 * controller for the new activity.
	 */
	public ActivityController<Main> controller;
	/** Background loads handed to AsyncTask, run after the next frame as a phone's worker would. */
	private final List<Runnable> background = new ArrayList<Runnable>();
	/**
	 * Collects the text run returns. back also writes here, so a back() called outside run shows
	 * up in the next run's output.
	 */
	private final StringBuilder log = new StringBuilder();
	/**
	 * Set by down and passed unchanged to the later move and up events, so all of them belong to
	 * one gesture.
	 */
	private long downTime;

	/** Starts Main in a fresh process. */
	public static Phone start() {
		Phone phone = new Phone();
		phone.newProcess();
		// setup() takes the activity through create, start and resume before anything else runs.
		phone.controller = Robolectric.buildActivity(Main.class).setup();
		// Runs what the startup steps posted to the main looper, so the first scene is already
		// running when start returns.
		phone.settle();
		return phone;
	}

	/** Saves progress as the game does: levels unlocked on easy and medium (1 on hard). */
	public static void saveUnlocked(int easy, int medium) {
		AppModel model = AppModel.sharedAppModel();
		// Loads what is stored first, so that saving afterwards writes the two unlocked values on
		// top of it.
		model.load();
		model.setDifficulty(AppModel.DIFFICULTY_EASY);
		model.setUnlockedLevel(easy);
		model.setDifficulty(AppModel.DIFFICULTY_MEDIUM);
		model.setUnlockedLevel(medium);
		// The model is left on medium when it is saved.
		model.save();
	}

	public Main activity() {
		return controller.get();
	}

	private void newProcess() {
		// Drops loads still queued from the previous process; otherwise they would run against the
		// new activity.
		background.clear();
		// AsyncTask work is added to the list rather than run, so each load runs in waitSeconds
		// after a frame, on the test thread.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		SceneContext.terminateActiveLoaders();
		GameController.clear();
		CharactersUnitManager.characters.clear();
		Main.active = false;
		try {
			for (String entry : PROCESS_SINGLETONS) {
				// parts[0] is the class name and parts[1] the name of the static field.
				String[] parts = entry.split(":");
				setStatic(Class.forName(parts[0]), parts[1], null);
			}
			for (String name : ENGINE_SINGLETONS) {
				setStatic(Class.forName(name), "sharedInstance", null);
			}
		} catch (ReflectiveOperationException e) {
			// A class or field that cannot be found fails the test at once instead of leaving old
			// state in place.
			throw new IllegalStateException(e);
		}
	}

	private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
		Field field = type.getDeclaredField(name);
		// The fields are private; setAccessible lets the reflective write go through. A null
		// target means a static field.
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs what is due on the main looper now. */
	private void settle() {
		// idle() runs only what is already due and does not move the clock forward.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Advances frames for the given seconds of phone time. */
	public void waitSeconds(double seconds) {
		long start = SystemClock.uptimeMillis();
		// One frame per 1/60 s, rounded: 0.05 s gives 3 frames and 1/60 gives 1. Zero or negative
		// seconds run no frame.
		int frames = (int) Math.round(seconds * 60);
		for (int i = 1; i <= frames; i++) {
			// Tasks queued while this frame and its tasks run wait for the next frame.
			List<Runnable> due = new ArrayList<Runnable>(background);
			background.clear();
			// Targets are measured from the start time, so rounding does not add up: frames 1 to 3
			// end at +17, +33 and +50 ms.
			long target = start + Math.round(i * 1000 / 60.0);
			// Advances the clock to the target, which runs the frames and timers due on the way.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(target - SystemClock.uptimeMillis()));
			for (Runnable task : due) {
				task.run();
			}
			// Runs what the loads posted back to the main looper within the same frame.
			settle();
		}
	}

	public void down(float x, float y) {
		downTime = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x, y);
	}

	public void move(float x, float y) {
		touch(MotionEvent.ACTION_MOVE, x, y);
	}

	public void up(float x, float y) {
		touch(MotionEvent.ACTION_UP, x, y);
	}

	public void tap(float x, float y) {
		down(x, y);
		// The press lasts 3 frames, and 3 more run after release so the tap's effects appear
		// before the next command.
		waitSeconds(0.05);
		up(x, y);
		waitSeconds(0.05);
	}

	private void touch(int action, float x, float y) {
		View view = CCDirector.sharedDirector().getOpenGLView();
		// Before layout the view's size is 0; then the design size is used and points pass through
		// with only y flipped.
		float width = view.getWidth() > 0 ? view.getWidth() : 480;
		float height = view.getHeight() > 0 ? view.getHeight() : 320;
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x * width / 480,
				(320 - y) * height / 320, 0);
		view.dispatchTouchEvent(event);
		// Returns the event to Android's pool once it has been dispatched.
		event.recycle();
		settle();
	}

	public void back() {
		// Both the down and the up key event are sent, as a key press makes them.
		activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
		if (activity().isFinishing()) {
			// When back finishes the activity, this takes it the rest of the way to destroy, so
			// its release code runs.
			controller.pause().stop().destroy();
			log.append("activity finished\n");
		}
	}

	public void pause() {
		// Stops without destroying, as when the app goes to the background.
		controller.pause().stop();
		settle();
	}

	public void resume() {
		// After stop, Android calls restart, start and resume in this order.
		controller.restart().start().resume();
		settle();
	}

	/** Recreates the activity while the process lives, as a rotation does. */
	public void rotate() {
		// Only the activity is rebuilt. Static state, the director and the running scene stay as
		// they were.
		controller.recreate();
		settle();
	}

	/** Saves the state, kills the process and starts Main again with that state. */
	public void kill() {
		Bundle saved = new Bundle();
		// The state is saved after stop, with the live objects still in place.
		controller.pause().stop().saveInstanceState(saved);
		settle();
		Parcel parcel = Parcel.obtain();
		// Passes the bundle through a Parcel as the system does, so only values that survive
		// parcelling get to the new activity.
		saved.writeToParcel(parcel, 0);
		// Rewinds to the start so the bundle reads back everything just written.
		parcel.setDataPosition(0);
		Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		// The process is reset only after the state is copied out.
		newProcess();
		// setup(Bundle) passes the restored state into the new activity's create and restore
		// steps.
		controller = Robolectric.buildActivity(Main.class).setup(restored);
		settle();
	}

	/** Runs commands separated by ';' and returns what they printed. */
	public String run(String commands) {
		for (String command : commands.split(";")) {
			// Words are split on runs of whitespace, so "tap  292 65" still gives three words.
			String[] words = command.trim().split("\\s+");
			// A blank command, for example after a trailing ';', is skipped and not echoed.
			if (words[0].isEmpty()) continue;
			log.append("> ").append(command.trim()).append('\n');
			switch (words[0]) {
			case "wait": waitSeconds(Double.parseDouble(words[1])); break;
			case "tap": tap(Float.parseFloat(words[1]), Float.parseFloat(words[2])); break;
			case "down": down(Float.parseFloat(words[1]), Float.parseFloat(words[2])); break;
			case "move": move(Float.parseFloat(words[1]), Float.parseFloat(words[2])); break;
			case "up": up(Float.parseFloat(words[1]), Float.parseFloat(words[2])); break;
			case "back": back(); break;
			case "pause": pause(); break;
			case "resume": resume(); break;
			case "rotate": rotate(); break;
			case "kill": kill(); break;
			case "show": log.append(show()); break;
			default: log.append("unknown command\n");
			}
			Intent opened;
			// Robolectric records each activity the app started; taking them here logs each intent
			// once, as "opened <action> <data>".
			while ((opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				log.append("opened ").append(opened.getAction()).append(' ').append(opened.getDataString()).append('\n');
			}
		}
		String printed = log.toString();
		// Cleared so the next run returns only its own output.
		log.setLength(0);
		return printed;
	}

	/** The running scene as an indented tree, the Android views, and the sound state. */
	public String show() {
		StringBuilder out = new StringBuilder();
		CCDirector director = CCDirector.sharedDirector();
		CCScene scene = director.getRunningScene();
		// The line appears only when the director is paused.
		out.append(director.isPaused() ? "director paused\n" : "");
		if (scene == null) {
			out.append("no scene\n");
		} else {
			describe(scene, 0, out);
		}
		out.append("views:\n");
		// The content view's tree is indented one level under "views:".
		describe(activity().getWindow().getDecorView().findViewById(android.R.id.content), 1, out);
		SoundEngine sound = SoundEngine.sharedEngine();
		Integer music = sound.getPlayingSound();
		// The id of the playing sound is printed as its resource entry name, for example
		// "fm_menu_background", followed by flags for looping, paused and muted.
		out.append("music ").append(music == null ? "none" : activity().getResources().getResourceEntryName(music))
				.append(sound.isSoundLooping() ? " looping" : "").append(sound.isSoundPaused() ? " paused" : "")
				.append(sound.isMuted() ? " muted" : "").append(", sound volume ").append(sound.getSoundsVolume())
				.append(", effects volume ").append(sound.getEffectsVolume()).append('\n');
		return out.toString();
	}

	private static void describe(CCNode node, int depth, StringBuilder out) {
		// Prints one line per node: kind, the sprite's frame name or the label's text, position,
		// and hidden and opacity when they apply.
		out.append("  ".repeat(depth)).append(kind(node));
		if (node instanceof CCSprite && ((CCSprite) node).displayedFrame() != null) {
			out.append(' ').append(((CCSprite) node).displayedFrame().getName());
		}
		if (node instanceof CCLabel) out.append(" \"").append(((CCLabel) node).getString()).append('"');
		if (node instanceof CCLabelAtlas) out.append(" \"").append(((CCLabelAtlas) node).getString()).append('"');
		CGPoint position = node.getPositionRef();
		// Positions are rounded to whole numbers and formatted with Locale.US, so the output does
		// not depend on the machine's locale.
		out.append(String.format(Locale.US, " at (%.0f,%.0f)", position.x, position.y));
		if (!node.getVisible()) out.append(" hidden");
		if (node instanceof CCRGBAProtocol) out.append(" opacity ").append(((CCRGBAProtocol) node).getOpacity());
		out.append('\n');
		List<CCNode> children = node.getChildren();
		if (children == null) return;
		// Iterates over a copy of the child list.
		for (CCNode child : new ArrayList<CCNode>(children)) {
			describe(child, depth + 1, out);
		}
	}

	private static String kind(Object node) {
		Class<?> type = node.getClass();
		while (type.getSimpleName().isEmpty()) type = type.getSuperclass();
		return type.getSimpleName();
	}

	private void describe(View view, int depth, StringBuilder out) {
		out.append("  ".repeat(depth)).append(kind(view));
		// Every ImageView is labelled this way; StartTest looks for this text.
		if (view instanceof ImageView) out.append(" intro image");
		out.append(view.getVisibility() == View.VISIBLE ? "" : " hidden").append('\n');
		if (!(view instanceof ViewGroup)) return;
		ViewGroup group = (ViewGroup) view;
		for (int i = 0; i < group.getChildCount(); i++) {
			describe(group.getChildAt(i), depth + 1, out);
		}
	}

	/** The first node below the running scene whose sprite shows the frame, or null. */
	public CCNode find(String frame) {
		return find(CCDirector.sharedDirector().getRunningScene(), frame);
	}

	private static CCNode find(CCNode node, String frame) {
		// A hidden node hides its whole subtree, so find only returns what could be on screen.
		if (node == null || !node.getVisible()) return null;
		if (node instanceof CCSprite && ((CCSprite) node).displayedFrame() != null
				&& frame.equals(((CCSprite) node).displayedFrame().getName())) {
			return node;
		}
		if (node.getChildren() == null) return null;
		// Searches depth first in child order and stops at the first match.
		for (CCNode child : new ArrayList<CCNode>(node.getChildren())) {
			CCNode found = find(child, frame);
			if (found != null) return found;
		}
		return null;
	}

	/** Taps the button (a sprite's parent) that shows the frame, at the button's position. */
	public void tapButton(String frame) {
		CCNode sprite = find(frame);
		// The failure message includes the full show() dump of what was on screen.
		if (sprite == null) throw new AssertionError("no visible " + frame + "\n" + show());
		// The sprite's parent is tapped, since that node holds the button's position.
		CGPoint at = toWorld(sprite.getParent());
		tap(at.x, at.y);
	}

	/** Where the node's own origin lies in design coordinates. */
	public static CGPoint toWorld(CCNode node) {
		// convertToNodeSpace maps design points into the node's space. Sampling three points gives
		// that affine map: node = M·world + o.
		CGPoint o = node.convertToNodeSpace(0, 0);
		CGPoint x = node.convertToNodeSpace(1, 0);
		CGPoint y = node.convertToNodeSpace(0, 1);
		// a, b, c, d are the columns of M: where the unit x and unit y steps of design space land
		// in node space.
		float a = x.x - o.x, b = y.x - o.x, c = x.y - o.y, d = y.y - o.y;
		float det = a * d - b * c;
		// Solves M·w + o = 0 with the 2x2 inverse, giving w = -M⁻¹o. A node at (100,50) with no
		// scale or rotation has o = (-100,-50) and det 1, so it yields (100,50). A node scaled to
		// 0 has det 0.
		return CGPoint.ccp((-o.x * d + o.y * b) / det, (o.x * c - o.y * a) / det);
	}
}
