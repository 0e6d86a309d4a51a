package com.calvotor.ccr;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class rendererTest {
	
	/**
	 * Matches glstub's text for a glClear of the colour bit.
	 */
	private static final String CLEAR = "glClear(" + GL10.GL_COLOR_BUFFER_BIT + ")";
	private host h;
	
	@Before
	public void launch() {
		h = new host();
		// Makes the next frame count as the first, whatever the launch did.
		jniLib.render_initialized = false;
		shadowjnilib.calls.clear();
	}
	
	private static List<String> engine_call_names() {
		List<String> names = new ArrayList<String>();
		for (String call : shadowjnilib.calls) names.add( call.substring( 0, call.indexOf( '(' ) ) );
		return names;
	}
	
	@Test
	public void first_frame_sets_up_and_inits_later_frames_step_and_draw() {
		jniLib.view_width  = 640;
		jniLib.view_height = 400;
		// Robolectric's clock does not advance on its own here, so every time the renderer passes
		// is expected to equal now.
		long now = SystemClock.elapsedRealtime();
		h.renderer.onDrawFrame( h.gl.gl );
		assertEquals( asList( "setup()", "init(" + now + ", -1, 480, 320, 640, 400)" ), shadowjnilib.calls );
		assertTrue( jniLib.render_initialized );
		
		shadowjnilib.calls.clear();
		// With clear set, the frame is expected to clear twice and reset the flag.
		jniLib.clear = true;
		h.renderer.onDrawFrame( h.gl.gl );
		assertEquals( asList( "step(" + now + ")", "draw(" + now + ")" ), shadowjnilib.calls );
		assertEquals( asList( CLEAR, CLEAR ), h.gl.calls );
		assertFalse( jniLib.clear );
	}
	
	@Test
	public void draw_answer_1_steps_again_at_most_10001_passes() {
		h.renderer.onDrawFrame( h.gl.gl );
		shadowjnilib.calls.clear();
		h.gl.calls.clear();
		// Draw answers 1, 1, then 0, so one frame makes three step-draw passes but clears only
		// once.
		shadowjnilib.answer_draw( 1, 1 );
		h.renderer.onDrawFrame( h.gl.gl );
		assertEquals( asList( "step", "draw", "step", "draw", "step", "draw" ), engine_call_names() );
		assertEquals( asList( CLEAR ), h.gl.calls );
		
		shadowjnilib.calls.clear();
		// 10002 answers of 1 would ask for 10003 passes; the loop is expected to stop at 10001,
		// giving 20002 calls.
		int[] ones = new int[ 10002 ];
		Arrays.fill( ones, 1 );
		shadowjnilib.answer_draw( ones );
		h.renderer.onDrawFrame( h.gl.gl );
		assertEquals( 2 * 10001, shadowjnilib.calls.size() );
	}
	
	@Test
	public void surface_change_sets_viewport_factors_and_view() {
		h.renderer.onSurfaceChanged( h.gl.gl, 960, 1280 );
		assertEquals( asList( "glViewport(0, 0, 960, 1280)", CLEAR ), h.gl.calls );
		// 0.5 and 0.25 are 480 / 960 and 320 / 1280, the 480x320 build over this surface.
		assertEquals( 0.5f, jniLib.xf, 0f );
		assertEquals( 0.25f, jniLib.yf, 0f );
		assertEquals( 960, jniLib.view_width );
		assertEquals( 1280, jniLib.view_height );
		assertEquals( asList( "setView(960, 1280)" ), shadowjnilib.calls );
	}
	
	@Test
	public void surface_created_again_after_init_reloads() {
		h.renderer.onSurfaceCreated( h.gl.gl, null );
		// Before the first frame has run init, a new surface reloads nothing.
		assertEquals( asList(), shadowjnilib.calls );
		h.renderer.onDrawFrame( h.gl.gl );
		shadowjnilib.calls.clear();
		h.gl.calls.clear();
		h.renderer.onSurfaceCreated( h.gl.gl, null );
		assertEquals( asList( "reload()" ), shadowjnilib.calls );
		assertEquals( asList( CLEAR ), h.gl.calls );
	}
}
