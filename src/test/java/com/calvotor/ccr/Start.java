/*
 * Calls the renderer's GL callbacks directly on the test thread, at the size the display metrics
 * report and for three frames, so one run shows the whole engine and GL call sequence from launch
 * to destroy.
 */
package com.calvotor.ccr;

import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The program's start: its host, Robolectric, launches the activity ccr; the GL thread's part is
 * played on the view's own renderer, then the activity is paused, stopped and destroyed. The log,
 * with every call the engine stand-in receives, goes to stdout. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	
	@Test
	public void run() {
		ShadowLog.stream = System.out;
		host h = new host();
		DisplayMetrics metrics = h.activity.getResources().getDisplayMetrics();
		// No EGLConfig is passed; the stub GL10 takes the place of a real context.
		h.renderer.onSurfaceCreated( h.gl.gl, null );
		h.renderer.onSurfaceChanged( h.gl.gl, metrics.widthPixels, metrics.heightPixels );
		for (int frame = 0; frame < 3; frame++) h.renderer.onDrawFrame( h.gl.gl );
		h.controller.pause().stop().destroy();
	}
}
