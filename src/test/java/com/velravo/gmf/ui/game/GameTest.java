package com.velravo.gmf.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velravo.gmf.Phone;
import com.velravo.gmf.ui.game.elements.directionSign.DirectionSing;
import com.velravo.gmf.ui.loader.Loader;
import com.velravo.gmf.ui.loader.LoaderController;
import com.velravo.gmf.ui.shared.AppModel;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land")
public class GameTest {

	/** From the menu, loads the level as the level map does and returns the running game. */
	public static GameController startLevel(Phone phone, int level) {
		phone.waitSeconds(3);
		AppModel.sharedAppModel().currentLevel = level;
		Loader.load(LoaderController.SCENE_GAME);
		phone.waitSeconds(1);
		return (GameController) CCDirector.sharedDirector().getRunningScene();
	}

	private static float x(Phone phone, String frame) {
		return phone.find(frame).getPositionRef().x;
	}

	/** The distance shown on the newest direction sign. */
	private static String sign(GameController game) {
		String shown = null;
		for (CCNode node : game.view.parallax.getChild(7).getChildren()) {
			if (node instanceof DirectionSing) shown = ((CCLabelAtlas) node.getChildren().get(0)).getString();
		}
		return shown;
	}

	@Test
	public void walkingScrollsTheWorldAndSignsCountDown() {
		Phone phone = Phone.start();
		phone.waitSeconds(3);
		phone.tapButton("Play_Button_0000.png");
		phone.waitSeconds(3);
		phone.tapButton("button_play_0000.png");
		for (int i = 0; i < 20 && !(CCDirector.sharedDirector().getRunningScene() instanceof GameController); i++) {
			phone.tap(240, 160);
			phone.waitSeconds(0.5);
		}
		GameController game = (GameController) CCDirector.sharedDirector().getRunningScene();
		phone.waitSeconds(1);
		assertEquals("0.80", sign(game));
		float gate = x(phone, "barrier_close.png");

		List<String> signs = new ArrayList<String>();
		phone.down(440, 40);
		for (int i = 0; i < 8; i++) {
			phone.waitSeconds(1);
			if (!sign(game).equals(signs.isEmpty() ? "0.80" : signs.get(signs.size() - 1))) signs.add(sign(game));
		}
		phone.up(440, 40);
		assertEquals(-1600, x(phone, "barrier_close.png") - gate, 40);
		assertTrue("signs keep coming: " + signs, signs.size() >= 2);
		float last = 0.8f;
		for (String shown : signs) {
			assertTrue("counts down: " + signs, Float.parseFloat(shown) < last);
			last = Float.parseFloat(shown);
		}

		gate = x(phone, "barrier_close.png");
		phone.down(40, 40);
		phone.waitSeconds(2);
		phone.up(40, 40);
		assertEquals("the turn, then 200 px/s", 480, x(phone, "barrier_close.png") - gate, 40);
	}
}
