/*
 * Robolectric tests that drive the game scene through a simulated phone, covering the shop, the
 * pause panel, level completion, hints, lightning and the final comix. Each test calls startLevel,
 * which starts the app, puts money and level into the shared AppModel and loads the game scene
 * through Loader. The tests then press screen points or buttons found by frame name and check the
 * node tree, the model and the text dump from phone.show(). The helpers share the phone field,
 * which startLevel sets, so startLevel must run before any of them. Walking is done by holding the
 * right-hand point (440, 40).
 */
package com.velravo.gmf.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velravo.gmf.Phone;
import com.velravo.gmf.domain.Weapon;
import com.velravo.gmf.ui.finalComix.FinalComixController;
import com.velravo.gmf.ui.game.elements.box.Box;
import com.velravo.gmf.ui.loader.Loader;
import com.velravo.gmf.ui.loader.LoaderController;
import com.velravo.gmf.ui.menu.MenuController;
import com.velravo.gmf.ui.shared.AppModel;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The game scene's shop, pause panel, level complete, hints, lightning and final comix. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land")
public class GameScenesTest {
	/**
	 * Phone from the latest Phone.start(); set by startLevel and replaced by the relaunch in the
	 * level-complete test.
	 */
	private Phone phone;

	/** From the menu, loads the level the way the level map does. */
	private GameController startLevel(int level, int money) {
		phone = Phone.start();
		// The three-second wait lets the app reach the menu before the model is changed under it.
		phone.waitSeconds(3);
		AppModel.sharedAppModel().setMoney(money);
		// Unlocking exactly the level being played keeps it reachable; the level-complete test
		// relies on this being raised by one on completion.
		AppModel.sharedAppModel().setUnlockedLevel(level);
		AppModel.sharedAppModel().currentLevel = level;
		// game() then waits for the loader to hand over to the new scene.
		Loader.load(LoaderController.SCENE_GAME);
		return game();
	}

	private GameController game() {
		phone.waitSeconds(3);
		// The cast fails with ClassCastException if the loader has not finished within the wait.
		return (GameController) CCDirector.sharedDirector().getRunningScene();
	}

	/** Frees the farmers as their boxes do, then walks the last metres of the level. */
	private void finishLevel(GameController game, boolean freeFarmers) {
		if (freeFarmers) {
			for (Box box : game.model.level.boxes) {
				// Boxes whose initContentType is 5 hold farmers; calling onFarmerFree directly
				// frees them without shooting the boxes open.
				if (box.initContentType == 5) game.onFarmerFree(box);
			}
		}
		// A length of 0.01 puts the end just ahead, so the half second of walking below reaches
		// it.
		game.model.level.length = 0.01f;
		phone.down(440, 40);
		phone.waitSeconds(0.5);
		phone.up(440, 40);
		// The second after release gives the end-of-level check time to show its panel.
		phone.waitSeconds(1);
	}

	/** The first number label on the sprite showing the frame, or else on its button. */
	private String label(String frame) {
		CCNode node = phone.find(frame);
		// A childless node is the sprite inside a button, so the label is looked for on the button
		// itself.
		if (node.getChildren() == null) node = node.getParent();
		for (CCNode child : node.getChildren()) {
			if (child instanceof CCLabelAtlas) return ((CCLabelAtlas) child).getString();
		}
		return null;
	}

	/** The HUD's number at x: 417 is the money, 245 the ammo. */
	private String hud(int x) {
		for (CCNode child : ((GameController) CCDirector.sharedDirector().getRunningScene()).view.getChildren()) {
			// The x is compared exactly against the label's position, so the HUD layout must keep
			// these positions to the pixel.
			if (child instanceof CCLabelAtlas && child.getPositionRef().x == x) return ((CCLabelAtlas) child).getString();
		}
		return null;
	}

	@Test
	public void saloonSellsAndDoneUpdatesTheHud() {
		GameController game = startLevel(2, 600);
		phone.down(440, 40);
		// Walks for at most 30 half-second steps (15 s), stopping once the door is on screen and
		// at world x 400 or less, so it can be tapped.
		for (int i = 0; i < 30 && (phone.find("saloon_door_0000.png") == null
				|| Phone.toWorld(phone.find("saloon_door_0000.png")).x > 400); i++) {
			phone.waitSeconds(0.5);
		}
		phone.up(440, 40);
		// Half life makes the health offer appear; at full life the shop hides it.
		game.model.life = 0.5f;
		phone.tapButton("saloon_door_0000.png");
		phone.waitSeconds(1.5);
		assertNotNull("the door opens the shop", phone.find("shop_back.png"));
		assertNotNull(phone.find("store_element_revolver_0000.png"));
		// The revolver's ammo is read from the shop before buying, so the later checks are
		// relative to it.
		int ammo = Integer.parseInt(label("button_power_ammo_0000.png"));

		phone.tapButton("button_power_up_0000.png");
		phone.tapButton("button_ammo_0000.png");
		// The power-up costs 399 and an ammo pack 15: 600 - 399 - 15 = 186 left.
		assertEquals(600 - 399 - 15, game.model.money);
		assertNotNull(phone.find("star_0001.png"));
		// After one power-up the button shows the next price, and the first star appears.
		assertEquals("500", label("button_power_up_0000.png"));
		assertEquals(Integer.toString(ammo + 20), label("button_power_ammo_0000.png"));

		phone.tapButton("button_up_0000.png");
		assertNotNull(phone.find("store_element_shotgun_0000.png"));
		phone.tapButton("button_buy_0000.png");
		// The shotgun costs 150 here: 186 - 150 = 36.
		assertEquals(36, game.model.money);
		assertNotNull("the bought shotgun offers ammo", phone.find("button_ammo_0000.png"));
		phone.tapButton("button_power_up_0000.png");
		// The next power-up is priced at 530, so with 36 the tap changes nothing.
		assertEquals("530 is too much for 36", 36, game.model.money);

		phone.tapButton("button_up_0000.png");
		float life = game.model.life;
		phone.tapButton("button_buy_0000.png");
		assertEquals(16, game.model.money);
		// The health offer costs 20 and adds 0.25 life: 36 - 20 = 16.
		assertEquals(life + 0.25f, game.model.life, 0.001f);
		phone.tapButton("button_down_0000.png");
		assertNotNull(phone.find("store_element_shotgun_0000.png"));

		phone.tapButton("button_done_0000.png");
		phone.waitSeconds(0.5);
		assertNull(phone.find("shop_back.png"));
		// Closing the shop pushes its purchases to the HUD: money 16 and the revolver's ammo plus
		// the pack of 20.
		assertEquals("16", hud(417));
		assertEquals(Integer.toString(ammo + 20), hud(245));
		assertNotNull("the revolver's star on the HUD", phone.find("star_0001.png"));
		assertNotNull(game.model.weapons.get("shotgun"));
	}

	private void drag(CCNode knob, float dy) {
		CGPoint at = Phone.toWorld(knob);
		phone.down(at.x, at.y);
		for (int i = 1; i <= 10; i++) {
			// Ten intermediate moves let the knob follow the finger step by step before the
			// release at the final point.
			phone.move(at.x, at.y + dy * i / 10);
		}
		phone.up(at.x, at.y + dy);
	}

	@Test
	public void pausePanelSetsVolumesAndAutoSwitchThenContinuesOrAborts() {
		startLevel(2, 0);
		phone.tapButton("button_pause_0000.png");
		phone.waitSeconds(1);
		// Pausing pauses the looping game music, as the phone's dump reports.
		assertTrue(phone.show().contains("music fm_game looping paused"));
		drag(phone.find("volume_music.png").getChildren().get(0), -70);
		// The sound knob is dragged twice as far as the music knob: 70 px leaves music at 0.5 and
		// 140 px reaches the bottom.
		drag(phone.find("volume_sound.png").getChildren().get(0), -140);
		assertEquals(0.5f, SoundEngine.sharedEngine().getSoundsVolume(), 0.01f);
		assertEquals("at the bottom the effects are mute", 0f, SoundEngine.sharedEngine().getEffectsVolume(), 0f);
		// The square button toggles auto-switch, shown by the galka sprite and stored in AppModel.
		phone.tapButton("button_square.png");
		assertNotNull(phone.find("galka.png"));
		assertTrue(AppModel.sharedAppModel().isAutoSwitchWeapon);

		phone.tapButton("button_continue_0000.png");
		phone.waitSeconds(1);
		assertNull(phone.find("game_settings_back.png"));
		// Continuing resumes the music with the volumes just set.
		assertTrue(phone.show().contains("music fm_game looping, sound volume 0.5, effects volume 0.0"));

		phone.tapButton("button_pause_0000.png");
		phone.waitSeconds(1);
		// The system back key acts like the continue button.
		phone.back();
		phone.waitSeconds(1);
		assertNull("back continues", phone.find("game_settings_back.png"));

		phone.tapButton("button_pause_0000.png");
		phone.waitSeconds(1);
		assertNotNull("the panel shows the auto-switch kept", phone.find("galka.png"));
		phone.tapButton("button_abort_0000.png");
		phone.waitSeconds(3);
		// Abort goes back to the menu scene once the loader has run.
		assertTrue(CCDirector.sharedDirector().getRunningScene() instanceof MenuController);
	}

	@Test
	public void levelCompleteShowsStatsUnlocksSavesAndItsButtonsWork() {
		// Level 3 with 77 money; the money must come through the level unchanged.
		GameController game = startLevel(3, 77);
		phone.tap(240, 40);
		// One shot at the fire zone takes the revolver from 20 to 19.
		phone.waitSeconds(1);
		assertEquals("19", hud(245));
		finishLevel(game, false);
		// Reaching the end with caged farmers does not complete the level.
		assertNull("farmers still caged", phone.find("level_complete.png"));
		finishLevel(game, true);
		assertNotNull(phone.find("level_complete.png"));
		String shown = phone.show();
		// The quotes around the rest-money text match how the dump prints labels.
		for (String text : new String[] { "Collected money:", "Money spend:", "Time spend:", "Killed enemies:", "\"Rest money: $77\"" }) {
			assertTrue(text, shown.contains(text));
		}
		assertTrue(shown.contains("music fm_level_complete_loop looping"));
		// Completing level 3 unlocks level 4.
		assertEquals(4, AppModel.sharedAppModel().getUnlockedLevel());

		phone.tapButton("button_replay_0000.png");
		game = game();
		assertEquals(3, AppModel.sharedAppModel().currentLevel);
		// Replay reloads the ammo as it was at the start of the level, so the one shot is undone.
		assertEquals("replay starts from the kept ammo", "20", hud(245));
		phone.tap(240, 40);
		phone.waitSeconds(1);
		assertEquals("19", hud(245));
		finishLevel(game, true);
		phone.tapButton("button_next_0000.png");
		game = game();
		assertEquals(4, AppModel.sharedAppModel().currentLevel);
		// Next carries the ammo and money from the completed level: 19 rounds and 77 money.
		assertEquals("19", hud(245));
		assertEquals("77", hud(417));
		finishLevel(game, true);
		phone.tapButton("button_menu_0000.png");
		phone.waitSeconds(3);
		assertTrue(CCDirector.sharedDirector().getRunningScene() instanceof MenuController);

		// A fresh start reads back what was saved, so these checks show that completion persisted
		// the unlocked level, money and ammo.
		phone = Phone.start();
		phone.waitSeconds(3);
		phone.tap(232, 20);
		phone.waitSeconds(2);
		// Splitting the dump on the frame name and subtracting one counts how often the frame
		// occurs.
		assertEquals("levels 1-5 open", 7, phone.show().split("point_close.png").length - 1);
		assertEquals(77, AppModel.sharedAppModel().getMoney());
		Weapon revolver = AppModel.sharedAppModel().getWeapons().get("revolver");
		assertEquals(19, revolver.ammoCount);
	}

	@Test
	public void levelOneShowsTheFireHintAndPopups() {
		GameController game = startLevel(1, 0);
		String shown = phone.show();
		// Level 1 shows the fire hint and two pop-up hints as soon as it loads.
		for (String text : new String[] { "TAP HERE TO FIRE", "These boxes may", "Get close enough to the" }) {
			assertTrue(text, shown.contains(text));
		}
		phone.tap(240, 40);
		// The first shot hides the fire hint.
		assertFalse(phone.show().contains("TAP HERE TO FIRE"));

		Box cage = game.model.level.boxes.get(1);
		phone.down(440, 40);
		// Walks frame by frame (at most 600 frames, about 10 s) until the cage's right edge
		// reaches x 160, the player's x.
		for (int i = 0; i < 600 && Phone.toWorld(cage).x + cage.getContentSize().width / 2 > 160; i++) {
			phone.waitSeconds(1 / 60.0);
		}
		phone.up(440, 40);
		// The wait covers the box opening, the farmer's hint and the gate animation.
		phone.waitSeconds(2.5);
		shown = phone.show();
		assertTrue(shown.contains("Here you can buy recharge or"));
		assertTrue("the freed farmer's hint", shown.contains("Perfect, now it's time"));
		assertNotNull("the gate opens", phone.find("barrier_open.png"));
	}

	@Test
	public void levelTenFlashesLightning() {
		GameController game = startLevel(10, 0);
		// Parallax layer 2 holds the lightning sprites.
		CCNode layer = game.view.parallax.getChild(2);
		// One that began while loading is waited out; a flash that never goes fails below.
		for (int i = 0; i < 60 && !flash(layer).equals("gone"); i++) phone.waitSeconds(1 / 60.0);
		String frames = "";
		// Samples once per frame for at most 610 frames, just over 10 s, stopping when a flash has
		// ended.
		for (int i = 0; i < 610 && !frames.endsWith("gone"); i++) {
			phone.waitSeconds(1 / 60.0);
			String flash = flash(layer);
			// A frame is recorded only when it differs from the last one recorded, and a leading
			// "gone" is skipped. Sampling gone, gone, flash_0001, flash_0001, flash_0002,
			// flash_0003, gone therefore yields the expected string.
			if (!frames.endsWith(flash) && (frames.length() > 0 || !flash.equals("gone"))) frames += flash;
		}
		assertEquals("a flash comes within 10 s, animates and goes", "flash_0001.pngflash_0002.pngflash_0003.pnggone", frames);
	}

	/**
	 * Returns the frame name of the last child whose frame starts with "flash", or "gone" if none
	 * does; every child of the layer must be a CCSprite.
	 */
	private static String flash(CCNode layer) {
		String flash = "gone";
		for (CCNode child : layer.getChildren()) {
			String frame = ((CCSprite) child).displayedFrame().getName();
			if (frame.startsWith("flash")) flash = frame;
		}
		return flash;
	}

	@Test
	public void levelTwelveEndsInTheFinalComixAndItsMenuButton() {
		GameController game = startLevel(12, 0);
		// Finishing level 12 leads to the final comix instead of the level-complete panel.
		finishLevel(game, true);
		phone.waitSeconds(2);
		assertTrue(CCDirector.sharedDirector().getRunningScene() instanceof FinalComixController);
		assertNotNull(phone.find("final_comic.png"));
		// The menu button is not there at first; it appears with the credits.
		assertNull(phone.find("button_menu_0000.png"));
		// Eleven seconds lets the credits fade in to full opacity before the dump is checked.
		phone.waitSeconds(11);
		String shown = phone.show();
		assertTrue(shown.contains("\"Idea & Scenario: Ivan Petrov\" at (182,240) opacity 255"));
		assertTrue(shown.contains("music fm_menu_background looping"));
		phone.tapButton("button_menu_0000.png");
		phone.waitSeconds(3);
		assertTrue(CCDirector.sharedDirector().getRunningScene() instanceof MenuController);
	}
}
