/*
 * Follows a fresh start through each stage: the Android intro image, then the splash, the loader
 * and the main menu. Each waitSeconds call is timed so that a scene change can be caught on the
 * exact frame where it happens.
 */
package com.velravo.gmf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.velravo.gmf.ui.loader.LoaderController;
import com.velravo.gmf.ui.menu.MenuController;
import com.velravo.gmf.ui.splash.SplashController;

import org.cocos2d.nodes.CCDirector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Runs on the 480x320 landscape configuration that Phone's design coordinates use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land")
public class StartTest {

	@Test
	public void startShowsIntroSplashLoaderThenMenuWithMusic() {
		Phone phone = Phone.start();
		assertTrue(phone.show().contains("ImageView intro image"));
		assertTrue(CCDirector.sharedDirector().getRunningScene() instanceof SplashController);
		assertNotNull(phone.find("logo.png"));

		// 0.1 s is 6 frames.
		phone.waitSeconds(0.1);
		assertFalse("the intro image goes on the splash's first tick", phone.show().contains("ImageView"));

		// After 2.0 s in total the splash is still showing.
		phone.waitSeconds(1.9);
		assertTrue(CCDirector.sharedDirector().getRunningScene() instanceof SplashController);
		// One more frame brings the loader, so the switch happens on the first frame after 2 s.
		phone.waitSeconds(1 / 60.0);
		assertTrue(CCDirector.sharedDirector().getRunningScene() instanceof LoaderController);
		assertNotNull(phone.find("loader_background.png"));

		phone.waitSeconds(1);
		assertTrue(CCDirector.sharedDirector().getRunningScene() instanceof MenuController);
		for (String frame : new String[] { "menu_main.png", "MENU_Plashka.png", "Left_Button_Menu_0000.png",
				"Play_Button_0000.png", "Right_Button_Menu_0000.png", "atlases/menu/facebook_like_button1.png" }) {
			assertNotNull(frame, phone.find(frame));
		}
		// The main page sits at x 0, within half a point, when the menu opens.
		assertEquals(0f, Phone.toWorld(phone.find("menu_main.png")).x, 0.5f);
		assertTrue(phone.show().contains("music fm_menu_background looping"));
	}
}
