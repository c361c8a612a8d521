/* Stand-in for the 2D engine's sound player, which plays nothing: it only keeps the sound state. */
package org.cocos2d.sound;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/** One music (sound) at a time, with its looping and pause; effects are not recorded. */
public class SoundEngine {
	private static SoundEngine sharedInstance;
	private final Set<Integer> preloaded = new HashSet<Integer>();
	private Integer playingSound;
	private boolean looping, paused, muted;
	private Float soundVolume, effectsVolume;

	public static synchronized SoundEngine sharedEngine() {
		if (sharedInstance == null) sharedInstance = new SoundEngine();
		return sharedInstance;
	}

	public synchronized void preloadSound(Context context, int resId) {
		preloaded.add(resId);
	}

	public synchronized void preloadEffect(Context context, int resId) {
		preloaded.add(resId);
	}

	/** Replaces the music. */
	public synchronized void playSound(Context context, int resId, boolean loop) {
		playingSound = resId;
		looping = loop;
		paused = false;
	}

	public void playEffect(Context context, int resId) {
	}

	public synchronized void pauseSound() {
		paused = true;
	}

	public synchronized void resumeSound() {
		paused = false;
	}

	/** 0..1. */
	public synchronized void setSoundVolume(float volume) {
		soundVolume = volume;
	}

	/** Null until set. */
	public synchronized Float getSoundsVolume() {
		return soundVolume;
	}

	public synchronized void setEffectsVolume(float volume) {
		effectsVolume = volume;
	}

	public synchronized Float getEffectsVolume() {
		return effectsVolume;
	}

	public synchronized void mute() {
		muted = true;
	}

	public synchronized void unmute() {
		muted = false;
	}

	/** Stops the music if it is this one. */
	public synchronized void realesSound(int resId) {
		preloaded.remove(resId);
		if (playingSound != null && playingSound == resId) stopSound();
	}

	/** Stops the music and forgets the preloaded sounds; volumes and mute stay. */
	public synchronized void realesAllSounds() {
		preloaded.clear();
		stopSound();
	}

	private void stopSound() {
		playingSound = null;
		looping = false;
		paused = false;
	}

	/** The music's resource id, null if none. */
	public synchronized Integer getPlayingSound() {
		return playingSound;
	}

	public synchronized boolean isSoundLooping() {
		return looping;
	}

	public synchronized boolean isSoundPaused() {
		return paused;
	}

	public synchronized boolean isMuted() {
		return muted;
	}
}
