/*
 * Checks when the activity pauses, resumes and shuts down the engine, and how the screen-off and
 * unlock broadcasts hold back a resume.
 */
package com.calvotor.ccr;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class lifecycleTest {
	
	private final host h = new host();
	
	private void broadcast( String action ) {
		h.activity.sendBroadcast( new Intent( action ) );
		// Idles the main looper so the activity's receiver has run before the test asserts.
		shadowOf( Looper.getMainLooper() ).idle();
	}
	
	@Test
	public void pause_and_stop_pause_once_resume_wakes_destroy_deinits() {
		shadowjnilib.calls.clear();
		h.controller.pause().stop();
		// Pause and stop together are expected to send pause only once and to set jniLib.clear.
		assertEquals( asList( "pause(0)" ), shadowjnilib.calls );
		assertTrue( jniLib.clear );
		h.controller.restart().resume();
		assertEquals( asList( "pause(0)", "resume(0)" ), shadowjnilib.calls );
		assertFalse( jniLib.clear );
		h.controller.pause().stop().destroy();
		assertEquals( asList( "pause(0)", "resume(0)", "pause(0)", "deinit(0)" ), shadowjnilib.calls );
	}
	
	@Test
	public void screen_off_blocks_resume_until_unlock() {
		shadowjnilib.calls.clear();
		broadcast( Intent.ACTION_SCREEN_OFF );
		assertTrue( jniLib.clear );
		broadcast( Intent.ACTION_USER_PRESENT );
		// Screen off followed by unlock with no pause between them changes only the clear flag and
		// calls no engine method.
		assertFalse( jniLib.clear );
		assertEquals( asList(), shadowjnilib.calls );
		
		broadcast( Intent.ACTION_SCREEN_OFF );
		h.controller.pause().stop();
		shadowjnilib.calls.clear();
		h.controller.restart().resume();
		// While the screen stays locked, a resume sends nothing; the unlock broadcast then sends
		// the delayed resume.
		assertEquals( asList(), shadowjnilib.calls );
		broadcast( Intent.ACTION_USER_PRESENT );
		assertEquals( asList( "resume(0)" ), shadowjnilib.calls );
	}
}
