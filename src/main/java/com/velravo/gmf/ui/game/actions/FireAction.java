/*
 * Resolves one trigger pull in a single step call. It spends ammo (five rounds for the uzi, one
 * for other weapons), sums the power of the rounds actually fired, and spawns a muzzle effect for
 * each. The summed power, scaled down by difficulty, then passes through targets one at a time.
 * Each pass hits the nearest visible character on the player's facing side, within 320 pixels.
 * Whatever power applyDamage returns carries on to the next pass. Killed characters drop coins and
 * raise the kill count. Finally the HUD ammo label and low-ammo warning are refreshed.
 */
package com.velravo.gmf.ui.game.actions;

import com.velravo.gmf.R;
import com.velravo.gmf.domain.Weapon;
import com.velravo.gmf.ui.game.GameController;
import com.velravo.gmf.ui.game.elements.bush.Bush;
import com.velravo.gmf.ui.game.elements.coin.Coin;
import com.velravo.gmf.ui.game.parallax.Parallax;
import com.velravo.gmf.ui.game.units.CharacterUnit;
import com.velravo.gmf.ui.game.units.player.Player;
import com.velravo.gmf.ui.shared.AppModel;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;

public class FireAction extends CCAction {

    private ArrayList<CharacterUnit> characters;
    private Player player;
    private GameController controller;

    public FireAction(GameController controller) {
        this.controller = controller;
        this.player = controller.view.player;
    }

    @Override
    public CCAction copy() {
        return null;
    }

    @Override
    public void step(float dt) {
        characters = controller.model.characters;
        CharacterUnit damagedCharacter;
        Coin coin;
        CGPoint playerPosition, damagedCharacterPosition = CGPoint.zero(), bulletPosition = CGPoint.zero(), position;
        int num, weapon = player.weapon, layer = Parallax.PARALLAX_LAYER_ELEMENTS;
        int distance;
        float bulletPower;
        playerPosition = player.getPositionRef();
        CGPoint offset;

        // The shotgun effect goes on the characters layer at offset (10,-10). Every other weapon
        // uses the elements layer at (-30,0).
        switch(weapon) {
            case Weapon.PLAYER_WEAPON_SHOTGUN:
                layer = Parallax.PARALLAX_LAYER_CHARACTERS;
                offset = CGPoint.ccp(10, -10);
                break;
            default:
            case Weapon.PLAYER_WEAPON_UZI:
                offset = CGPoint.ccp(-30, 0);
                break;
        }

        bulletPower = 0;

        Weapon currentWeapon = controller.model.currentWeapon;

        // rapid weapon fires several shots at once
        for (
                int i = ((weapon == Weapon.PLAYER_WEAPON_UZI) ? 5 : 1);
                i > 0 && currentWeapon.ammoCount > 0;
                --i
        ) {
            bulletPower += currentWeapon.power();
            currentWeapon.ammoCount--;
            // Each extra round's effect shifts by (5,7). For example, the uzi places effects at
            // (-30,0), (-25,7), (-20,14), and so on.
            Bush fireEffect = Bush.get(controller, offset);
            controller.view.parallax.getChild(layer).addChild(fireEffect, 1000);
            offset = CGPoint.ccpAdd(offset, CGPoint.ccp(5, 7));
        }

        // A higher difficulty ratio weakens every shot.
        bulletPower /= AppModel.sharedAppModel().difficultyRatio;

        // firstZone records the falloff zone already applied. Each penalty then hits the power
        // only when the bullet enters that zone.
        int firstZone = 0;
        boolean isFired = false;
        do {
            damagedCharacter = null;
            for(int i = 0, size = characters.size(); i < size; ++i){
                CharacterUnit character = characters.get(i);
                // only visible characters can be hit
                if(character.getVisible()) {
                    position = character.getPositionRef();

                    // find nearest
                    if(player.onSameDirection(position)){
                        // Only the x distance counts. A candidate replaces the current one only
                        // when strictly closer, so on a tie the earlier character in the list
                        // wins.
                        if(damagedCharacter == null || Math.abs(playerPosition.x - damagedCharacterPosition.x) > Math.abs(playerPosition.x - position.x)) {
                            damagedCharacter = character;
                            damagedCharacterPosition = position;
                        }
                    }
                }
            }
            if(damagedCharacter != null){
                bulletPosition = damagedCharacterPosition;
                distance = (int) Math.abs(playerPosition.x - bulletPosition.x);

                // check if target is in range
                if(distance <= 320){
                    // shotgun loses power with distance
                    if(player.weapon == Weapon.PLAYER_WEAPON_SHOTGUN) {
                        // For example, shotgun power 10 reaching a target at 150 px becomes 6. If
                        // leftover 6 then reaches a target at 250 px, it becomes 1.8.
                        if (distance > 200) {
                            if (firstZone != 2) bulletPower *= 0.3;
                            firstZone = 2;
                        } else if (distance > 100) {
                            if (firstZone != 1) bulletPower *= 0.6;
                            firstZone = 1;
                        } else {
                            firstZone = 0;
                        }
                    }

                    // The sound plays at most once per step: on the first hit here, or after the
                    // loop if nothing was hit.
                    if (!isFired) {
                        weaponeFireEffect(weapon);
                        isFired = true;
                    }

                    // Power left after this target is what can reach the next one. The loop stops
                    // when it falls to 0.01 or below.
                    bulletPower = damagedCharacter.applyDamage(bulletPower);
                } else {
                    damagedCharacter = null;
                }
                // create coins
                if(damagedCharacter != null && !damagedCharacter.getVisible()){
                    for(num = 0; num < damagedCharacter.getCoinCount(); ++num){
                        coin = Coin.get(damagedCharacter, controller);
                        controller.view.parallax.getChild(Parallax.PARALLAX_LAYER_CHARACTERS).addChild(coin, 4);
                    }
                    controller.model.killedEnemies++;
                }
            }
        } while (bulletPower > 0.01 && damagedCharacter != null);

        controller.view.ammoCount.setString(Integer.toString(controller.model.currentWeapon.ammoCount));
        controller.view.lowAmmo.setVisible(controller.model.currentWeapon.ammoCount < 10);

        if (!isFired) {
            weaponeFireEffect(weapon);
        }
    }

    private void weaponeFireEffect(int weapon) {
        switch (weapon) {
            case Weapon.PLAYER_WEAPON_SHOTGUN:
                SoundEngine.sharedEngine().playEffect(CCDirector.theApp, R.raw.fm_fire_shotgun);
                break;
            case Weapon.PLAYER_WEAPON_REVOLVER:
                SoundEngine.sharedEngine().playEffect(CCDirector.theApp, R.raw.fm_fire_gun);
                break;
            case Weapon.PLAYER_WEAPON_UZI:
                SoundEngine.sharedEngine().playEffect(CCDirector.theApp, R.raw.fm_fire_uzi2);
                break;
        }
    }


    @Override
    public void update(float time) {

    }
}
