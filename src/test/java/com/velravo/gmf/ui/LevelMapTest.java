/*
 * Covers the level map: which checkpoints open, selection with a moving marker, the difficulty
 * button, going back to the menu, and what Play starts. Each test opens the map from the menu with
 * levels unlocked per difficulty. Counts are read from the show() text, and the marker from the
 * first child of the running scene.
 */
package com.velravo.gmf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.velravo.gmf.Phone;
import com.velravo.gmf.ui.comix.ComixController;
import com.velravo.gmf.ui.game.GameController;
import com.velravo.gmf.ui.level.LevelView;
import com.velravo.gmf.ui.menu.MenuController;
import com.velravo.gmf.ui.shared.AppModel;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land")
public class LevelMapTest {
	private Phone phone;

	/** Opens the map with levels 1-3 unlocked on medium, 1-2 on easy and 1 on hard, as saved. */
	@Before
	public void toLevelMap() {
		phone = Phone.start();
		// The map opens on medium, where levels 1 to 3 are unlocked.
		Phone.saveUnlocked(2, 3);
		phone.waitSeconds(3);
		phone.tapButton("Play_Button_0000.png");
		phone.waitSeconds(1);
	}

	private int count(String frame) {
		// The limit -1 keeps empty pieces at the end, so the number of pieces minus one is the
		// number of times the name appears.
		return phone.show().split(frame, -1).length - 1;
	}

	private CGPoint marker() {
		CCNode view = CCDirector.sharedDirector().getRunningScene().getChildren().get(0);
		return ((LevelView) view).selectedCheckpoint.getPosition();
	}

	@Test
	public void unlockedPointsSelectAndLockedOnesDoNothing() {
		assertEquals(3, count("point_open.png"));
		// 3 open plus 9 closed makes 12 points.
		assertEquals(9, count("point_close.png"));
		// The marker starts on the highest unlocked level, 3, at x 200.
		assertEquals(200, marker().x, 0.1);
		phone.tap(125, 155);
		assertEquals(125, marker().x, 0.1);
		assertEquals(2, AppModel.sharedAppModel().currentLevel);
		// (350,135) is a locked point, so the marker and the current level stay the same.
		phone.tap(350, 135);
		assertEquals(125, marker().x, 0.1);
		assertEquals(2, AppModel.sharedAppModel().currentLevel);
	}

	@Test
	public void difficultyCyclesAndRebuildsThePoints() {
		String[] cycle = { "button_hard.png", "button_easy.png", "button_medium.png" };
		for (String image : cycle) {
			// The button at (240,62) cycles medium, hard, easy and back to medium. Each change
			// rebuilds the points and selects the highest unlocked level.
			phone.tap(240, 62);
			assertNotNull(image, phone.find(image));
			int unlocked = image.equals("button_hard.png") ? 1 : image.equals("button_easy.png") ? 2 : 3;
			assertEquals(unlocked, count("point_open.png"));
			assertEquals(unlocked, AppModel.sharedAppModel().currentLevel);
		}
	}

	@Test
	public void backButtonAndBackKeyReturnToTheMenu() {
		phone.tapButton("button_back_0000.png");
		phone.waitSeconds(1);
		assertTrue(CCDirector.sharedDirector().getRunningScene() instanceof MenuController);
		phone.tapButton("Play_Button_0000.png");
		phone.waitSeconds(1);
		phone.back();
		phone.waitSeconds(1);
		assertTrue(CCDirector.sharedDirector().getRunningScene() instanceof MenuController);
	}

	@Test
	public void playStartsLevelOneWithTheComixAndOthersInTheGame() {
		// With level 3 selected, Play goes straight into the game.
		phone.tapButton("button_play_0000.png");
		phone.waitSeconds(1);
		assertTrue(CCDirector.sharedDirector().getRunningScene() instanceof GameController);
		phone.back();
		phone.waitSeconds(1);
		// Back opens the pause panel, and its abort button leaves the game.
		phone.tapButton("button_abort_0000.png");
		phone.waitSeconds(1);
		phone.tapButton("Play_Button_0000.png");
		phone.waitSeconds(1);
		// (50,135) is level 1's point; level 1 plays the comic first.
		phone.tap(50, 135);
		phone.tapButton("button_play_0000.png");
		phone.waitSeconds(1);
		assertTrue(CCDirector.sharedDirector().getRunningScene() instanceof ComixController);
	}
}
