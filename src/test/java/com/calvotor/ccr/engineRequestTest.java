/*
 * Checks what the engine's msg_ requests do in the activity by calling them as host.engine does,
 * then reading Robolectric's sound pool, media player and vibrator shadows.
 */
package com.calvotor.ccr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class engineRequestTest {
	
	private final host h = new host();
	
	@Test
	public void effects_play_at_the_effect_volume_and_not_at_2_of_255() {
		// Reads the private soundpool field of the audio instance so its shadow can list playbacks
		// by resource.
		SoundPool pool = ReflectionHelpers.getField( audio.get_instance( h.activity ), "soundpool" );
		ShadowSoundPool shadow = shadowOf( pool );
		shadow.clearPlayed();
		// Volume 51 of 255 is expected to give 0.2, since 51 / 255 = 0.2.
		host.engine( "msg_sfx_volume", 51 );
		host.engine( "msg_sfx_play", audio.SFX_29 );
		List<ShadowSoundPool.Playback> plays = shadow.getResourcePlaybacks( R.raw.s125 );
		assertEquals( 1, plays.size() );
		assertEquals( 0.2f, plays.get( 0 ).leftVolume, 1e-6f );
		// After the effect plays, a nonzero stream id is expected to be stored for it.
		assertNotEquals( 0, audio.sfx_streamtab[ audio.SFX_29 ] );
		
		shadow.clearPlayed();
		// At 2 of 255 (about 0.008) the effect is expected not to play at all.
		host.engine( "msg_sfx_volume", 2 );
		host.engine( "msg_sfx_play", audio.SFX_29 );
		assertFalse( shadow.wasResourcePlayed( R.raw.s125 ) );
	}
	
	@Test
	public void music_loops_but_music_14_at_volume_0_waits_and_stop_stops() {
		// Every source reports a 100 ms duration and no preparation delay, so idling 150 ms runs
		// past one full play.
		ShadowMediaPlayer.setMediaInfoProvider( source -> new MediaInfo( 100, 0 ) );
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Shadows are kept in creation order, so index n is the nth player the audio code made.
		ShadowMediaPlayer.setCreateListener( ( player, shadow ) -> players.add( shadow ) );
		host.engine( "msg_music_volume", 51 );
		host.engine( "msg_music_play", audio.MUSIC_00 );
		shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( 150 ) );
		// Still STARTED after 150 ms of a 100 ms track means the track looped.
		assertEquals( State.STARTED, players.get( 0 ).getState() );
		assertEquals( 0.2f, players.get( 0 ).getLeftVolume(), 1e-6f );
		host.engine( "msg_music_play", audio.MUSIC_14 );
		shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( 150 ) );
		// The first player is expected to be released, and MUSIC_14 to have played once to
		// completion instead of looping.
		assertEquals( State.END, players.get( 0 ).getState() );
		assertEquals( State.PLAYBACK_COMPLETED, players.get( 1 ).getState() );
		
		host.engine( "msg_music_play", audio.MUSIC_01 );
		host.engine( "msg_music_stop", 0 );
		assertEquals( State.END, players.get( 2 ).getState() );
		
		host.engine( "msg_music_volume", 0 );
		host.engine( "msg_music_play", audio.MUSIC_02 );
		// At volume 0 the new player is prepared but never started.
		assertEquals( State.PREPARED, players.get( 3 ).getState() );
	}
	
	@Test
	public void vibrate_runs_for_the_given_milliseconds() {
		host.engine( "msg_vibrate", 40 );
		assertEquals( 40, shadowOf( (Vibrator) h.activity.getSystemService( Context.VIBRATOR_SERVICE ) ).getMilliseconds() );
	}
}
