package com.calvotor.ccr;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class inputTest {
	
	private final host h = new host();
	
	private boolean touch( int action ) {
		// Every touch lands at screen point (301, 403), so each expected engine call shows the
		// same mapped point.
		return h.activity.onTouchEvent( MotionEvent.obtain( 0, 0, action, 301f, 403f, 0 ) );
	}
	
	private boolean key_down( int code ) {
		return h.activity.onKeyDown( code, new KeyEvent( KeyEvent.ACTION_DOWN, code ) );
	}
	
	@Test
	public void touches_reach_the_engine_in_game_pixels() {
		// With a 960x1280 surface, 301 × 0.5 = 150.5 and 403 × 0.25 = 100.75 are expected to
		// arrive truncated as 150 and 100; the third argument matches the action code (down 0, up
		// 1, move 2, cancel 3).
		h.renderer.onSurfaceChanged( h.gl.gl, 960, 1280 );
		shadowjnilib.calls.clear();
		assertTrue( touch( MotionEvent.ACTION_DOWN ) );
		assertTrue( touch( MotionEvent.ACTION_MOVE ) );
		assertTrue( touch( MotionEvent.ACTION_UP ) );
		assertTrue( touch( MotionEvent.ACTION_CANCEL ) );
		// A second pointer going down is refused and sends nothing.
		assertFalse( touch( MotionEvent.ACTION_POINTER_DOWN | ( 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT ) ) );
		assertEquals( asList( "touch(150, 100, 0)", "touch(150, 100, 2)", "touch(150, 100, 1)",
				"touch(150, 100, 3)" ), shadowjnilib.calls );
		
		// Once the activity is paused, touches are refused and no longer reach the engine.
		h.controller.pause();
		shadowjnilib.calls.clear();
		assertFalse( touch( MotionEvent.ACTION_DOWN ) );
		assertEquals( asList(), shadowjnilib.calls );
	}
	
	@Test
	public void back_is_sent_once_per_5_s_and_rearmed_on_release() {
		shadowjnilib.calls.clear();
		assertTrue( key_down( KeyEvent.KEYCODE_BACK ) );
		// A second press within the window is consumed but sends nothing, so only one back (mode
		// 4) is recorded.
		assertTrue( key_down( KeyEvent.KEYCODE_BACK ) );
		assertEquals( asList( "touch(0, 0, 4)" ), shadowjnilib.calls );
		shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( 5001 ) );
		// After 5001 ms a press sends again (call 2), and the release rearms the key so the next
		// press sends at once (call 3).
		key_down( KeyEvent.KEYCODE_BACK );
		assertTrue( h.activity.onKeyUp( KeyEvent.KEYCODE_BACK, new KeyEvent( KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK ) ) );
		key_down( KeyEvent.KEYCODE_BACK );
		assertEquals( 3, shadowjnilib.calls.size() );
	}
	
	@Test
	public void back_on_the_main_menu_moves_the_task_to_the_back() {
		host.engine( "msg_main_menu", 1 );
		shadowjnilib.calls.clear();
		assertTrue( key_down( KeyEvent.KEYCODE_BACK ) );
		assertEquals( asList(), shadowjnilib.calls );
		assertTrue( shadowOf( h.activity ).isTaskMovedToBack() );
		host.engine( "msg_main_menu", 0 );
		key_down( KeyEvent.KEYCODE_BACK );
		assertEquals( asList( "touch(0, 0, 4)" ), shadowjnilib.calls );
	}
	
	@Test
	public void volume_keys_go_to_the_system_search_and_trackball_are_consumed() {
		// Volume keys return false so the system keeps handling them; search and trackball are
		// swallowed.
		assertFalse( key_down( KeyEvent.KEYCODE_VOLUME_UP ) );
		assertFalse( key_down( KeyEvent.KEYCODE_VOLUME_DOWN ) );
		assertTrue( key_down( KeyEvent.KEYCODE_SEARCH ) );
		assertTrue( h.activity.onTrackballEvent( MotionEvent.obtain( 0, 0, MotionEvent.ACTION_MOVE, 1f, 1f, 0 ) ) );
	}
}
