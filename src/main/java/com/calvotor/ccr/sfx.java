/*
 * Wraps one MediaPlayer created from a raw resource and tracks whether it plays and loops. Looping
 * is done by restarting from the completion listener. play, stop and rewind are synchronized;
 * pause, release and set_volume are not.
 */
package com.calvotor.ccr;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

public class sfx 
{
	private static final String TAG = "AUDIO ERROR";  
	private MediaPlayer player;
	private boolean     is_playing ;
	private boolean     is_looping;
	
	int id;
	
	public sfx( Context ctx, int resID)
	{
		id = resID;
		is_playing = false;
		is_looping = false;
		player = MediaPlayer.create( ctx, resID );
		
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// A looping sound restarts from the completion callback; otherwise it is marked as
				// stopped.
				if (!is_looping) {
					is_playing = false;
				} else if (player!=null) {
					player.start();
				}
			}
		});
		
		player.setOnErrorListener( new MediaPlayer.OnErrorListener()
		{	
			public boolean onError(MediaPlayer mp, int e1, int e2)
			{
				Log.v(jniLib.TAG, "sfx " + id + " error: " + e1 + " " + e2);
				// Returning false makes MediaPlayer then call the completion listener.
				return false;
			}
		});
	}
	
	public synchronized void rewind()
	{
		if (player!=null) {
			try {
				player.seekTo(0);
			} catch (Exception e) {
				
			}
		}
	}
	
	public synchronized void play( boolean loop, boolean force)
	{
		// The loop flag is updated even when the sound is already playing and is not restarted.
		is_looping = loop;
		if(!is_playing || force) {
			if (player!=null) {
				is_playing = true;
				player.start();
			}
		}
    }
	
	public synchronized void stop( boolean is_fx)
	{
		try {
			// Effects are stopped and prepared again, because a stopped MediaPlayer must be
			// prepared before it can start; other sounds are only paused. Exceptions are
			// swallowed.
			if (is_fx) {
				is_playing = false;
				player.stop();
				player.prepare();
			} else {
				if (is_playing) {
					is_playing = false;
					player.pause();
				}
			}
		} catch (Exception e) {
			
		}
	} 
	
	public void pause() {
		if (player!=null) {
			player.pause();
			is_playing = false; 
		}
	}
	
	public void release() {
		if (player!=null) {
			player.release();
			// Later calls find a null player and do nothing.
			player     = null;
			is_playing = false;
		}
	}
	
	public void set_volume( int vol , boolean force) {
		if (player!=null) {
			float volume = vol;
			// The volume is applied only when force is set; vol runs 0 to 255, so 128 gives about
			// 0.502 on both channels.
			if (force) {
				player.setVolume( volume/255.0f , volume/255.0f );
			}
		}
	}
}
