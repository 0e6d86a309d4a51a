/*
 * Checks what a launch decides: the build chosen for the screen, the order of paths and pack
 * offsets handed to the engine, and that a wrong signature ends the process.
 */
package com.calvotor.ccr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class launchTest {
	
	/**
	 * Launches ccr and checks the build it picked and every path and offset handed to the engine.
	 */
	private void check_launch( int device, int width, int height, int... packs ) {
		ccr activity = new host().activity;
		assertFalse( ShadowProcess.wasKilled( Process.myPid() ) );
		assertEquals( device, jniLib.DEVICE );
		assertEquals( width, jniLib.WIDTH );
		assertEquals( height, jniLib.HEIGHT );
		List<String> expected = new ArrayList<String>();
		// The expected order is external storage as path 2, the data directory as path 1, then one
		// offset per pack slot, with the APK as path 0 sent right after slot 0's offset.
		expected.add( "setPath(2, " + Environment.getExternalStorageDirectory().getAbsolutePath() + ")" );
		expected.add( "setPath(1, " + activity.getApplicationInfo().dataDir + ")" );
		for (int slot = 0; slot < packs.length; slot++) {
			expected.add( "setOffset(" + slot + ", "
					+ activity.getResources().openRawResourceFd( packs[slot] ).getStartOffset() + ")" );
			if (slot == 0) expected.add( "setPath(0, " + activity.getApplicationInfo().sourceDir + ")" );
		}
		assertEquals( expected, shadowjnilib.calls );
	}
	
	@Test
	public void small_screen_picks_the_480x320_build() {
		check_launch( config.DEVICE_480x320, 480, 320, R.raw.ccr0l, R.raw.ccr1l, R.raw.ccr2l,
				R.raw.ccr3l, R.raw.ccr4l, R.raw.ccr5l, R.raw.ccr6l );
	}
	
	@Test
	@Config(qualifiers = "w800dp-h480dp")
	public void side_over_480_picks_the_800x480_build() {
		check_launch( config.DEVICE_800x480, 800, 480, R.raw.ccr0, R.raw.ccr1, R.raw.ccr2,
				R.raw.ccr3, R.raw.ccr4, R.raw.ccr5, R.raw.ccr6 );
	}
	
	@Test
	public void foreign_certificate_kills_the_process() {
		PackageInfo info = shadowOf( RuntimeEnvironment.getApplication().getPackageManager() )
				.getInternalMutablePackageInfo( RuntimeEnvironment.getApplication().getPackageName() );
		// Replaces the package's signatures with a single different one; the launch is then
		// expected to kill its own process.
		info.signatures = new Signature[] { new Signature( "30820101" ) };
		new host();
		assertTrue( ShadowProcess.wasKilled( Process.myPid() ) );
	}
}
