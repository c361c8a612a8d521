/*
 * Holds a scene's loaded animations and wraps the shared cocos2d caches and sound engine for
 * loading. Subclasses override doLoadResources, doLoadAnimations and doLoadSounds; load runs them
 * and then the controller's init() on the calling thread. loadInBackground runs the same sequence
 * through a ContextLoader instead. While loading, progress is pushed to that loader, and a static
 * registry lets terminateActiveLoaders cancel every running load at once. After cancellation, the
 * loading helpers do nothing.
 */
package com.velravo.gmf.core;

import android.util.Log;

import com.velravo.gmf.ui.loader.LoaderController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCRepeat;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.sound.SoundEngine;

/**
 * Controlling information regarding the scene
 * 
 * For example: controlling actions
 */
public class SceneContext {

	/**
	 * Registry of running loaders: added in loadInBackground, removed in onLoadFinish, emptied by
	 * terminateActiveLoaders.
	 */
	private static ArrayList<ContextLoader> activeLoaders = new ArrayList<ContextLoader>();
	
	SceneController controller;
	protected Map<String, CCAnimation> animationsByKey;
	/**
	 * When non-null, each addFrameNamesByFileName call adds this amount to progress.
	 */
	protected Float frameProgressStep = null;
	protected float progress = 0;
	private boolean isLoading = false;
	/**
	 * Volatile because it is set on the UI thread and read by the loader's background thread
	 * between steps.
	 */
	public volatile boolean canceled = false;
	
	private ContextLoader contextLoader;
	
	public SceneContext(SceneController controller) {
		this.controller = controller;
		this.animationsByKey = new HashMap<String, CCAnimation>();
	}
	
	/** 
	 * Stop all loadings
	 */
	public static void terminateActiveLoaders() {
		int len = activeLoaders.size();
		// The size is read once; cancel() does not remove entries, so the list stays stable until
		// the clear below.
		for (int i = 0; i < len; i++) {
			activeLoaders.get(i).cancel();
		}
		activeLoaders.clear();
	}
	
	/**
	 * Call out the function to load the following 
	 * 1- Calling the loading functions
	 * 2- Call out init()
	 */
	public void load() {
		doLoadResources();
		doLoadAnimations();
		doLoadSounds();
		controller.init();
	}
	
	public void loadInBackground(final LoaderController sceneloader) {
		// Prevents a second load while one runs; isLoading is reset only by onLoadFinish, and a
		// canceled context never loads again.
		if (isLoading || canceled) return;
		isLoading = true;
		final SceneContext context = this;
		// The AsyncTask is created, registered and executed on the UI thread, so the caller may be
		// on any thread.
		CCDirector.theApp.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				contextLoader = new ContextLoader(sceneloader, context);
				activeLoaders.add(contextLoader);
				contextLoader.execute();
			}
		});
	}
	
	public void doProgress(Float aProgress) {
		// Progress reported before the loader exists, or after cancellation, is dropped.
		if (contextLoader != null && !canceled) {
			progress = aProgress;
			contextLoader.doProgress(progress);
		}
	}
	
	public void addProgress(Float aProgress) {
		if (contextLoader != null && !canceled) {
			// Accumulates rather than replaces: with progress at 0.2, addProgress(0.1f) reports
			// 0.3.
			progress = progress + aProgress;
			contextLoader.doProgress(progress);
		}
	}
	
	public Set<String> loadAtlas(String aFileName) {
		// Returns null instead of a frame-name set once canceled.
		return (!canceled) ? CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(aFileName) : null;
	}
	
	public void loadTexture(String aFilePath) {
		if (!canceled) CCTextureCache.sharedTextureCache().addImage(aFilePath);
	}
	
	public void onLoadFinish() {
		activeLoaders.remove(contextLoader);
		contextLoader = null;
		isLoading = false;
	}

	public void doLoadResources() {}
	public void doLoadAnimations() {}
	public void doLoadSounds() {}
	
	public void cleanup() {}
	
	public void preloadSound(int aResId) {
		if (!canceled) SoundEngine.sharedEngine().preloadSound(CCDirector.theApp, aResId);	
	}
	
	public void preloadEffect(int aResId) {
		if (!canceled) SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, aResId);
	}

	public void addFrameNamesByFileName(String aFileName, String aKey, int aStartIndex, int aEndIndex,
			int aStep, float aTimeBetweenFrames) {
		if (canceled) return;
		CCAnimation aAnim = CCAnimation.animation(aKey, aTimeBetweenFrames);
		// aStep must be positive for the loop to end; with start 1, end 5 and step 2 it visits 1,
		// 3 and 5.
		for (int i = aStartIndex; i <= aEndIndex; i += aStep) {
			// Pads to four digits only below 1000: file "hero" with i=5 gives "hero_0005.png",
			// i=12 gives "hero_0012.png", and i=123 gives "hero_00123.png".
			String frameName = String.format("%s_00%s%d.png", aFileName, (i < 10) ? "0" : "",  i);
			aAnim.addFrame(CCSpriteFrameCache.spriteFrameByName(frameName));
		}
		// Storing under a key already in use replaces the earlier animation.
		animationsByKey.put(aKey, aAnim);
		if (frameProgressStep != null) addProgress(frameProgressStep);
	}
	
	/**
	 * Get the animation with the corresponding key
	 * @param aKey key of the animation
	 * @return the animation, or null if none is stored under the key
	 */
	public CCAnimation getAnimationByKey(String aKey) {
		CCAnimation animation = animationsByKey.get(aKey);
		// A missing key is logged, and null is returned so the action builders below can return
		// null too.
		if (animation == null) Log.e(Const.TAG, "animation with key " + aKey + " not found");
		return animation;
	}
	
	/**
	 * Add forever actions to the animations with the correspoinding keys
	 * @param aKey key of the animation
	 * @param restoreOriginalFrame:
	 * 		           YES: the sprite will retore the first frame when the animation finish
	 * 					 NO: the sprite will keep the last frame when the animiation finish
	 * @return the corresponding forever action 
	 */
	public CCAction getForeverActionByKey(String aKey, boolean restoreOriginalFrame) {
		CCAnimation animation = getAnimationByKey(aKey);
		if (animation == null) return null;
		return CCRepeatForever.action(CCAnimate.action(animation, restoreOriginalFrame));
	}

	/**
	 * 指定animationKeyからCCActionを生成し、CCRepeatでラップして返す。
	 */
	public CCAction getActionByKey(String aKey, int aCount, boolean restoreOriginalFrame) {
		CCAnimation animation = getAnimationByKey(aKey);
		if (animation == null) return null;
		return CCRepeat.action(CCAnimate.action(animation, restoreOriginalFrame), aCount);
	}	
	
	/**
	 * 指定animationKeyからCCActionを生成し、CCRepeatでラップして返す。
	 */
	public CCAction getActionByKey(String aKey, Object aTarget, String aCallbackFunc, int aCount, boolean restoreOriginalFrame) {
		CCAnimation animation = getAnimationByKey(aKey);
		if (animation == null) return null;
		// The callback action runs once, after every repetition of the animation has finished.
		return CCSequence.actions(
				CCRepeat.action(CCAnimate.action(animation, restoreOriginalFrame), aCount), 
				CCCallFuncN.action_2(aTarget, aCallbackFunc));
	}

}
