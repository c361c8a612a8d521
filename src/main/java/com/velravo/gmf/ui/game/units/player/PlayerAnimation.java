/*
 * A custom interval action that runs forever on the player's feet and drives two CCAnimate actions
 * by hand, one on the body sprite and one on the legs. On each step, when the body animation is
 * missing or finished, or a change is forced, nextAnimation picks a new pair from the player's
 * mode and weapon and both are started; then both advance by dt. addFire stores the weapon, so the
 * next pick is an attack animation, and when that attack is replaced the step calls
 * player.fireCallBack. Player forces a change whenever its direction, mode or weapon changes.
 */
package com.velravo.gmf.ui.game.units.player;

import com.velravo.gmf.core.SceneContext;
import com.velravo.gmf.domain.Weapon;

import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCSprite;

public class PlayerAnimation extends CCIntervalAction {
	
	private Player player;
    private CCSprite bodySprite;
    private CCSprite legsSprite;
    private CCAnimate legsAnimate;
    private CCAnimate currentAnimate;
    private CCAnimate nextAnimate;
    /**
     * Pending shot: -1 means none, otherwise the weapon copied by addFire and consumed by
     * nextAnimation.
     */
    private int weapon;
	
    private CCAnimate animateWalkRevolver;
	private CCAnimate animateWalkShotgun;
	private CCAnimate animateWalkUzi;

	private CCAnimate animateWalkAttackRevolver_1;
	private CCAnimate animateWalkAttackShotgun_1;
	private CCAnimate animateWalkAttackUzi_1;

	private CCAnimate animateWalkAttackRevolver_2;
	private CCAnimate animateWalkAttackShotgun_2;
	private CCAnimate animateWalkAttackUzi_2;

	private CCAnimate animateIdleRevolver;
	private CCAnimate animateIdleShotgun;
	private CCAnimate animateIdleUzi;

	private CCAnimate animateIdleAttackRevolver;
	private CCAnimate animateIdleAttackShotgun;
	private CCAnimate animateIdleAttackUzi;

	private CCAnimate animateRun_1;
	private CCAnimate animateRun_2;
	private CCAnimate animateRun;
	private CCAnimate animateIdle;
	private CCAnimate animateIdleAttack;

	/**
	 * Alternates the two walking attack frame sets and matching leg cycles between shots.
	 */
	private boolean isFirstPhase;
	/**
	 * True from the moment an attack pair is chosen until fireCallBack is sent; addFire refuses
	 * new shots meanwhile.
	 */
	private boolean callBackFire;
    public boolean forceChangeAnimation;
    
	
	public PlayerAnimation(Player currentPlayer, CCSprite body,CCSprite legs, SceneContext context){
		// Nominal one-second duration; the real timing comes from the animations advanced in step.
		super(1f);
		player = currentPlayer;

        this.legsSprite = legs;
        this.bodySprite = body;

        weapon = -1;
        animateWalkRevolver = CCAnimate.action(context.getAnimationByKey("player_walk_revolver"));
        animateWalkShotgun = CCAnimate.action(context.getAnimationByKey("player_walk_shotgun"));
        animateWalkUzi = CCAnimate.action(context.getAnimationByKey("player_walk_uzi"));
        animateWalkAttackRevolver_1 = CCAnimate.action(context.getAnimationByKey("player_walk_player_attack_revolver_1"));
        animateWalkAttackShotgun_1 = CCAnimate.action(context.getAnimationByKey("player_walk_player_attack_shotgun_1"));
        animateWalkAttackUzi_1 = CCAnimate.action(context.getAnimationByKey("player_walk_player_attack_uzi_1"));
        animateWalkAttackRevolver_2 = CCAnimate.action(context.getAnimationByKey("player_walk_player_attack_revolver_2"));
        animateWalkAttackShotgun_2 = CCAnimate.action(context.getAnimationByKey("player_walk_player_attack_shotgun_2"));
        animateWalkAttackUzi_2 = CCAnimate.action(context.getAnimationByKey("player_walk_player_attack_uzi_2"));
        animateIdleRevolver = CCAnimate.action(context.getAnimationByKey("player_idle_revolver"));
        animateIdleShotgun = CCAnimate.action(context.getAnimationByKey("player_idle_shotgun"));
        animateIdleUzi = CCAnimate.action(context.getAnimationByKey("player_idle_uzi"));
        animateIdleAttackRevolver = CCAnimate.action(context.getAnimationByKey("player_idle_player_attack_revolver"));
        animateIdleAttackShotgun = CCAnimate.action(context.getAnimationByKey("player_idle_player_attack_shotgun"));
        animateIdleAttackUzi = CCAnimate.action(context.getAnimationByKey("player_idle_player_attack_uzi"));
        animateRun_1 = CCAnimate.action(context.getAnimationByKey("player_feed_walk_1"));
        animateRun_2 = CCAnimate.action(context.getAnimationByKey("player_feed_walk_2"));
        animateRun = CCAnimate.action(context.getAnimationByKey("player_feed_walk"));
        animateIdle = CCAnimate.action(context.getAnimationByKey("player_feed_idle"));
        animateIdleAttack = CCAnimate.action(context.getAnimationByKey("player_feed_attack"));

        isFirstPhase = false;
	}

    public void nextAnimation() {
        forceChangeAnimation = false;
        CCAnimate legs;
        CCAnimate body;

        // A pending shot takes priority over the plain walk or idle choice and is consumed here,
        // so it plays once.
        if (weapon != -1) {
            int currentWeapon = weapon;
            weapon = -1;
            callBackFire = true;
            // is player idle
            if (player.mode == Player.PLAYER_MODE_IDLE) {
            	// Shotgun and revolver have their own idle attack frames; every other weapon value
            	// uses the uzi frames.
            	switch(currentWeapon){
            		case Weapon.PLAYER_WEAPON_SHOTGUN:
                        body = animateIdleAttackShotgun;
                        break;
            		case Weapon.PLAYER_WEAPON_REVOLVER:
                        body = animateIdleAttackRevolver;
                        break;
            		default:
                        body = animateIdleAttackUzi;
                        break;
            		}
                legs = animateIdleAttack;
            } else {
                // Toggled on every walking shot: after construction the first shot uses the _1
                // frames and the next uses _2.
                isFirstPhase = !isFirstPhase;
            	switch(currentWeapon){
            		case Weapon.PLAYER_WEAPON_SHOTGUN:
                        if (isFirstPhase) {
                            body = animateWalkAttackShotgun_1;
                        } else {
                            body = animateWalkAttackShotgun_2;
                        }
                        break;
            		case Weapon.PLAYER_WEAPON_REVOLVER:
                        if (isFirstPhase) {
                            body = animateWalkAttackRevolver_1;
                        } else {
                            body = animateWalkAttackRevolver_2;
                        }
                        break;
            		default:
                        if (isFirstPhase) {
                            body = animateWalkAttackUzi_1;
                        } else {
                            body = animateWalkAttackUzi_2;
                        }
                        break;
            		}

                if (isFirstPhase) {
                    legs = animateRun_1;
                } else {
                    legs = animateRun_2;
                }
            }
        } else {
            // player is idle
            if (player.mode == Player.PLAYER_MODE_IDLE) {
                // Without a shot the body follows player.weapon directly, with the uzi frames as
                // default.
                switch (player.weapon) {
                case Weapon.PLAYER_WEAPON_SHOTGUN:
                    body = animateIdleShotgun;
                    break;
                case Weapon.PLAYER_WEAPON_REVOLVER:
                    body = animateIdleRevolver;
                    break;
                default:
                    body = animateIdleUzi;
                }
                legs = animateIdle;
            } else {
                // player is running
                switch (player.weapon) {
                case Weapon.PLAYER_WEAPON_SHOTGUN:
                    body = animateWalkShotgun;
                    break;
                case Weapon.PLAYER_WEAPON_REVOLVER:
                    body = animateWalkRevolver;
                    break;
                default:
                    body = animateWalkUzi;
                    break;
                }
                legs = animateRun;
            }
        }
        // These are only stored; step starts them on the sprites.
        currentAnimate = body;
        legsAnimate = legs;

    }

    public void forceChangeAnimation() {
        // Read by step on its next call, so the switch happens on the next frame.
        forceChangeAnimation = true;
    }

    public boolean addFire() {
        // Returns false while the previous shot is still waiting for its callback.
        if (!callBackFire) {
            weapon = player.weapon;
            forceChangeAnimation();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void step(float dt) {

        // currentAnimate is null on the first step, so a pair is always chosen then.
        if (currentAnimate == null || currentAnimate.isDone()
                || forceChangeAnimation) {
            // The callback is sent before the next pick, so the controller learns the attack is
            // over just as it is replaced.
            if (callBackFire) {
                callBackFire = false;
                player.fireCallBack();
            }

            nextAnimation();
            // start binds each animation to its sprite and restarts it from its first frame.
            currentAnimate.start(bodySprite);
            legsAnimate.start(legsSprite);
        }
        currentAnimate.step(dt);
        legsAnimate.step(dt);

    }

}
