/*
 * Covers the comic shown before level 1: three panels and their captions fade and slide in one
 * after another, then the game loads. One test only lets time pass; the other taps through every
 * step. The setup reaches the comic from a fresh start, where Play on the map starts level 1.
 */
package com.velravo.gmf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velravo.gmf.Phone;
import com.velravo.gmf.ui.comix.ComixController;
import com.velravo.gmf.ui.game.GameController;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land")
public class ComixTest {
	/**
	 * Where each caption comes to rest, for panels 0 to 2, in the parent's coordinates.
	 */
	private static final float[][] CAPTION_ENDS = { { 240, 160 }, { 320, 40 }, { 210, 240 } };
	private Phone phone;

	@Before
	public void toComix() {
		phone = Phone.start();
		phone.waitSeconds(3);
		phone.tapButton("Play_Button_0000.png");
		phone.waitSeconds(1);
		phone.tapButton("button_play_0000.png");
		// After 0.1 s the comic is already the running scene.
		phone.waitSeconds(0.1);
		assertTrue(CCDirector.sharedDirector().getRunningScene() instanceof ComixController);
	}

	private int opacity(String frame) {
		return ((CCSprite) phone.find(frame)).getOpacity();
	}

	/** Panel i and its caption are shown whole, the caption at its place. */
	private void assertStepDone(int i) {
		assertEquals(255, opacity("comic_0" + i + ".png"));
		assertEquals(255, opacity("comic_text_eng_0" + i + ".png"));
		CGPoint caption = phone.find("comic_text_eng_0" + i + ".png").getPosition();
		assertEquals(CAPTION_ENDS[i][0], caption.x, 0.5);
		assertEquals(CAPTION_ENDS[i][1], caption.y, 0.5);
	}

	@Test
	public void panelsAnimateInTurnThenTheGameLoads() {
		phone.waitSeconds(1);
		int captionOpacity = opacity("comic_text_eng_00.png");
		// One second in, the first caption is part way through its fade.
		assertTrue(captionOpacity > 0 && captionOpacity < 255);
		// At 2.2 s the first step is done, and panel 1 has not started.
		phone.waitSeconds(1.2);
		assertStepDone(0);
		assertEquals(0, opacity("comic_01.png"));
		// At 12.2 s all three steps are done, but the comic stays until it is tapped or more time
		// passes.
		phone.waitSeconds(10);
		assertStepDone(1);
		assertStepDone(2);
		assertTrue(CCDirector.sharedDirector().getRunningScene() instanceof ComixController);
		// At 15.7 s the game has replaced it.
		phone.waitSeconds(3.5);
		assertTrue(CCDirector.sharedDirector().getRunningScene() instanceof GameController);
	}

	@Test
	public void tapsFinishEachStepAndOneMoreStartsTheGame() {
		for (int i = 0; i < 3; i++) {
			// Each tap finishes the current step at once: full opacity, with the caption at its
			// end point.
			phone.tap(240, 160);
			assertStepDone(i);
		}
		assertTrue(CCDirector.sharedDirector().getRunningScene() instanceof ComixController);
		// A fourth tap, after the last step, starts the game.
		phone.tap(240, 160);
		assertTrue(CCDirector.sharedDirector().getRunningScene() instanceof GameController);
	}
}
