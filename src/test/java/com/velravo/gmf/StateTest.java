/*
 * Covers how the running game and menus come through Android lifecycle changes. Every test starts
 * at the menu with level 2 unlocked. The changes are a rotation, which keeps the scene object, and
 * a kill, which rebuilds everything from the saved bundle. The tests compare that bundle key by
 * key, check the pause/resume effect on the analytics session, the director and the sound, and
 * check that back is ignored while a scene is loading.
 */
package com.velravo.gmf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import java.util.Arrays;

import com.flurry.android.FlurryAgent;
import com.velravo.gmf.ui.game.GameController;
import com.velravo.gmf.ui.game.elements.drop.Drop;
import com.velravo.gmf.ui.level.LevelController;
import com.velravo.gmf.ui.level.LevelView;
import com.velravo.gmf.ui.loader.LoaderController;
import com.velravo.gmf.ui.shared.AppModel;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.sound.SoundEngine;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land")
public class StateTest {
	private Phone phone;

	/** Starts with levels 1 and 2 unlocked on easy and medium, and waits for the menu. */
	@Before
	public void toMenu() {
		phone = Phone.start();
		Phone.saveUnlocked(2, 2);
		phone.waitSeconds(3);
	}

	private CCScene scene() {
		return CCDirector.sharedDirector().getRunningScene();
	}

	/** Plays level 2 for a while: walks right and fires. */
	private GameController playLevelTwo() {
		// Tapping the point at (125,155) on the map selects level 2, which saveUnlocked made
		// available.
		phone.tapButton("Play_Button_0000.png");
		phone.waitSeconds(1);
		phone.tap(125, 155);
		phone.tapButton("button_play_0000.png");
		phone.waitSeconds(1);
		// The press is held 2 s and released before the tap, so the player has moved and fired
		// when the scene is returned.
		phone.down(440, 40);
		phone.waitSeconds(2);
		phone.up(440, 40);
		phone.tap(240, 40);
		return (GameController) scene();
	}

	private Bundle saved() {
		Bundle state = new Bundle();
		// Saves without pausing, so the test can read the live state while the game keeps running.
		phone.controller.saveInstanceState(state);
		return state;
	}

	@Test
	public void rotationKeepsTheSceneAndTheBackKeyGoesToIt() {
		CCScene game = playLevelTwo();
		View oldView = CCDirector.sharedDirector().getOpenGLView();
		phone.rotate();
		// Rotation builds a new GL view and attaches it, but the same scene object keeps running.
		assertSame(game, scene());
		View view = CCDirector.sharedDirector().getOpenGLView();
		assertNotSame(oldView, view);
		assertNotNull(view.getParent());
		// The first back key opens the pause panel; the second closes it again.
		phone.back();
		phone.waitSeconds(1);
		assertNotNull("the back key opens the pause panel", phone.find("button_continue_0000.png"));
		phone.back();
		phone.waitSeconds(1);
		assertNull("and in the panel it continues", phone.find("button_continue_0000.png"));
		assertSame(game, scene());
	}

	@Test
	public void killRestoresTheGameAsItWas() {
		GameController game = playLevelTwo();
		game.model.life = 0.6f;
		game.model.money = 35;
		Drop picked = game.model.drop.get(0);
		// Moves the drop to the player's x, keeping its own y, so the next frames count it as
		// picked up.
		picked.setPosition(game.view.player.getPositionRef().x, picked.getPositionRef().y);
		phone.waitSeconds(0.1);
		assertFalse("walked over, the drop is picked up", picked.getVisible());
		Bundle before = saved();
		phone.kill();
		phone.waitSeconds(0.1);
		assertTrue(scene() instanceof GameController);
		assertNotSame(game, scene());
		Bundle after = saved();
		// Every saved key must come back equal after the kill, so this catches any field that
		// restore does not bring back.
		for (String key : before.keySet()) {
			Object value = before.get(key);
			// Arrays are compared as text, since float[] equals only checks identity.
			if (value instanceof float[]) value = Arrays.toString((float[]) value);
			Object restored = after.get(key);
			if (restored instanceof float[]) restored = Arrays.toString((float[]) restored);
			if (key.startsWith("Parallax")) {
				// The last two fields are the last scroll step, not a position.
				value = value.toString().replaceAll("(;[^;]*){2}$", "");
				restored = restored.toString().replaceAll("(;[^;]*){2}$", "");
			}
			assertEquals(key, value, restored);
		}
		assertEquals(2, AppModel.sharedAppModel().currentLevel);
		// The money label shows the value set before the kill.
		assertTrue(phone.show().contains("CCLabelAtlas \"35\""));
	}

	@Test
	public void killRestoresTheMenuPageAndTheLevelMapSelection() {
		// From the main page, Right slides to the page listed last in MenuTest's PAGES.
		phone.tapButton("Right_Button_Menu_0000.png");
		phone.waitSeconds(1.2);
		phone.kill();
		phone.waitSeconds(1);
		assertEquals(0, Phone.toWorld(phone.find("menu_our_games.png")).x, 0.5);
		// The games link works only on that page, so getting "opened" shows the page really came
		// back.
		assertTrue(phone.run("tap 100 280").contains("opened"));

		phone.tapButton("Play_Button_0000.png");
		phone.waitSeconds(1);
		// Two taps on the difficulty button go from medium to hard and then to easy.
		phone.tap(240, 62);
		phone.tap(240, 62);
		phone.tap(125, 155);
		phone.kill();
		phone.waitSeconds(1);
		assertTrue(scene() instanceof LevelController);
		assertNotNull(phone.find("button_easy.png"));
		assertEquals(AppModel.DIFFICULTY_EASY, AppModel.sharedAppModel().difficulty);
		assertEquals(2, AppModel.sharedAppModel().currentLevel);
		// The marker is back on level 2's point at x 125.
		assertEquals(125, ((LevelView) scene().getChildren().get(0)).selectedCheckpoint.getPosition().x, 0.1);
	}

	@Test
	public void pauseStopsTheGameUntilResumeAndTheSessionFollows() {
		playLevelTwo();
		// The analytics session is open while the game runs.
		assertTrue(FlurryAgent.isSessionActive());
		// The press is never released, so the player is still moving when the game resumes.
		phone.down(440, 40);
		phone.waitSeconds(0.5);
		phone.pause();
		assertFalse(FlurryAgent.isSessionActive());
		assertTrue(CCDirector.sharedDirector().isPaused());
		assertTrue(SoundEngine.sharedEngine().isMuted());
		String frozen = phone.show();
		phone.waitSeconds(2);
		// Two seconds of frames while stopped change nothing in the scene, the views or the sound
		// line.
		assertEquals(frozen, phone.show());
		phone.resume();
		assertTrue(FlurryAgent.isSessionActive());
		assertFalse(SoundEngine.sharedEngine().isMuted());
		phone.waitSeconds(0.5);
		// After resume the held press moves the game on again.
		assertFalse(frozen.equals(phone.show()));
	}

	@Test
	public void backIsIgnoredWhileASceneLoads() {
		// Pressing Play at (232,20) starts the move to the loader; the back key comes before any
		// frame has run.
		phone.down(232, 20);
		phone.back();
		assertFalse(phone.activity().isFinishing());
		phone.up(232, 20);
		// One frame after release, the loader is running.
		phone.waitSeconds(1 / 60.0);
		assertTrue(scene() instanceof LoaderController);
		phone.waitSeconds(1);
		assertTrue(scene() instanceof LevelController);
	}
}
