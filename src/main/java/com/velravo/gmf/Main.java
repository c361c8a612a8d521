/*
 * Hosts the cocos2d OpenGL view and drives the shared director, physics engine, sound engine and
 * Flurry session through the Android activity lifecycle. The static active flag tells a first
 * launch apart from a re-creation in the same process. A first launch builds a container with an
 * intro image and starts the splash scene. A re-creation only attaches a new view to the scene
 * already running. onDestroy tears the engines down only after a back press has cleared active;
 * otherwise it just detaches the OpenGL view so the next instance can reuse it.
 */
package com.velravo.gmf;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.flurry.android.FlurryAgent;
import com.velravo.gmf.core.Const;
import com.velravo.gmf.core.SceneContext;
import com.velravo.gmf.core.SceneController;
import com.velravo.gmf.ui.game.GameController;
import com.velravo.gmf.ui.physic.PhysicEngine;
import com.velravo.gmf.ui.splash.SplashController;
import com.velravo.gmf.utils.IBackListener;
import com.velravo.gmf.utils.StateManager;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.sound.SoundEngine;

/**
 * Main activity
 */
public class Main extends Activity {
	
	private CCGLSurfaceView mGLSurfaceView;
	/**
	 * Set to the newest instance in onCreate; being static, it outlives the activity that set it.
	 */
	public static Activity activity;
	/**
	 * Receives back presses in place of the default finish; this class assigns it only in the
	 * re-creation branch, when the running scene implements IBackListener.
	 */
	public IBackListener backListener;
	private FrameLayout container; 

    /**
     * Static, so it survives activity re-creation; set true after the splash scene starts and
     * cleared only by a back press that has no backListener.
     */
    public static boolean active = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        activity = this;

		requestWindowFeature(Window.FEATURE_NO_TITLE);	
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
	    		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    
	    // The director already holds a running scene here, so only a fresh surface is attached and
	    // shown; the splash scene is not started again.
	    if (active) {
	        //this line is need if you want to use opengl
	        mGLSurfaceView = new CCGLSurfaceView(this);
	        CCDirector.sharedDirector().attachInView(mGLSurfaceView, 1.5f);
	        setContentView(CCDirector.sharedDirector().getOpenGLView());
	        CCScene scene = CCDirector.sharedDirector().getRunningScene();	        
	        if (scene instanceof IBackListener) {
	        	backListener = (IBackListener) scene;
	        }
	    } else {
		    container = new FrameLayout(this);
	        LayoutParams containerParams = new LayoutParams(LayoutParams.FILL_PARENT,
	        		LayoutParams.FILL_PARENT);
	        container.setLayoutParams(containerParams);
	        setContentView(container);
	        
	        ImageView introView = new ImageView(this);
	        introView.setImageResource(R.drawable.intro);
	        introView.setScaleType(ScaleType.FIT_XY);
	        container.addView(introView);
	        
	        //this line is need if you want to use opengl
	        mGLSurfaceView = new CCGLSurfaceView(this);
	        // Index 0 puts the GL surface beneath the intro image, since later children of a
	        // FrameLayout draw on top, so the image covers the scene until it is removed.
	        container.addView(mGLSurfaceView,0);
			
			/**
			 * （２）CCDirectorを使いCCGLSurfaceViewをattachInView()する。 
			 */
			
	        //attach the openglView to the director
	        CCDirector.sharedDirector().attachInView(mGLSurfaceView, 1.5f);
		
	        //set device orientation
	        CCDirector.sharedDirector().setDeviceOrientation(1);
	       
	        //hide FPS
	        CCDirector.sharedDirector().setDisplayFPS(false);
	        
	        // set desired frame rate
	        CCDirector.sharedDirector().setAnimationInterval(1.0f/60.0f);
	
	        // The saved bundle is handed to StateManager before the splash scene is built, because
	        // the splash constructor reads it back through getState.
	        StateManager.instance().setState(savedInstanceState);
	        
			/**
			 * （３）CCScene（各シーン）をrunScene()する。
			 */
	        // show splash
	        CCDirector.sharedDirector().runWithScene(new SplashController(container, StateManager.instance().getState()));
	        // From now on, any onCreate in this process takes the reattach branch instead of
	        // starting a new splash.
	        active = true;

			Secure.getString(getContentResolver(), Secure.ANDROID_ID);
	    }
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		CCScene scene = CCDirector.sharedDirector().getRunningScene();
		// Only SceneController scenes carry a sceneId; any other scene saves state with a null
		// controller and no "scene" entry.
		if (!(scene instanceof SceneController)) {
			StateManager.instance().save(outState, null);
			return;
		}
		SceneController controller = (SceneController) scene;
		outState.putInt("scene", controller.sceneId);
		StateManager.instance().save(outState, controller);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart(){
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();  
		FlurryAgent.onEndSession(this);
	}
	
	/* 
	 * (非 Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Physics, sound and director are paused together, and onResume restarts them.
		PhysicEngine.instance().off();
		SoundEngine.sharedEngine().mute();
		CCDirector.sharedDirector().pause(); //onPause
	}

	@Override
	public void onResume() {
		super.onResume();
		PhysicEngine.instance().on();
		CCDirector.sharedDirector().resume(); //onResume		
		try {
			// A failed unmute is logged and not rethrown, so the rest of resume still completes.
			SoundEngine.sharedEngine().unmute();
		} catch (Exception e){
			Log.e(Const.TAG, "Can not unmute sound", e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 * Handle back buttons
	 */
	@Override
	public void onBackPressed() {
    	// While a scene handles back presses the activity never finishes from here; only with no
    	// listener is active cleared, which lets onDestroy do the full teardown.
    	if (backListener != null) {
    		backListener.onBackPressed();
    	}else {
        	active = false;
			super.onBackPressed();    		
    	}
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// active is still true when the activity is destroyed for re-creation rather than exit, so
		// the shared engines are kept alive.
		if (!active) {
		    SceneContext.terminateActiveLoaders();
			SoundEngine.sharedEngine().realesAllSounds();
			CCDirector.sharedDirector().end();
			PhysicEngine.destroy();
			GameController.clear();
		} else {
			// A view that still has a parent cannot be added to another, so the OpenGL view is
			// detached before a later onCreate sets it as content again.
			ViewGroup parent = (ViewGroup)CCDirector.sharedDirector().getOpenGLView().getParent();
			if (parent != null) {
				parent.removeView(CCDirector.sharedDirector().getOpenGLView());
			}
		}
		super.onDestroy();
	}
}
