/*
 * Represents one enemy on screen: a sprite built from a CharacterType's sprite frame, given the
 * stats of a domain Character, registered with the physics engine in the active group and kept
 * walking toward the player with a looping walk animation. startMoving turns the sprite and sets
 * the physics speed toward the player each time it runs. A collision with the player calls
 * applyAttack, whose attack sequence ends in attackHandler, which resumes walking and calls the
 * type's weapon. applyDamage can kill the unit, which spawns body parts and hides it. Removal from
 * its parent hands the unit to CharactersUnitManager, which later reuses it through reset.
 */
package com.velravo.gmf.ui.game.units;

import android.util.Log;

import com.velravo.gmf.R;
import com.velravo.gmf.domain.CharacterType;
import com.velravo.gmf.ui.game.GameController;
import com.velravo.gmf.ui.game.elements.characterPart.CharacterPart;
import com.velravo.gmf.ui.game.units.player.Player;
import com.velravo.gmf.ui.physic.Physic;
import com.velravo.gmf.ui.physic.PhysicBase;
import com.velravo.gmf.ui.physic.PhysicEngine;
import com.velravo.gmf.ui.physic.PhysicObject;
import com.velravo.gmf.ui.shared.AppModel;
import com.velravo.gmf.utils.Effects;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;

/**
 * Shell of enemy character. Its specific attributes come from its {@link CharacterType}.
 */
public class CharacterUnit extends PhysicBase {

    /**
     * Multiplier applied to the horizontal physics speed computed in startMoving.
     */
    public static final float     SPPED_FACTOR           = 3f;       // speed factor
    public static final CGPoint   SHELL_OFFSET           = CGPoint
	                                                                    .ccp(0, 0);
    /**
     * Every unit is placed at this y by initCharacter, whatever its x.
     */
    public static final int       CHARACTER_POSITION_Y   = 100;
    protected float                  life;
    protected float                  power;
    protected boolean                flip;
    /**
     * Pending hits on the player; applyAttack drains them, taking life once per hit.
     */
    protected int                    hits                   = 0;
    protected float                  speed;
    /**
     * Scales power when life is taken from the player; it is read from AppModel at the end of the
     * constructor and reset does not reread it.
     */
    protected float                  difficultyRatio;
    protected int                    coinCount;
    /**
     * Walk animation duration captured in startWalking before any speed scaling, so each
     * startMoving scales from this base instead of from its own previous result.
     */
    protected float                  originalDuration;
    /**
     * is it ok to stop all action
     */
    protected boolean                canStop;
    protected CCAnimate              walkAnimation;
    CharacterType                    characterType;
    public GameController                     controller;
    
    public String name;

    /**
     * Order matters: the sprite frame must be set before initCharacter positions and scales it.
     * applyPhysic must create physicObject before startWalking, because startMoving sets its
     * speed. x is the starting position.
     */
    public CharacterUnit(GameController controller, float x, com.velravo.gmf.domain.Character character, CharacterType charecterType) {
        // The frame must already be in the shared sprite frame cache under the type's spriteName.
        CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(
        		charecterType.spriteName);
        init(frame);
        
        initCharacter(controller, x, character, charecterType);
        
        applyPhysic();
        
        startWalking();
        
        AppModel model = AppModel.sharedAppModel();
        difficultyRatio = model.difficultyRatio;
    }

    /**
     * Init the character when creating and when reusing
     */
    private void initCharacter(GameController controller, float x, com.velravo.gmf.domain.Character character, CharacterType charecterType) {
    	this.characterType = charecterType;
    	// The collision box offset comes from the type, so pooled units of another type get the
    	// right box on reset.
    	this.colisionOffset = charecterType.colisionOffset;
    	
        this.name = character.key;
        this.controller = controller;
        this.life = character.life;
        this.speed = character.speed;
        this.power = character.power;
        this.coinCount = character.coinCount;
        this.canStop = true;
        setPosition(x, CHARACTER_POSITION_Y);
        // Size picks the scale: S gives 0.75, M gives 0.85, and any other value gives full size.
        switch (character.size){
        	case com.velravo.gmf.domain.Character.CHARACTER_SIZE_S:
        		setScale(.75f);
        		break;
        	case com.velravo.gmf.domain.Character.CHARACTER_SIZE_M:
        		setScale(.85f);
        		break;
        	default://big
        		setScale(1f);
        		break;
        }
        // Cached base facing; startMoving uses it when the player is to the right and its inverse
        // when the player is to the left.
        flip = getFlip();
    }
    
    public String getSpriteName(){
    	return this.characterType.spriteName; 
    }

    /**
     * Reuses a pooled unit: reruns initCharacter, reinitializes the existing physics object in the
     * active group, adds it back to the engine and hides the sprite. The walk animation and
     * difficultyRatio keep the values they had before.
     */
    public void reset(GameController controller, float x, com.velravo.gmf.domain.Character character, CharacterType charecterType) {
    	initCharacter(controller, x, character, charecterType);
    	
        physicObject.reset(this, Physic.ACTIVE_GROUP, Physic.COLIDE_GROUPS[Physic.ACTIVE_GROUP]);
        physicObject.yDegreeOfFreedom = false;
        PhysicEngine.instance().add(physicObject);
        setVisible(false);
    }
    
    /**
     * Only queues the hit; the player loses life when applyAttack next runs.
     */
    public void addHit() {
        hits = hits + 1;
    }

    public boolean getFlip() {
    	return characterType.flip;
    }

    public int getCoinCount() {
        return coinCount;
    }

    public String spriteName() {
        return null;
    }

    /**
     * Effects.get turns the type's effect key into the sound id that SoundEngine plays.
     */
    public int attackEffect() {
        return Effects.get(characterType.attackEffect);
    }

    public int deathEffect() {
        return Effects.get(characterType.deathEffect);
    }

    public CCAnimation walkAction() {
        return controller.context.getAnimationByKey(characterType.walkAction);
    }

    /**
     * Cast to a finite-time action so it can be the first step of the CCSequence in applyAttack.
     */
    public CCFiniteTimeAction attackAction() {
        return (CCFiniteTimeAction) controller.context.
        		getActionByKey(characterType.attackAction, 1, false);
    }

    public float distance() {
        return characterType.distance;
    }

    public float duration() {
        return characterType.duration;
    }
    
    /**Returns remaining damage, or -1 if the character survives**/
	public float applyDamage(float damage){
		// Example: with life 10, damage 4 leaves life 6 and returns -1; damage 15 sets life to 0,
		// returns 5 and kills the unit.
		float remainingDamage = -1;
		if(life > damage){
			life -= damage; 
		}else{
			remainingDamage = damage - life;
			life = 0;
			applyCharacterKill();
		}
		return remainingDamage;
	}

	public void applyCharacterKill() {
		// The physics object is flagged for removal, not removed here.
		clearPhysic();
		SoundEngine.sharedEngine().playEffect(CCDirector.theApp, deathEffect());
        // Parts are offset vertically by (i - 5) * 24 + 30: i = 0 gives -90, i = 5 gives 30.
        for (int i = 0; i <= characterType.partsNumber; i++) {
            CharacterPart.partWithNumber(i,controller,this,
                    CGPoint.ccp(0, (i - 5) * 24 + 30));
        }
        // cleanup stops the unit's actions, so the walk animation and any running attack end;
        // hiding it also makes colide ignore it.
        cleanup();
        setVisible(false);
	}

    /**
     * Only the first contact starts the attack sequence; later contacts while canStop is false
     * skip it but still drain hits below.
     */
    public void applyAttack() {
        if (canStop) {
            canStop = false;
            stopAllActions();
            runAction(CCSequence.actions(attackAction(), CCCallFunc.action(this, "attackHandler")));
        }

        // Each pending hit takes power times difficultyRatio, e.g. power 10 and ratio 1.5 with 2
        // hits takes 15 twice.
        while (hits > 0) {
            controller.view.lifeBar.addLife(-(power * difficultyRatio));
            hits = hits - 1;
            SoundEngine.sharedEngine().playEffect(CCDirector.theApp, R.raw.fm_famer_hit);
        }
    }

    @Override
    public void removeFromParentAndCleanup(boolean cleanupTree) {
        // Once detached the unit goes back to the pool keyed by its sprite name, where
        // CharactersUnitManager.create can reset it.
        super.removeFromParentAndCleanup(cleanupTree);
        //Return to the pool
        CharactersUnitManager.recycleCharacter(this);
    }

    /**
     * Called by the attack sequence when the attack action ends: reopens the attack gate, restarts
     * the loop on the same walkAnimation and re-aims at the player before the weapon hits.
     */
    public void attackHandler() {
        canStop = true;
        runAction(CCRepeatForever.action(walkAnimation));
        startMoving(0);
        characterType.weapon.hit(this);
        SoundEngine.sharedEngine().playEffect(CCDirector.theApp, attackEffect());
    }

    public void startMoving(float dur) {
    	
    	// Example: originalDuration 1 and speed 2 give a 2 second walk cycle; distance 20 gives a
    	// speed of 40.
    	float duration = originalDuration * speed;
    	walkAnimation.setDuration(duration);

    	Player player = controller.view.player;
        float speed = distance() * this.speed;

        // Player is to the left, so the unit faces and moves left with a negative speed.
        if ((player.getPositionRef().x - getPositionRef().x) < 0) {
            setFlipX(!flip);
            speed = -speed;
            // A player walking away halves the chase speed and doubles the cycle time: -40 becomes
            // -20 and 2 seconds becomes 4.
            if (player.direction == Player.PLAYER_STATE_GO_RIGHT) {
                walkAnimation.setDuration(duration*2f);
                speed = speed/2f;
            }
        } else {
            setFlipX(flip);
            if (player.direction == Player.PLAYER_STATE_GO_LEFT) {
                walkAnimation.setDuration(duration*2f);
                speed = speed/2f;
            }
        }
        // With the example above the physics speed is 3 * -20 = -60 on x and 0 on y.
        physicObject.setSpeed(SPPED_FACTOR * speed, 0);
    }

    /**
     * Stops every running action, builds a fresh walk animation and records its unscaled duration
     * before startMoving scales it.
     */
    public void startWalking() {
        stopAllActions();
        walkAnimation = CCAnimate.action(walkAction(), false);
        runAction(CCRepeatForever.action(walkAnimation));
        originalDuration = walkAnimation.getDuration();
        startMoving(0);
    }

    @Override
    public boolean colide(PhysicObject poSelf, PhysicObject poOther) {
		// Hidden units, killed or reset and not yet shown, never collide.
		if (!getVisible()) {
			return false;
		}
        // Only the player triggers an attack, and only when super.colide reports contact.
        if (poOther.getTarget() instanceof Player) {
            if (super.colide(poSelf, poOther)) {
                applyAttack();                
                return true;
            }
        }
        return false;
    }

    @Override
    public void applyPhysic() {
        // The physics object is created in the active group, with the groups it collides with
        // taken from COLIDE_GROUPS; reset sets up the same groups again.
        physicObject = PhysicEngine.instance().create(this, Physic.ACTIVE_GROUP,
                Physic.COLIDE_GROUPS[Physic.ACTIVE_GROUP]);
        physicObject.yDegreeOfFreedom = false;

    }

    @Override
    public void clearPhysic() {
        // Removal is deferred by flag; the engine reports it through onRemove.
        physicObject.removeImmediately = true;
    }

    public CGPoint shellOffset() {
        return SHELL_OFFSET;
    }

    @Override
    public float getXLeft() {
        // The edges are read from collisionRect(); the setters below have empty bodies, so nothing
        // can move the unit through them.
        return collisionRect().origin.x;
    }

    @Override
    public float getXRight() {
        return collisionRect().origin.x + collisionRect.size.width;
    }

    @Override
    public float getYUp() {
        return collisionRect().origin.y + collisionRect.size.height;
    }

    @Override
    public float getYDown() {
        return collisionRect().origin.y;
    }

    @Override
    public void setXLeft(float x) {
    }

    @Override
    public void setXRight(float x) {
    }

    @Override
    public void setYUp(float y) {
    }

    @Override
    public void setYDown(float y) {
    }

    /**
     * Only logs the removal; pooling happens in removeFromParentAndCleanup.
     */
    @Override
    public void onRemove(PhysicObject physicObject) {
        Log.w("GMFood", "character removed");
    }

}
