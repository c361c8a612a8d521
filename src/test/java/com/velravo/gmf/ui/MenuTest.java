/*
 * Covers the main menu: the sliding pages and their wraparound, the link buttons, the Play press
 * that opens the map through the loader, and the back key, which finishes the app. Pages are
 * located by their background sprites, and opened links are read from run's log.
 */
package com.velravo.gmf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velravo.gmf.Phone;
import com.velravo.gmf.ui.level.LevelController;
import com.velravo.gmf.ui.loader.LoaderController;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.sound.SoundEngine;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land")
public class MenuTest {
	/**
	 * The page order; Right moves one place up the list, and from the last page it wraps to the
	 * first.
	 */
	private static final String[] PAGES = { "menu_how_to_play.png", "menu_about.png", "menu_main.png",
			"menu_our_games.png" };
	private Phone phone;

	@Before
	public void toMenu() {
		phone = Phone.start();
		phone.waitSeconds(3);
	}

	private void assertPageShown(int page) {
		for (int i = 0; i < PAGES.length; i++) {
			float x = Phone.toWorld(phone.find(PAGES[i])).x;
			// The page shown sits at x 0; every other page is at least one screen width (480)
			// away.
			assertTrue(PAGES[i] + " at " + x, i == page ? x == 0 : x <= -480 || x >= 480);
		}
	}

	@Test
	public void slidesWrapAndQueueTaps() {
		phone.tapButton("Right_Button_Menu_0000.png");
		// The second tap comes while the first slide is still running and is queued; two slides
		// from main wrap round to the first page.
		phone.tapButton("Right_Button_Menu_0000.png");
		phone.waitSeconds(2.5);
		assertPageShown(0);
		phone.tapButton("Left_Button_Menu_0000.png");
		phone.waitSeconds(1.2);
		assertPageShown(3);
		phone.tapButton("Left_Button_Menu_0000.png");
		phone.waitSeconds(1.2);
		assertPageShown(2);
	}

	@Test
	public void likeAndGamesLinksOpenTheirPages() {
		assertEquals("> tap 420 290\nopened android.intent.action.VIEW http://www.facebook.com/studiopage\n",
				phone.run("tap 420 290"));
		// Only the like link opens something from the main page.
		assertEquals("the games link is off the last page", "> tap 100 280\n", phone.run("tap 100 280"));
		phone.tapButton("Right_Button_Menu_0000.png");
		phone.waitSeconds(1.2);
		assertEquals("> tap 100 280\nopened android.intent.action.VIEW http://www.studio.example\n",
				phone.run("tap 100 280"));
	}

	@Test
	public void playOpensTheLevelMapThroughTheLoader() {
		phone.down(232, 20);
		// Just pressing Play opens the loader after one frame, before release.
		phone.waitSeconds(1 / 60.0);
		assertTrue(CCDirector.sharedDirector().getRunningScene() instanceof LoaderController);
		phone.up(232, 20);
		phone.waitSeconds(1);
		assertTrue(CCDirector.sharedDirector().getRunningScene() instanceof LevelController);
	}

	@Test
	public void backLeavesTheAppAndReleasesEverything() {
		assertTrue(phone.run("back").contains("activity finished"));
		// After finishing, no scene is left running and no music is playing.
		assertNull(CCDirector.sharedDirector().getRunningScene());
		assertNull(SoundEngine.sharedEngine().getPlayingSound());
	}
}
