/*
 * Loads, names and later frees what the game scene needs. The string constants are the keys under
 * which doLoadAnimations registers frame sequences. The player keys join constants with
 * underscores, e.g. "player_walk_player_attack_uzi_1". doLoadResources loads the font textures,
 * the current level's background atlas (plus a second one on level 10) and the shared game,
 * character and farmer atlases. It stores the level's frame names and texture paths in fields.
 * cleanup uses those fields to drop the level resources from the shared caches and releases the
 * game music before the base cleanup runs.
 */
package com.velravo.gmf.ui.game;

import com.velravo.gmf.R;
import com.velravo.gmf.core.SceneContext;
import com.velravo.gmf.core.SceneController;
import com.velravo.gmf.ui.game.units.CharactersUnitManager;
import com.velravo.gmf.ui.shared.AppModel;

import java.util.Set;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.sound.SoundEngine;

public class GameContext extends SceneContext {

    public static final String WEAPON_REVOLVER = "revolver";
    public static final String WEAPON_UZI = "uzi";
    public static final String WEAPON_SHOTGUN = "shotgun";
    public static final String WEAPON_MEDICINE = "medicine";

    public static final String CHARACTER_CORN_WALK = "character_corn_walk";
    public static final String CHARACTER_CORN_ATTACK = "character_corn_attack";

    public static final String CHARACTER_CARROT_WALK = "character_carrot_walk";
    public static final String CHARACTER_CARROT_ATTACK = "character_carrot_attack";

    public static final String CHARACTER_CARROT_WITH_MASK_WALK = "character_carrot_with_mask_walk";
    public static final String CHARACTER_CARROT_WITH_MASK_ATTACK = "character_carrot_with_mask_attack";

    public static final String CHARACTER_CARROT_WITH_GLASSES_WALK = "character_carrot_with_glasses_walk";
    public static final String CHARACTER_CARROT_WITH_GLASSES_ATTACK = "character_carrot_with_glasses_attack";

    public static final String CHARACTER_WATERMELON_WALK = "character_watermalon_walk";
    public static final String CHARACTER_WATERMELON_ATTACK = "character_watermalon_attack";
    public static final String CHARACTER_WATERMELON_WALK_ATTACK = "character_watermalon_walk_attack";

    public static final String CHARACTER_SUNFLOWER_WALK = "character_sunflower_walk";
    public static final String CHARACTER_SUNFLOWER_ATTACK = "character_sunflower_attack";

    public static final String PLAYER_FEET_IDLE = "player_feed_idle";
    public static final String PLAYER_FEET_WALK = "player_feed_walk";
    public static final String PLAYER_FEET_WALK_1 = "player_feed_walk_1";
    public static final String PLAYER_FEET_WALK_2 = "player_feed_walk_2";
    public static final String PLAYER_FEET_IDLE_ATTACK = "player_feed_attack";

    public static final String PLAYER_WALK = "player_walk";
    public static final String PLAYER_IDLE = "player_idle";
    public static final String PLAYER_HIT = "player_hit";
    public static final String PLAYER_ATTACK = "player_attack";

    public static final String ACTION_COIN = "coin";
    public static final String ACTION_HEART = "heart_bit";
    public static final String ACTION_SALOON_DOOR = "saloon_door";
    public static final String ACTION_LIGHTING = "lighting";

    /**
     * Holds the frame names that loadAtlas returned for the level background. cleanup removes each
     * name from the sprite frame cache. The field stays null if doLoadResources never ran or
     * loadAtlas returned null, and cleanup then skips the frames.
     */
    private Set<String> levelFrames;
    /**
     * Built from the same currentLevel as the atlas path, so cleanup removes the matching .png. It
     * stays null until doLoadResources runs.
     */
    private String levelTexture;
    /** The texture of level 10's extra background atlas, null on other levels. */
    private String extraLevelTexture;

    public GameContext(SceneController controller) {
        super(controller);
    }

    /**
     * Adds progress after each step: 0.03 for the three fonts, 0.08 for the level background and
     * 0.07 for each of the six shared atlases, 0.53 in total.
     */
    @Override
    public void doLoadResources() {
        //  Labels
        loadTexture("fonts/font_numbers_gold.png");
        addProgress(0.01f);

        loadTexture("fonts/font_numbers_black.png");
        addProgress(0.01f);

        loadTexture("fonts/font_numbers_white.png");
        addProgress(0.01f);

        //  Level bg
        levelFrames = loadAtlas("atlases/backgrounds/Level_" + AppModel.sharedAppModel().currentLevel + ".plist");
        // Both paths take the same level number. Level 3, for example, gives Level_3.plist and
        // Level_3.png.
        levelTexture = "atlases/backgrounds/Level_" + AppModel.sharedAppModel().currentLevel + ".png";

        // Level 10 loads an extra background atlas; its frame names join levelFrames, so cleanup
        // removes them and its texture too.
        if (AppModel.sharedAppModel().currentLevel == 10) {
            Set<String> extraFrames = loadAtlas("atlases/backgrounds/Level_10_1.plist");
            // addAll adds to the set loadAtlas returned for the main atlas. If either set is null,
            // the extra names are not merged and cleanup leaves those frames in the cache.
            if (levelFrames != null && extraFrames != null) levelFrames.addAll(extraFrames);
            extraLevelTexture = "atlases/backgrounds/Level_10_1.png";
        }

        addProgress(0.08f);

        // The shared game, character and farmer atlases are not stored in any field, so cleanup
        // does not remove their frames or textures.
        loadAtlas("atlases/game/Game_0.plist");
        addProgress(0.07f);

        loadAtlas("atlases/game/Game_1.plist");
        addProgress(0.07f);

        loadAtlas("atlases/game/Characters_1.plist");
        addProgress(0.07f);

        loadAtlas("atlases/game/Characters_2.plist");
        addProgress(0.07f);

        loadAtlas("atlases/game/Farmer_1.plist");
        addProgress(0.07f);

        loadAtlas("atlases/game/Farmer_2.plist");
        addProgress(0.07f);

        // CharactersUnitManager.load runs last, after all six shared atlases, including both
        // character atlases, have been loaded.
        CharactersUnitManager.load();
    }

    /**
     * Registers 36 animations, or 37 on level 10, which adds the lightning key. The level-10 test
     * here must agree with the one in doLoadResources.
     */
    @Override
    public void doLoadAnimations() {
        //  1% per animation.
        frameProgressStep = 0.01f;

        //  register : Character
        addFrameNamesByFileName("Corn_attack", CHARACTER_CORN_ATTACK, 0, 3, 1, 1 / 30f);
        addFrameNamesByFileName("Corn_walk", CHARACTER_CORN_WALK, 0, 14, 1, 1 / 30f);

        addFrameNamesByFileName("Carrot_attack", CHARACTER_CARROT_ATTACK, 0, 7, 1, 1 / 30f);
        addFrameNamesByFileName("Carrot_walk", CHARACTER_CARROT_WALK, 0, 14, 1, 1 / 30f);

        addFrameNamesByFileName("CarrotWithMask_attack", CHARACTER_CARROT_WITH_MASK_ATTACK, 0, 7, 1, 1 / 30f);
        addFrameNamesByFileName("CarrotWithMask_walk", CHARACTER_CARROT_WITH_MASK_WALK, 0, 14, 1, 1 / 30f);

        addFrameNamesByFileName("CarrotWithGlasses_attack", CHARACTER_CARROT_WITH_GLASSES_ATTACK, 0, 7, 1, 1 / 30f);
        addFrameNamesByFileName("CarrotWithGlasses_walk", CHARACTER_CARROT_WITH_GLASSES_WALK, 0, 14, 1, 1 / 30f);

        addFrameNamesByFileName("Watermelon_walk", CHARACTER_WATERMELON_WALK, 0, 13, 1, 1 / 25f);
        addFrameNamesByFileName("Watermelon_walk_attack", CHARACTER_WATERMELON_WALK_ATTACK, 0, 13, 1, 1 / 25f);
        addFrameNamesByFileName("Watermelon_attack", CHARACTER_WATERMELON_ATTACK, 0, 30, 1, 0.025f);

        addFrameNamesByFileName("Sunflower_walk", CHARACTER_SUNFLOWER_WALK, 0, 14, 1, 1 / 15f);
        addFrameNamesByFileName("Sunflower_attack", CHARACTER_SUNFLOWER_ATTACK, 0, 7, 1, 1 / 15f);

        //  Player
        addFrameNamesByFileName("walk_atack_revolver", String.format("%s_%s_%s_1", PLAYER_WALK, PLAYER_ATTACK, WEAPON_REVOLVER), 0, 7, 1, 0.04f);
        addFrameNamesByFileName("walk_atack_uzi", String.format("%s_%s_%s_1", PLAYER_WALK, PLAYER_ATTACK, WEAPON_UZI), 0, 7, 1, 0.04f);
        addFrameNamesByFileName("walk_atack_karabin", String.format("%s_%s_%s_1", PLAYER_WALK, PLAYER_ATTACK, WEAPON_SHOTGUN), 0, 7, 1, 0.04f);

        // Each walk-attack file is registered twice: range 0–7 under the _1 key above and range
        // 8–14 under the _2 key here.
        addFrameNamesByFileName("walk_atack_revolver", String.format("%s_%s_%s_2", PLAYER_WALK, PLAYER_ATTACK, WEAPON_REVOLVER), 8, 14, 1, 0.04f);
        addFrameNamesByFileName("walk_atack_uzi", String.format("%s_%s_%s_2", PLAYER_WALK, PLAYER_ATTACK, WEAPON_UZI), 8, 14, 1, 0.04f);
        addFrameNamesByFileName("walk_atack_karabin", String.format("%s_%s_%s_2", PLAYER_WALK, PLAYER_ATTACK, WEAPON_SHOTGUN), 8, 14, 1, 0.04f);

        addFrameNamesByFileName("walk_karabin", String.format("%s_%s", PLAYER_WALK, WEAPON_SHOTGUN), 0, 14, 1, 0.04f);
        addFrameNamesByFileName("walk_uzi", String.format("%s_%s", PLAYER_WALK, WEAPON_UZI), 0, 14, 1, 0.04f);
        addFrameNamesByFileName("walk_revolver", String.format("%s_%s", PLAYER_WALK, WEAPON_REVOLVER), 0, 14, 1, 0.04f);

        // The idle keys join PLAYER_IDLE with the weapon, e.g. "player_idle_uzi". The idle-attack
        // keys use range 0–3 and add PLAYER_ATTACK in the middle.
        addFrameNamesByFileName("iPos_revolver", String.format("%s_%s", PLAYER_IDLE, WEAPON_REVOLVER), 0, 14, 1, 1 / 15f);
        addFrameNamesByFileName("iPos_uzi", String.format("%s_%s", PLAYER_IDLE, WEAPON_UZI), 0, 14, 1, 1 / 15f);
        addFrameNamesByFileName("iPos_karabin", String.format("%s_%s", PLAYER_IDLE, WEAPON_SHOTGUN), 0, 14, 1, 1 / 15f);
        addFrameNamesByFileName("iPos_atack_revolver", String.format("%s_%s_%s", PLAYER_IDLE, PLAYER_ATTACK, WEAPON_REVOLVER), 0, 3, 1, 1 / 15f);
        addFrameNamesByFileName("iPos_atack_uzi", String.format("%s_%s_%s", PLAYER_IDLE, PLAYER_ATTACK, WEAPON_UZI), 0, 3, 1, 1 / 15f);
        addFrameNamesByFileName("iPos_atack_karabin", String.format("%s_%s_%s", PLAYER_IDLE, PLAYER_ATTACK, WEAPON_SHOTGUN), 0, 3, 1, 1 / 15f);

        // The feet use keys of their own, separate from the per-weapon body keys.
        addFrameNamesByFileName("iPos_atack_nogi", PLAYER_FEET_IDLE_ATTACK, 0, 3, 1, 1 / 15f);
        addFrameNamesByFileName("iPos_nogi", PLAYER_FEET_IDLE, 0, 14, 1, 1 / 15f);

        addFrameNamesByFileName("walk_nogi", PLAYER_FEET_WALK, 0, 14, 1, 0.04f);
        // walk_nogi is registered three times: the full range 0–14 under PLAYER_FEET_WALK, then
        // 0–7 and 7–14 under the _1 and _2 keys.
        addFrameNamesByFileName("walk_nogi", PLAYER_FEET_WALK_1, 0, 7, 1, 0.04f);
        addFrameNamesByFileName("walk_nogi", PLAYER_FEET_WALK_2, 7, 14, 1, 0.04f);

        //  Actions
        addFrameNamesByFileName("coin", ACTION_COIN, 0, 34, 1, 0.04f);
        addFrameNamesByFileName("heart", ACTION_HEART, 0, 14, 1, 0.04f);
        // The last argument is 0.04 / 3 ≈ 0.0133, a third of the value used for coin and heart.
        addFrameNamesByFileName("saloon_door", ACTION_SALOON_DOOR, 0, 19, 1, 0.04f / 3);

        //  Boss
        if (AppModel.sharedAppModel().currentLevel == 10) {
            // Only on level 10. This range starts at 1, not at 0.
            addFrameNamesByFileName("flash", ACTION_LIGHTING, 1, 3, 1, 0.04f);
        }
    }

    /**
     * Releases tracks used by other scenes, the end-of-level sounds and the menu music that
     * FinalComixController loops, then preloads the game music. fm_game itself is released again
     * in cleanup.
     */
    @Override
    public void doLoadSounds() {
        //  release
        SoundEngine.sharedEngine().realesSound(R.raw.fm_level_complete_loop);
        SoundEngine.sharedEngine().realesSound(R.raw.fm_level_fault);
        SoundEngine.sharedEngine().realesSound(R.raw.fm_menu_background);
        //  Preload music
        SoundEngine.sharedEngine().preloadSound(CCDirector.theApp, R.raw.fm_game);

        //  Preload effects
        addProgress(0.01f);
        SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.fm_carrot_attack);
        // An initial 0.01 plus 0.0025 after each of the 19 effects makes 0.0575 for this method.
        addProgress(0.0025f);
        SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.fm_carrot_death);
        addProgress(0.0025f);
        SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.fm_change_waepon);
        addProgress(0.0025f);
        SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.fm_corn_attack);
        addProgress(0.0025f);
        SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.fm_famer_hit);
        addProgress(0.0025f);
        SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.fm_fire_gun);
        addProgress(0.0025f);
        SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.fm_fire_shotgun);
        addProgress(0.0025f);
        SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.fm_fire_uzi2);
        addProgress(0.0025f);
        SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.fm_health_up);
        addProgress(0.0025f);
        SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.fm_kk_death);
        addProgress(0.0025f);
        SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.fm_mealon_attack);
        addProgress(0.0025f);
        SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.fm_mealon_death);
        addProgress(0.0025f);
        SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.fm_money2);
        addProgress(0.0025f);
        SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.fm_sun_attack);
        addProgress(0.0025f);
        SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.fm_sun_death);
        addProgress(0.0025f);
        SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.fm_thund);
        addProgress(0.0025f);
        SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.fm_unlock_complete);
        addProgress(0.0025f);
        SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.fm_unlock_down);
        addProgress(0.0025f);
        SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.fm_unlock_up);
        addProgress(0.0025f);
    }

    @Override
    public void cleanup() {
        // Releases the music preloaded in doLoadSounds.
        SoundEngine.sharedEngine().realesSound(R.raw.fm_game);

        // Frames are removed one by one by name, so only the level background frames leave the
        // cache, plus level 10's extra frames when they were merged.
        if (levelFrames != null) {
            for (String frame : levelFrames) {
                CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFrame(frame);
            }
        }

        if (levelTexture != null) {
            CCTextureCache.sharedTextureCache().removeTexture(levelTexture);
        }
        // Set only on level 10. On other levels only the main level texture is removed.
        if (extraLevelTexture != null) {
            CCTextureCache.sharedTextureCache().removeTexture(extraLevelTexture);
        }

        super.cleanup();
    }

}
