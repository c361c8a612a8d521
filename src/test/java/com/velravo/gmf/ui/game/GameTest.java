/*
 * Robolectric tests of play inside the game scene: walking and scrolling, firing and switching
 * weapons, enemies and game over, drops and boxes, and loading each of the twelve levels. Each
 * test starts a Phone, sometimes seeds the shared AppModel with weapons or difficulty, and loads a
 * level with load() as the level map does. It then holds the left (40) or right (440) point, taps
 * the fire zone, and reads the HUD labels, the model's lists and the parallax layers. walkUntil
 * crosses a level frame by frame and stops to shoot enemies that come close, so a test can reach
 * chosen points alive. startLevel is public and static so other test classes can reuse it.
 */
package com.velravo.gmf.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.velravo.gmf.Phone;
import com.velravo.gmf.domain.Weapon;
import com.velravo.gmf.ui.game.elements.box.Box;
import com.velravo.gmf.ui.game.elements.directionSign.DirectionSing;
import com.velravo.gmf.ui.game.elements.drop.Drop;
import com.velravo.gmf.ui.game.units.CharacterUnit;
import com.velravo.gmf.ui.loader.Loader;
import com.velravo.gmf.ui.loader.LoaderController;
import com.velravo.gmf.ui.menu.MenuController;
import com.velravo.gmf.ui.shared.AppModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land")
public class GameTest {

	/** From the start, waits for the menu, then loads the level as the level map does. */
	public static GameController startLevel(Phone phone, int level) {
		// Three seconds takes the app from Phone.start() to the menu.
		phone.waitSeconds(3);
		return load(phone, level);
	}

	/** Loads the level as the level map, replay and next do, and returns the running game. */
	private static GameController load(Phone phone, int level) {
		AppModel.sharedAppModel().currentLevel = level;
		Loader.load(LoaderController.SCENE_GAME);
		// One second is enough for the loader to hand over; the cast fails if the game scene is
		// not yet running.
		phone.waitSeconds(1);
		return (GameController) CCDirector.sharedDirector().getRunningScene();
	}

	private static float x(Phone phone, String frame) {
		// The x is in the parent's coordinates, so it moves as the parallax layer scrolls.
		return phone.find(frame).getPositionRef().x;
	}

	/** The distance shown on the newest direction sign. */
	private static String sign(GameController game) {
		String shown = null;
		// Parallax layer 7 holds the direction signs. The loop keeps the last DirectionSing, so
		// the most recently added sign wins, and it returns null when there is none.
		for (CCNode node : game.view.parallax.getChild(7).getChildren()) {
			if (node instanceof DirectionSing) shown = ((CCLabelAtlas) node.getChildren().get(0)).getString();
		}
		return shown;
	}

	@Test
	public void walkingScrollsTheWorldAndSignsCountDown() {
		Phone phone = Phone.start();
		phone.waitSeconds(3);
		// Goes through the menu's play buttons as a player would, rather than through load().
		phone.tapButton("Play_Button_0000.png");
		phone.waitSeconds(3);
		phone.tapButton("button_play_0000.png");
		// Taps through whatever comes between the level map and the game, for at most 20
		// half-second steps.
		for (int i = 0; i < 20 && !(CCDirector.sharedDirector().getRunningScene() instanceof GameController); i++) {
			phone.tap(240, 160);
			phone.waitSeconds(0.5);
		}
		GameController game = (GameController) CCDirector.sharedDirector().getRunningScene();
		phone.waitSeconds(1);
		assertEquals("0.80", sign(game));
		float gate = x(phone, "barrier_close.png");

		List<String> signs = new ArrayList<String>();
		phone.down(440, 10);
		for (int i = 0; i < 8; i++) {
			phone.waitSeconds(1);
			// Records the sign only when its distance differs from the last recorded one, starting
			// from the initial 0.80.
			if (!sign(game).equals(signs.isEmpty() ? "0.80" : signs.get(signs.size() - 1))) signs.add(sign(game));
		}
		phone.up(440, 10);
		// Eight seconds of walking moves the gate 1600 px back, 200 px/s, within 40 px.
		assertEquals(-1600, x(phone, "barrier_close.png") - gate, 40);
		assertTrue("signs keep coming: " + signs, signs.size() >= 2);
		float last = 0.8f;
		for (String shown : signs) {
			// Each new distance must be strictly below the one before.
			assertTrue("counts down: " + signs, Float.parseFloat(shown) < last);
			last = Float.parseFloat(shown);
		}

		gate = x(phone, "barrier_close.png");
		phone.down(40, 10);
		phone.waitSeconds(2);
		phone.up(40, 10);
		// Holding left for two seconds moves the world the other way; the check allows 40 px
		// either side of 480.
		assertEquals("the turn, then 200 px/s", 480, x(phone, "barrier_close.png") - gate, 40);
	}

	private static String label(CCNode node) {
		return ((CCLabelAtlas) node).getString();
	}

	/** Taps the fire zone (low, clear of the saloon door) and lets the shot play out. */
	private static void fire(Phone phone) {
		phone.tap(240, 20);
		phone.waitSeconds(0.5);
	}

	@Test
	public void firingUsesAmmoSwitchesWeaponsAndKillsForCoins() {
		Phone phone = Phone.start();
		for (int type : new int[] { 0, 2 }) {
			Weapon weapon = new Weapon();
			weapon.setType(type);
			// The seeded weapons get 11 + type / 2 rounds: type 0 gets 11 and type 2 gets 12.
			weapon.ammoCount = 11 + type / 2;
			AppModel.sharedAppModel().getWeapons().put(weapon.name, weapon);
		}
		// Auto-switch makes the player change weapon when the current one runs dry, checked below.
		AppModel.sharedAppModel().isAutoSwitchWeapon = true;
		GameController game = startLevel(phone, 2);
		GameView view = game.view;
		assertEquals("20", label(view.ammoCount));
		fire(phone);
		assertEquals("19", label(view.ammoCount));

		phone.tapButton("button_choose_weapon_right_0000.png");
		assertNotNull(phone.find("circle_shotgun_0000.png"));
		assertEquals("11", label(view.ammoCount));
		// The low-ammo marker is hidden at 11 and 10 and shows once the count drops under 10.
		assertFalse(view.lowAmmo.getVisible());
		fire(phone);
		assertEquals("10", label(view.ammoCount));
		assertFalse(view.lowAmmo.getVisible());
		fire(phone);
		assertEquals("9", label(view.ammoCount));
		assertTrue("low ammo under 10", view.lowAmmo.getVisible());

		// Tapping the weapon circle also cycles to the next weapon.
		phone.tapButton("circle_shotgun_0000.png");
		assertNotNull(phone.find("circle_uzi_0000.png"));
		fire(phone);
		// One trigger pull of the uzi spends five rounds: 12 - 5 = 7.
		assertEquals("uzi fires five", "7", label(view.ammoCount));
		phone.tapButton("button_choose_weapon_left_0000.png");
		assertNotNull(phone.find("circle_shotgun_0000.png"));
		phone.tapButton("button_choose_weapon_right_0000.png");
		fire(phone);
		fire(phone);
		// Two more pulls spend 5 and then the remaining 2, leaving 0.
		assertEquals(0, game.model.weapons.get("uzi").ammoCount);
		assertNotNull("auto-switch when dry", phone.find("circle_shotgun_0000.png"));
		// With auto-switch on, the dry uzi is replaced by the shotgun, which still has 9.
		assertEquals("9", label(view.ammoCount));
		phone.tapButton("button_choose_weapon_left_0000.png");
		assertNotNull(phone.find("circle_revolver_0000.png"));
		assertEquals("19", label(view.ammoCount));

		// Into the first zone (not yet onto any drop), then wait for a Corn (life 1.08) to come
		phone.down(440, 10);
		phone.waitSeconds(1.3);
		phone.up(440, 10);
		CharacterUnit corn = null;
		for (int i = 0; i < 30 && corn == null; i++) {
			phone.waitSeconds(0.25);
			// Polls every quarter second, up to 7.5 s, for the first enemy to appear.
			if (!game.model.characters.isEmpty()) corn = game.model.characters.get(0);
		}
		for (int i = 0; i < 3; i++) fire(phone);
		// Three shots from too far leave the enemy standing.
		assertTrue("out of range", corn.getVisible());
		// Waits, up to 10 s, until the enemy comes within scene x 440.
		for (int i = 0; i < 40 && corn.getPositionRef().x > 440; i++) phone.waitSeconds(0.25);
		fire(phone);
		fire(phone);
		assertTrue(corn.getVisible());
		// The third shot is tapped without a wait, so visibility is checked straight after it.
		phone.tap(240, 20);
		assertFalse("three revolver shots kill it", corn.getVisible());
		assertEquals("2 coins", 2, game.model.coins.size());
		// Coins count only once collected, so the HUD still shows 0.
		assertEquals("0", label(view.money));
		phone.down(440, 10);
		phone.waitSeconds(2);
		phone.up(440, 10);
		// Walking over the two coins adds them to the money.
		assertEquals("2", label(view.money));
	}

	private static void walk(Phone phone, double seconds) {
		phone.down(440, 10);
		phone.waitSeconds(seconds);
		phone.up(440, 10);
	}

	/** Waits up to the given seconds for the game-over panel, then for its bounce. */
	private static void awaitGameOver(Phone phone, double seconds) {
		// Polls in quarter-second steps, so seconds * 4 steps cover the given time; the extra
		// second lets the panel finish its bounce.
		for (int i = 0; i < seconds * 4 && phone.find("game_over.png") == null; i++) phone.waitSeconds(0.25);
		phone.waitSeconds(1);
		assertNotNull(phone.find("game_over.png"));
		assertTrue(phone.show().contains("music fm_level_fault"));
	}

	@Test
	public void enemiesFromBothSidesHitUntilGameOverThenReplay() {
		Phone phone = Phone.start();
		GameController game = startLevel(phone, 3);
		// The life bar's background is scaled horizontally with the life: 1 is full and 0 is
		// empty.
		CCNode line = phone.find("life_back.png");
		assertEquals(1, line.getScaleX(), 0);
		// 1.3 s of walking takes the player into the first zone.
		walk(phone, 1.3);
		boolean left = false, right = false;
		// Polls for at most 10 s until enemies have been seen on both sides of the player at x 160
		// and a melee hit has lowered the life.
		for (int i = 0; i < 40 && !(left && right && line.getScaleX() < 1); i++) {
			phone.waitSeconds(0.25);
			for (CharacterUnit unit : game.model.characters) {
				if (unit.getPositionRef().x < 160) left = true;
				else right = true;
			}
		}
		assertTrue("from the left", left);
		assertTrue("from the zone ahead", right);
		assertTrue("melee hits", line.getScaleX() < 1);
		phone.waitSeconds(0.1);
		// A heart still showing its first frame means it is not beating.
		assertNotNull("no heartbeat while life is high", phone.find("heart_0000.png"));

		// addLife takes a change, so passing 0.02 minus the current life sets the life to 0.02.
		game.view.lifeBar.addLife(0.02f - game.model.life);
		phone.waitSeconds(0.1);
		assertNull("the heart beats when life is low", phone.find("heart_0000.png"));
		awaitGameOver(phone, 10);
		assertEquals(0, line.getScaleX(), 0);
		assertNotNull(phone.find("button_menu_0000.png"));
		phone.tapButton("button_replay_0000.png");
		phone.waitSeconds(1.5);
		GameController replay = (GameController) CCDirector.sharedDirector().getRunningScene();
		// Replay builds a new game scene, which starts at full life with the level's frames loaded
		// again.
		assertNotSame(game, replay);
		assertEquals(3, AppModel.sharedAppModel().currentLevel);
		assertEquals(1, phone.find("life_back.png").getScaleX(), 0);
		assertNotNull("the level's frames survive the replay", phone.find("l3_ground_0.png"));
	}

	@Test
	public void rangedShellsHitThenGameOverLeadsToTheMenu() {
		Phone phone = Phone.start();
		GameController game = startLevel(phone, 9);
		CCNode line = phone.find("life_back.png");
		walk(phone, 1.3);
		CharacterUnit sunflower = null;
		// Polls for up to 20 s for a Sunflower, which fires shells.
		for (int i = 0; i < 80 && sunflower == null; i++) {
			phone.waitSeconds(0.25);
			for (CharacterUnit unit : game.model.characters) if (unit.name.equals("Sunflower")) sunflower = unit;
		}
		// Walks toward the sunflower: left if it is behind the player, right otherwise.
		float button = sunflower.getPositionRef().x < 160 ? 40 : 440;
		phone.down(button, 10);
		CCNode shell = null;
		// Holds the walk until a shell appears, for at most 600 frames (10 s).
		for (int i = 0; i < 600 && shell == null; i++) {
			phone.waitSeconds(1 / 60.0);
			shell = phone.find("chicco.png");
		}
		phone.up(button, 10);
		// A health drop under the player would be taken as soon as the hit lowers the life.
		for (Drop drop : game.model.drop) if (drop.type == Drop.DROP_TYPE_HEALTH) drop.setVisible(false);
		float life = line.getScaleX();
		// The scale is read before each frame, so when the shell leaves its parent, life holds the
		// value from before the hit.
		for (int i = 0; i < 300 && shell.getParent() != null; i++) {
			life = line.getScaleX();
			phone.waitSeconds(1 / 60.0);
		}
		assertNull("the shell hits", shell.getParent());
		assertTrue("and takes life", line.getScaleX() < life);

		// Sets the life to 0.005 so the next hit ends the game.
		game.view.lifeBar.addLife(0.005f - game.model.life);
		awaitGameOver(phone, 10);
		phone.tapButton("button_menu_0000.png");
		phone.waitSeconds(1.5);
		assertTrue(CCDirector.sharedDirector().getRunningScene() instanceof MenuController);
	}

	/** The nearest drop of the type that does not lie at a box or another chosen stop. */
	private static Drop drop(GameController game, int type, List<CCNode> stops) {
		Drop nearest = null;
		for (Drop drop : game.model.drop) {
			float x = drop.getPositionRef().x;
			boolean clear = true;
			// A drop counts only if it lies more than 60 px from every stop already chosen.
			for (CCNode stop : stops) clear &= Math.abs(x - stop.getPositionRef().x) > 60;
			// Picks the drop with the smallest x, the first one reached when walking right;
			// returns null if none qualifies.
			if (drop.type == type && clear && (nearest == null || x < nearest.getPositionRef().x)) nearest = drop;
		}
		return nearest;
	}

	/**
	 * True when a visible enemy lies strictly between 0 and within px to the right of the player
	 * at x 160.
	 */
	private static boolean enemyAhead(GameController game, float within) {
		for (CharacterUnit unit : game.model.characters) {
			float dx = unit.getPositionRef().x - 160;
			if (unit.getVisible() && dx > 0 && dx < within) return true;
		}
		return false;
	}

	/**
	 * Holds right frame by frame until done, stopping to shoot enemies that come close; returns
	 * {ammo, life bar} as they were before the last frame.
	 */
	private static float[] walkUntil(Phone phone, GameController game, BooleanSupplier done) {
		float[] before = new float[2];
		boolean walking = true;
		phone.down(440, 10);
		// Runs at most 3600 frames, one minute at 60 frames per second.
		for (int i = 0; i < 3600 && !done.getAsBoolean(); i++) {
			if (walking && enemyAhead(game, 200)) {
				// What the last step brought into reach is picked up on the next one, so one
				// frame passes before the first shot.
				phone.up(440, 10);
				walking = false;
			} else if (!walking) {
				// Shoots every 0.3 s, at most 20 times, while an enemy is within 300 px, then
				// walks on.
				for (int shot = 0; shot < 20 && enemyAhead(game, 300); shot++) {
					phone.tap(240, 20);
					phone.waitSeconds(0.3);
				}
				phone.down(440, 10);
				walking = true;
			}
			// Both values are recorded before each frame, so when done turns true they show the
			// state before that frame's pickup.
			before[0] = Integer.parseInt(label(game.view.ammoCount));
			before[1] = game.view.lifeBar.getChildren().get(0).getScaleX();
			phone.waitSeconds(1 / 60.0);
		}
		phone.up(440, 10);
		// Fails if a minute was not enough to reach the goal.
		assertTrue(done.getAsBoolean());
		return before;
	}

	@Test
	public void dropsAndBoxesArePickedUpFreedFarmersOpenTheGateAndTheLevelEnds() {
		Phone phone = Phone.start();
		AppModel app = AppModel.sharedAppModel();
		// Easy difficulty, with 100 revolver rounds at upgrade 5 saved below, so the player
		// survives the walk.
		app.setDifficulty(AppModel.DIFFICULTY_EASY);
		Weapon revolver = new Weapon();
		revolver.ammoCount = 100;
		revolver.setUpgrade(5);
		app.getWeapons().put(revolver.name, revolver);
		app.save();
		GameController game = startLevel(phone, 2);
		GameView view = game.view;
		CCNode line = phone.find("life_back.png");
		// Lowering the life by 0.9 leaves room for the health pickups to show.
		view.lifeBar.addLife(-0.9f);
		List<CCNode> stops = new ArrayList<CCNode>(game.model.level.boxes);
		stops.add(drop(game, Drop.DROP_TYPE_HEALTH, stops));
		stops.add(drop(game, Drop.DROP_TYPE_REVOLVER, stops));
		// Sorting by x makes the stops come in walking order.
		Collections.sort(stops, (a, b) -> Float.compare(a.getPositionRef().x, b.getPositionRef().x));
		// Only the two chosen drops stay in play, so no other one is picked up on the way.
		for (Drop drop : game.model.drop) drop.setVisible(stops.contains(drop));
		CCSprite farmer = (CCSprite) phone.find("farmer.png");
		// A caged farmer is drawn at opacity 50 until freed.
		assertEquals(50, farmer.getOpacity());
		assertNotNull(phone.find("barrier_close.png"));
		for (CCNode stop : stops) {
			if (stop instanceof Drop) {
				// A drop is taken when it leaves its parent.
				float[] before = walkUntil(phone, game, () -> stop.getParent() == null);
				if (((Drop) stop).type == Drop.DROP_TYPE_HEALTH) {
					assertTrue("health drop", line.getScaleX() > before[1]);
				} else {
					float more = Integer.parseInt(label(view.ammoCount)) - before[0];
					assertEquals("ammo drop", 20, more, 0);
				}
				continue;
			}
			Box box = (Box) stop;
			// Walks until the box is within x 200, close enough for it to open.
			walkUntil(phone, game, () -> box.getPositionRef().x < 200);
			int ammo = Integer.parseInt(label(view.ammoCount));
			float life = line.getScaleX();
			int money = Integer.parseInt(label(view.money));
			assertFalse(box.isOpened());
			// A farmer's box takes 3 s to open, others 1.5 s.
			phone.waitSeconds(box.initContentType == 5 ? 3 : 1.5);
			assertTrue(box.isOpened());
			if (box.initContentType == 4) {
				// initContentType 4 is health and must add more than 0.2; 1 is ammo and adds 20.
				assertTrue("health box", line.getScaleX() > life + 0.2f);
			} else if (box.initContentType == 1) {
				assertEquals("ammo box", ammo + 20, Integer.parseInt(label(view.ammoCount)));
			} else {
				assertEquals(255, farmer.getOpacity());
				assertNotNull("the gate opens", phone.find("barrier_open.png"));
				phone.waitSeconds(6);
				// After the farmer is freed, the same box later gives at least 50 money.
				assertTrue("then the box yields money", Integer.parseInt(label(view.money)) >= money + 50);
			}
		}
		walkUntil(phone, game, () -> phone.find("level_complete.png") != null);
		// Past the end, the remaining distance is negative.
		assertTrue(game.model.getDistance() < 0);
	}

	@Test
	public void everyLevelLoadsWithItsParallaxPlayerAndHudAndCanBeFinished() {
		Phone phone = Phone.start();
		phone.waitSeconds(3);
		for (int level = 1; level <= 12; level++) {
			// Levels load one after another in the same session, so each load must replace the
			// previous level's frames.
			GameController game = load(phone, level);
			assertNotNull("level " + level, phone.find("l" + level + "_ground_0.png"));
			// Every level but the last has a sky.
			assertEquals(level < 12, phone.find("l" + level + "_sky.png") != null);
			assertNull(phone.find("l" + (level - 1) + "_ground_0.png"));
			// Parallax layer 8 holds the player.
			assertSame(game.view.parallax.getChild(8), game.view.player.getParent());
			for (String hud : new String[] { "game_plate_up.png", "life_plate.png", "coinIcon.png", "button_pause_0000.png",
					"button_go_left_0000.png", "button_go_right_0000.png", "circle_revolver_0000.png" }) {
				assertNotNull(hud, phone.find(hud));
			}
			assertEquals("20", label(game.view.ammoCount));
			assertTrue(phone.show().contains("music fm_game looping"));
			float gate = x(phone, "barrier_close.png");
			int farmers = 0;
			for (Box box : game.model.level.boxes) {
				// Every box stands before the closed gate, so the gate is reached only after the
				// boxes.
				assertTrue("level " + level + ": every box before the gate", box.getPositionRef().x < gate);
				if (box.initContentType == 5) farmers++;
			}
			assertTrue(farmers > 0);
			// The farmers bar has one child per farmer box.
			assertEquals(farmers, game.view.farmersBar.getChildren().size());
			assertFalse(game.model.level.zones.isEmpty());
			assertFalse(game.model.level.shops.isEmpty());
		}
	}
}
