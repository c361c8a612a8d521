/*
 * Runs a SceneContext's resource, animation and sound loading and its controller's init() on a
 * background thread. It reports progress and the outcome to a LoaderController on the UI thread.
 * The context's canceled flag is checked between steps, so a cancel stops loading at the next step
 * boundary.
 */
package com.velravo.gmf.core;

import android.os.AsyncTask;

import com.velravo.gmf.ui.loader.Loader;
import com.velravo.gmf.ui.loader.LoaderController;

/**
 * Controlling the resource loading
 */
public class ContextLoader extends AsyncTask<Object, Float, Throwable> {
	
	private final SceneContext context;
	private final LoaderController controller;

	public ContextLoader(LoaderController controller, SceneContext context) {
		super();
		this.controller = controller;
		this.context = context;
	}
	
	public void doProgress(Float aProgress) {
		this.publishProgress(aProgress);
	}
	
	@Override
	protected void onPreExecute() {
		controller.onScenePreinitialized();
	}
	
	@Override
	protected void onProgressUpdate(Float... values) {
		controller.onProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Throwable result) {
		// A canceled load skips the controller callback but still clears the loading flag and
		// removes this loader from the context's registry.
		if (!context.canceled) {
			controller.onSceneInitialized(result);	
		}
		Loader.setLoadingFalse();
		context.onLoadFinish();
	}
	
	public void cancel() {
		this.cancel(true);
		// cancel(true) only interrupts the thread, so the canceled flag is what doInBackground
		// actually checks between steps.
		context.canceled = true;
	}

	@Override
	protected Throwable doInBackground(Object... params) {
		try {
			// Each check comes before a step, so work already started finishes but no later step
			// begins once canceled is set.
			if (context.canceled) return null;
			context.doLoadResources();
			if (context.canceled) return null;
			context.doLoadAnimations();
			if (context.canceled) return null;
			context.doLoadSounds();			
			if (context.canceled) return null;
			context.controller.init();
			System.gc();	
			// Sends a final 1.0 so the loader shows completion even if the steps reported less.
			publishProgress(1f);
		} catch (Throwable th) {
			// Errors are returned rather than thrown so onPostExecute can hand them to
			// onSceneInitialized on the UI thread.
			return th;
		}
		
		return null;
	}
	
}
