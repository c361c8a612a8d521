package com.velravo.gmf.ui.level;

import android.util.Log;

import com.velravo.gmf.R;
import com.velravo.gmf.ui.controls.ISimpleButtonListener;
import com.velravo.gmf.ui.controls.SimpleButton;
import com.velravo.gmf.ui.shared.AppModel;
import com.velravo.gmf.utils.AssetsReaderUtil;

import java.util.ArrayList;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGRect;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Draws the level map: a background, three buttons and one point per level read from
 * levels/map.json, plus an animated marker on the selected level. Button callbacks are forwarded
 * to the LevelController. updateUI rebuilds the points whenever the unlocked level or the
 * selection changes.
 */
public class LevelView extends CCNode {

	public static final String CHOOSE_LEVEL_CHECKPOINT = "chooseLevelCheckpoint";

	private LevelController controller;

	// level point nodes currently on the map
	private ArrayList<CCNode> checkPoints;

	/**
	 * Marker for the selected level. The controller moves it directly in onSelectLevel.
	 */
	public CCNode selectedCheckpoint;

	private SimpleButton startButt;

	public LevelView(LevelController controller, Integer selectedLevel, String diffImage) {
		this.controller = controller;
		checkPoints = new ArrayList<CCNode>();

		selectedCheckpoint = CCNode.node();

		CCSprite colorSprite = CCSprite.sprite("glow_0000.png",false);
		// The glow is offset by (3, -3) and drawn under point_selected (z 0 versus z 1).
		colorSprite.setPosition(3, -3);
		// Needs the animation that LevelContext.doLoadAnimations registers under this key.
		colorSprite.runAction(controller.context.getForeverActionByKey(CHOOSE_LEVEL_CHECKPOINT,false));
		selectedCheckpoint.addChild(colorSprite, 0);

	    colorSprite = CCSprite.sprite("point_selected.png",false);		
		selectedCheckpoint.addChild(colorSprite, 1);

		// z 100 keeps the marker above the level points (z 2) and the buttons (z 3).
		addChild(selectedCheckpoint, 100);

		CCSprite sprite = CCSprite.sprite("Level_Menu.png",false);
		sprite.setAnchorPoint(0, 0);
		addChild(sprite, 0);

		startButt = new SimpleButton("button_play", new ISimpleButtonListener() {
			public void onUp(SimpleButton button) {
				onChooseLevel(button);
			}
			public void onDown(SimpleButton button) {
			}

			@Override
			public void onMoving(SimpleButton button) {
			}

		}, CGRect.make(434,26, 155, 86));
		startButt.setSoundOnUp(R.raw.fm_click);
		addChild(startButt, 3);

        SimpleButton diff = new SimpleButton(diffImage, null, new ISimpleButtonListener() {
			@Override
			public void onUp(SimpleButton button) {
				onSelectDifficulty(button);
			}

			@Override
			public void onMoving(SimpleButton button) {
			}

			@Override
			public void onDown(SimpleButton button) {
			}

        }, CGRect.make(240,62.5f, 132, 80), true);
        diff.setSoundOnUp(R.raw.fm_click);
        addChild(diff, 3);

		SimpleButton back = new SimpleButton("button_back", new ISimpleButtonListener() {
			public void onUp(SimpleButton button) {
				onBackToMainMenu(button);
			}
			public void onDown(SimpleButton button) {
			}
			@Override
			public void onMoving(SimpleButton button) {
			}
		}, CGRect.make(51,27, 155, 86));
		back.setSoundOnUp(R.raw.fm_click);
		addChild(back, 3);

		updateUI(selectedLevel);
	}

	private void onBackToMainMenu(SimpleButton button) {
		controller.onBackToMainMenu(button);
	}

	private void onSelectDifficulty(SimpleButton button) {
		controller.onSelectDifficulty(button);		
	}

	private void onChooseLevel(SimpleButton button) {
		controller.onChooseLevel(button);
	}

	private void onSelectLevel(SimpleButton button) {
		controller.onSelectLevel(button);
	}

	/**
	 * Reads map.json again on every call. Entries are capped at AppModel.TOTAL_LEVELS. Entry i
	 * becomes an open button if i is below the unlocked count, otherwise a closed sprite.
	 */
	public void updateUI(Integer selectedLevel) {

		int unlockedLevels = AppModel.sharedAppModel().getUnlockedLevel();

		//prepare levels points
		try {
			String file = AssetsReaderUtil.assetsFileToString(CCDirector.theApp, "levels/map.json");
			JSONObject map = new JSONObject(file);
			JSONArray levels = map.getJSONArray("levels");

			int size = checkPoints.size(); 
			// Old points are removed only after the JSON has parsed. If the file fails to load,
			// the previous map stays on screen.
			for (int i = 0; i < size; i++) {
				checkPoints.get(i).removeFromParentAndCleanup(true);
			}
			checkPoints.clear();
			for (int i = 0; i < levels.length() && i < AppModel.TOTAL_LEVELS; i++) {

				JSONObject levelPoint = levels.getJSONObject(i);

				float x = (float) levelPoint.getDouble("x");
				float y = (float) levelPoint.getDouble("y");

				// Example with 3 unlocked levels: indices 0 to 2 become buttons with userData 1 to
				// 3, and index 3 onward become closed sprites.
				if (i < unlockedLevels) {
					SimpleButton level = new SimpleButton("point_open.png", null, new ISimpleButtonListener() {
						@Override
						public void onUp(SimpleButton button) {
						}
						
						@Override
						public void onMoving(SimpleButton button) {
						}
						
						@Override
						public void onDown(SimpleButton button) {
							// Level points react on press, not on release as the other buttons do.
							onSelectLevel(button);
						}
					}, CGRect.make(x, y, 30,30), true);
					level.setUserData(i+1);
                    level.setSoundOnDown(R.raw.fm_click);
					addChild(level, 2);
					checkPoints.add(level);

				} else {
					CCSprite level = CCSprite.sprite("point_close.png", false);
					level.setPosition(x, y);
					addChild(level, 2);
					checkPoints.add(level);
				}

				// If selectedLevel is null or matches no entry, the marker keeps its previous
				// position.
				if (selectedLevel != null && i + 1 == selectedLevel) {
					selectedCheckpoint.setPosition(x, y);
				}
			}

		} catch (Throwable e) {
			// Any failure, including a malformed entry partway through the loop, is only logged,
			// which can leave a partial map.
			Log.e("GMFood", "unable to load map.json", e);
		}

	}
}
