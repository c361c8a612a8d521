/*
 * The player-controlled shooter: a node whose feet and body child sprites are animated by a
 * PlayerAnimation, held in place in the physics engine's player group. Direction buttons call
 * goLeft and goRight, which flip both sprites, turn the parallax and set run mode; stop, stopAll
 * and idle halt the parallax and actions and switch to idle. Firing goes through onFire and
 * PlayerAnimation.addFire, which later calls fireCallBack. addDistance counts the level down and
 * ends it below zero. Direction, state, weapon and position are saved in a Bundle as one
 * semicolon-separated string.
 */
package com.velravo.gmf.ui.game.units.player;

import android.os.Bundle;

import com.velravo.gmf.ui.controls.SimpleButton;
import com.velravo.gmf.ui.game.GameController;
import com.velravo.gmf.ui.game.parallax.Parallax;
import com.velravo.gmf.ui.game.parallax.ParallaxLayer;
import com.velravo.gmf.ui.physic.Physic;
import com.velravo.gmf.ui.physic.PhysicBase;
import com.velravo.gmf.ui.physic.PhysicEngine;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class Player extends PhysicBase {

    public static final int       PLAYER_STATE_GO_LEFT    = 1;
    public static final int       PLAYER_STATE_GO_RIGHT   = 2;
    public static final int       PLAYER_MODE_RUN         = 1;
    public static final int       PLAYER_MODE_IDLE        = 2;
    public static final int       PLAYER_POSITION_Y        = 120;
    public static final String UNIT_DELEMITER = ";";
    
    public int                    mode;
    private ParallaxLayer         playerLayer;
    private boolean               canStop;
    private boolean        		  isFiring;
    private GameController controller;
    private SimpleButton          fireButton;
    private PlayerAnimation       animation;
    private Parallax                 parallax;
    private SimpleButton 		  currentButton;
    private CCSprite              body;
    private CCSprite              feet;
    public int                    weapon;
    private int 				  state;
    public int 				  direction;
	
	public Player(GameController currentController, Bundle savedInstanceState) {
		
        // The collision box is 50 wide and 100 high, starting 25 to the left of the position.
        colisionOffset = CGRect.make(-25, 0, 50, 100);
        
        this.controller = currentController;
        
        // A fresh game starts at (160, PLAYER_POSITION_Y) facing right; otherwise the saved string
        // restores direction, state, weapon and position.
        if(savedInstanceState==null){
            setPosition(160, PLAYER_POSITION_Y);
        	direction = PLAYER_STATE_GO_RIGHT;
        }else{
        	decode(savedInstanceState.getString("player"));
        }

        canStop = true;
        // currentButton is still null, so stop(null) runs idle; parallax and animation are null
        // here, so it only stops actions and sets idle mode.
        stop(null);
        stopAllActions();

        feet = CCSprite.sprite("iPos_nogi_0000.png", false);

        addChild(feet);
        body = CCSprite.sprite("iPos_revolver_0000.png", false);
        addChild(body);

        // The animation runs forever on the feet sprite but steps both sprites itself.
        animation = new PlayerAnimation(this, body, feet, controller.context);
        feet.runAction(CCRepeatForever.action(animation));

        // Needs animation set, since it forces an animation change.
        changeWeapon();

        // Facing right is shown with both sprites flipped on x.
        if (direction== PLAYER_STATE_GO_RIGHT) {
            body.setFlipX(true);
            feet.setFlipX(true);
        } else {
            body.setFlipX(false);
            feet.setFlipX(false);
        }

        setScale(0.75f);

        applyPhysic();
	}

    public void saveState(Bundle outState) {
		outState.putString("player", encode());
	}
	

	/**Semicolon separated values*/
	private String encode(){
		return 
    		Integer.toString(direction)+UNIT_DELEMITER
    		+Integer.toString(state)+UNIT_DELEMITER
    		+Integer.toString(weapon)+UNIT_DELEMITER
    		+Float.toString(position_.x)+UNIT_DELEMITER
    		+Float.toString(position_.y);
	}
	
	private void decode(String data){
		// Expects the five fields in encode's order; a shorter or malformed string throws.
		String[] result = data.split(UNIT_DELEMITER);
		
		direction = Integer.parseInt(result[0]);
		state = Integer.parseInt(result[1]);
		weapon = Integer.parseInt(result[2]);
		setPosition(Float.parseFloat(result[3]), Float.parseFloat(result[4]));
	}

	@Override
	public void draw(GL10 gl) {
    }

    public void startWalkAnimation() {
        mode = PLAYER_MODE_RUN;
    }

    /**
     * parallax must already be set through setParallax.
     */
    public void goLeft(SimpleButton sender) {
    	unschedule("idle");
        currentButton = sender;
        direction = PLAYER_STATE_GO_LEFT;
        state = direction;
        body.setFlipX(false);
        feet.setFlipX(false);
        
        parallax.turnLeft(sender);
        
        startWalkAnimation();
        animation.forceChangeAnimation();      
    }

    public void goRight(SimpleButton sender) {

        // Past the end of the level, a right input does not move; it only stops the player if it
        // is still running.
        if(controller.model.getDistance() < 0f){ //Reached the end. Level complete
        	if(mode==PLAYER_MODE_RUN){
		    	currentButton =null;
		    	idle();
        	}
        }else{
        	unschedule("idle");
            currentButton = sender;
        	direction = PLAYER_STATE_GO_RIGHT;
            state  = direction;
            body.setFlipX(true);
            feet.setFlipX(true);
            
            parallax.turnRight(sender);

            startWalkAnimation();
            animation.forceChangeAnimation();
        }
    }

    /**
     * Refused while the previous shot has not yet reached fireCallBack.
     */
    public boolean onFire() {
        if (animation.addFire()) {
        	unschedule("idle");
            canStop = false;
            return true;
        }
        return false;
    }

    /**
     * Called by PlayerAnimation when the attack animation ends or is replaced.
     */
    public void fireCallBack() {
        controller.onFireDone();
    }

    public void fireHandler() {
        canStop = true;
        continueMove();
    }

    public void stopFire() {
        isFiring = false;
    }

    /**
     * Recomputes mode from whether the held direction button is still selected.
     */
    public int mode() {
    	
    	boolean running;
    	
    	if (currentButton != null && currentButton.getIsSelected()) {
    		running = true;
        } else {
        	running = false;
        }
    	
    	if(running){
    		mode = PLAYER_MODE_RUN;
    	}else{
    		mode = PLAYER_MODE_IDLE;	 
    	}
        return mode;
    }

    /**
     * Example: facing right at x 160, a point at x 200 is ahead and one at x 100 is not.
     */
    public boolean onSameDirection(CGPoint point) {

        if (direction == PLAYER_STATE_GO_RIGHT) {
            return point.x > position_.x;
        } else {
            return point.x < position_.x;
        }
    }

    /**
     * Resumes walking only while the held button is still selected; otherwise the player goes
     * idle.
     */
    public void continueMove() {
        if (currentButton!=null && currentButton.getIsSelected()) {
        	state = direction;
            startWalkAnimation();
            if (direction == PLAYER_STATE_GO_RIGHT) {
            	goRight(currentButton);  
            	parallax.turnRight(currentButton);
            } else {
            	goLeft(currentButton);
            	parallax.turnLeft(currentButton);
            }
        } else {
            stop(null);
        }
    }

    public void stop(SimpleButton sender) {
    	// Only the button that started the walk can stop it; stop(null) acts only when no button
    	// is held.
    	if(currentButton == sender){
        	currentButton = null;
        	idle();
    	}
    }

    public void stopAll(){
    	currentButton = null;
    	idle();
    }
    
    public void idle() {
        stopAllActions();
        if(parallax!= null){
            parallax.stop();	
        }
        
        mode = PLAYER_MODE_IDLE;
        if(animation!=null){
        	animation.forceChangeAnimation();
        }
    }

    /**
     * speed is in pixels and is converted with ONE_ML_IN_PIXELS before it is taken off the
     * remaining distance.
     */
    public void addDistance(float speed) {
    	controller.model.decDistance(speed/GameController.ONE_ML_IN_PIXELS);

        // Below zero the player stops and the controller is told the level is complete.
        if(controller.model.getDistance() < 0f){
	    	 //Reached the end. Level complete 
	    	 currentButton = null;
        	 idle();
        	 controller.onLevelComplete();
        }
    }

    public void changeWeapon() {
        // Takes the weapon type from the model and forces the animation to switch to its frames.
        weapon = controller.model.currentWeapon.type;
        animation.forceChangeAnimation();
    }
    
    @Override
    public float getXLeft() {
        // The edges are read from collisionRect(), which uses the offset set in the constructor.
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
    public void clearPhysic() {
        physicObject.removeImmediately = true;
    }

    @Override
    public void applyPhysic() {
        // The engine instance is locked while the object is created and configured, and both
        // degrees of freedom are cleared.
        synchronized (PhysicEngine.instance()) {
            physicObject = PhysicEngine.instance().create(this, Physic.PLAYER_GROUP,
                    Physic.COLIDE_GROUPS[Physic.PLAYER_GROUP]);
            physicObject.yDegreeOfFreedom = false;
            physicObject.xDegreeOfFreedom = false;
        }
    }

	/**
	 * Must be called before any direction input, since goLeft and goRight use it without a null
	 * check.
	 */
	public void setParallax(Parallax parallax) {
		this.parallax = parallax;
	}

	public void setPlayerLayer(ParallaxLayer parallaxLayer) {
		this.playerLayer = parallaxLayer;
	}
    
}
