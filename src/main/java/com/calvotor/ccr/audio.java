/*
 * Plays the game's sound effects through a single SoundPool and one background music track through
 * an sfx object, behind a lazily created shared instance. The static block fills the effect and
 * music resource tables and the per-effect priorities when the class loads. The constructor then
 * loads every effect into the pool and keeps the returned sound ids in sfx_idtab. sfx_play,
 * sfx_stop and sfx_stop_all work through sfx_streamtab, which holds the last stream started for
 * each effect, so each effect has at most one tracked stream. Music and effect volumes are stored
 * separately and applied both to what is playing and to later plays.
 */
package com.calvotor.ccr;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class audio{
	
	/**
	 * Passed to SoundPool.play as the stream priority; when all MAX_STREAMS are busy, the pool
	 * stops a lower-priority stream to make room.
	 */
	public static final int PRIORITY_NORMAL = 1;
	public static final int PRIORITY_HIGH = 10;
	public static final int PRIORITY_HIGHEST = 20;
	
	/**
	 * All indexed by SFX_ constant: sfx_idtab holds the pool sound id from load, and sfx_streamtab
	 * holds the stream id of that effect's latest play, 0 until it is first played.
	 */
	public static int[] sfx_priority = new int[audio.NUM_SFX];
	public static int[] sfx_idtab = new int[audio.NUM_SFX];
	public static int[] sfx_streamtab = new int[audio.NUM_SFX];
	
	/**
	 * Raw resource id for each effect, filled by the static block at class load, so the ids are
	 * set before any constructor reads them.
	 */
	public static final int[] sfx_id = new int[audio.NUM_SFX];
	
	private Context context;
	private static final int MAX_STREAMS = 10;
	private SoundPool soundpool;
	/**
	 * The int is passed straight to sfx.set_volume, and 0 means music is not started; sfx_volume
	 * is a 0..1 gain derived in sfx_volume(int).
	 */
	private int music_volume;
	private float sfx_volume;

	
	/**
	 * Current music track; music_play replaces it each time, stopping and releasing the previous
	 * one first.
	 */
	private sfx music;
	
	public static final int[] music_id = new int[audio.NUM_MUSIC];
	
	public static final int MUSIC_00= 0;
	public static final int MUSIC_01= 1;
	public static final int MUSIC_02= 2;
	public static final int MUSIC_03= 3;
	public static final int MUSIC_04= 4;
	public static final int MUSIC_05= 5;
	public static final int MUSIC_06= 6;
	public static final int MUSIC_07= 7;
	public static final int MUSIC_08= 8;
	public static final int MUSIC_09= 9;
	public static final int MUSIC_10= 10;
	public static final int MUSIC_11= 11;
	public static final int MUSIC_12= 12;
	public static final int MUSIC_13= 13;
	public static final int MUSIC_14= 14;
	
	public static final int NUM_MUSIC=15;
	
	public static final int SFX_00 = 0;
	public static final int SFX_01 = 1;
	public static final int SFX_02 = 2;
	public static final int SFX_03 = 3;
	public static final int SFX_04 = 4;
	public static final int SFX_05 = 5;
	public static final int SFX_06 = 6;
	public static final int SFX_07 = 7;
	public static final int SFX_08 = 8;
	public static final int SFX_09 = 9;
	public static final int SFX_10 = 10;
	public static final int SFX_11 = 11;
	public static final int SFX_12 = 12;
	public static final int SFX_13 = 13;
	public static final int SFX_14 = 14;
	public static final int SFX_15 = 15;
	public static final int SFX_16 = 16;
	public static final int SFX_17 = 17;
	public static final int SFX_18 = 18;
	public static final int SFX_19 = 19;
	public static final int SFX_20 = 20;
	public static final int SFX_21 = 21;
	public static final int SFX_22 = 22;
	public static final int SFX_23 = 23;
	public static final int SFX_24 = 24;
	public static final int SFX_25 = 25;
	public static final int SFX_26 = 26;
	public static final int SFX_27 = 27;
	public static final int SFX_28 = 28;
	
	public static final int SFX_29 = 29;
	public static final int SFX_30 = 30;
	public static final int SFX_31 = 31;
	public static final int SFX_32 = 32;
	public static final int SFX_33 = 33;
	public static final int SFX_34 = 34;
	public static final int SFX_35 = 35;
	public static final int SFX_36 = 36;
	public static final int SFX_37 = 37;
	public static final int SFX_38 = 38;
	public static final int SFX_39 = 39;
	public static final int SFX_40 = 40;
	public static final int SFX_41 = 41;
	public static final int SFX_42 = 42;
	public static final int SFX_43 = 43;
	public static final int SFX_44 = 44;
	public static final int SFX_45 = 45;
	public static final int SFX_46 = 46;
	public static final int SFX_47 = 47;
	public static final int SFX_48 = 48;
	public static final int SFX_49 = 49;
	public static final int SFX_50 = 50;
	
	public static final int NUM_SFX = 51;
	
	private static audio instance;
	
	/**
	 * Only the Context from the first call is kept; later callers get the same instance whatever
	 * ctx they pass.
	 */
	public static synchronized audio get_instance(Context ctx) {
		if (instance == null) {
			instance = new audio(ctx);
		}
		
		return instance;
	}
	
	private audio(Context ctx){
		int i;
		
		context=ctx;
		
		music_volume=100;
		sfx_volume=0.5f;
				
		// Allows up to MAX_STREAMS effects at once on the music audio stream.
		soundpool=new SoundPool(MAX_STREAMS,AudioManager.STREAM_MUSIC,100);
		
		for(i=0;i<NUM_SFX;i++)
		{
			// SoundPool loads asynchronously, so an sfx_play issued before loading finishes may
			// start no stream.
			sfx_idtab[i]=soundpool.load(ctx, sfx_id[i], 1);
			sfx_streamtab[i]=0;
		}
	}
		
	public synchronized void sfx_play(int id) {
		// Plays below this gain are skipped: vol 5 gives 5/255 ≈ 0.0196 and plays nothing, while
		// vol 6 gives ≈ 0.0235 and plays.
		if(sfx_volume > 0.02f)
		{
			// Stopping the effect's previous stream first means retriggering an effect restarts it
			// instead of layering copies; that old stream id is then muted as well.
			soundpool.stop(sfx_streamtab[id]);
			soundpool.setVolume(sfx_streamtab[id], 0f, 0f);
				
			// Plays with loop 0 (once) and rate 1.0; the new stream id replaces the old one so
			// later stop and volume calls target it.
			sfx_streamtab[id]=soundpool.play(sfx_idtab[id], sfx_volume, sfx_volume, sfx_priority[id], 0, 1.0f);
		}
	}
	
	public void music_play(int id) {
		boolean loop = true;
		if(music !=null)
		{
			music.stop(false);
			music.release();	
		}
	
		music = new sfx(context,music_id[id]);
		// MUSIC_14 is the only track played once; every other track loops.
		if(id == MUSIC_14)
		{
			loop = false;
		}
		// With music volume 0 the track is created but never started, and music_volume(int) later
		// only calls set_volume on it without starting it.
		if(music_volume !=0)
		{
			music.play(loop,false);
			music.set_volume(music_volume, true);
		}
	}
	
	public void music_stop()
	{
		if(music != null)
		{
			music.stop(false);
			music.release();	
		}
	}
	
	/**
	 * Stops only the latest stream recorded for this effect; id must be a valid SFX_ index or the
	 * array access throws.
	 */
	public void sfx_stop(int id)
	{
		soundpool.stop(sfx_streamtab[id]);
		soundpool.setVolume(sfx_streamtab[id], 0f, 0f);
	}
	
	/**
	 * Stops and mutes the last recorded stream of every effect, including entries still 0 that
	 * were never played.
	 */
	public void sfx_stop_all()
	{
		for(int i=0;i < NUM_SFX;i++)
		{
			soundpool.stop(sfx_streamtab[i]);
			soundpool.setVolume(sfx_streamtab[i], 0f, 0f);		
		}
	}
	/**
	 * Stores the level for later music_play calls, including whether they start the track, and
	 * applies it to the current track if one exists.
	 */
	public void music_volume(int vol)
	{
		music_volume=vol;
		if(music !=null)
		{
			music.set_volume(vol, true);	
		}
	}
	
	public void sfx_volume(int vol)
	{
		// Maps 0..255 to a gain: 255 gives 1.0 and 128 about 0.502. The new gain is pushed to each
		// effect's last recorded stream.
		sfx_volume=vol/255f;
		for(int i=0;i<NUM_SFX;i++)
		{
			soundpool.setVolume(sfx_streamtab[i], sfx_volume, sfx_volume);
		}
	}
	

	
	/**
	 * Runs at class load after the array initializers above, binding each SFX_ index to a raw
	 * resource and a priority, and each MUSIC_ index to its track.
	 */
	static 
	{
		
		sfx_id[SFX_00]=R.raw.s000;
		sfx_priority[SFX_00]=PRIORITY_NORMAL;
		sfx_id[SFX_01]=R.raw.s001;
		sfx_priority[SFX_01]=PRIORITY_NORMAL;   
		sfx_id[SFX_02]=R.raw.s002;
		sfx_priority[SFX_02]=PRIORITY_NORMAL;
		sfx_id[SFX_03]=R.raw.s003;
		sfx_priority[SFX_03]=PRIORITY_NORMAL;
		sfx_id[SFX_04]=R.raw.s004;
		sfx_priority[SFX_04]=PRIORITY_NORMAL;
		sfx_id[SFX_05]=R.raw.s005;
		sfx_priority[SFX_05]=PRIORITY_NORMAL;   
		sfx_id[SFX_06]=R.raw.s006;
		sfx_priority[SFX_06]=PRIORITY_NORMAL;
		sfx_id[SFX_07]=R.raw.s007;
		sfx_priority[SFX_07]=PRIORITY_NORMAL;
		sfx_id[SFX_08]=R.raw.s008;
		sfx_priority[SFX_08]=PRIORITY_NORMAL;
		sfx_id[SFX_09]=R.raw.s009;
		sfx_priority[SFX_09]=PRIORITY_NORMAL;   
		sfx_id[SFX_10]=R.raw.s010;
		sfx_priority[SFX_10]=PRIORITY_NORMAL;
		sfx_id[SFX_11]=R.raw.s011;
		sfx_priority[SFX_11]=PRIORITY_NORMAL;
		sfx_id[SFX_12]=R.raw.s012;
		sfx_priority[SFX_12]=PRIORITY_NORMAL;
		sfx_id[SFX_13]=R.raw.s013;
		sfx_priority[SFX_13]=PRIORITY_NORMAL;   
		sfx_id[SFX_14]=R.raw.s014;
		sfx_priority[SFX_14]=PRIORITY_HIGH;
		sfx_id[SFX_15]=R.raw.s015;
		sfx_priority[SFX_15]=PRIORITY_HIGH;
		sfx_id[SFX_16]=R.raw.s016;
		sfx_priority[SFX_16]=PRIORITY_HIGH;
		sfx_id[SFX_17]=R.raw.s017;
		sfx_priority[SFX_17]=PRIORITY_HIGH;
		sfx_id[SFX_18]=R.raw.s018;
		sfx_priority[SFX_18]=PRIORITY_HIGH;
		sfx_id[SFX_19]=R.raw.s019;
		sfx_priority[SFX_19]=PRIORITY_HIGH;   
		sfx_id[SFX_20]=R.raw.s020;
		sfx_priority[SFX_20]=PRIORITY_NORMAL;
		sfx_id[SFX_21]=R.raw.s021;
		sfx_priority[SFX_21]=PRIORITY_HIGH;
		sfx_id[SFX_22]=R.raw.s022;
		sfx_priority[SFX_22]=PRIORITY_NORMAL;
		sfx_id[SFX_23]=R.raw.s023;
		sfx_priority[SFX_23]=PRIORITY_NORMAL;   
		sfx_id[SFX_24]=R.raw.s024;
		sfx_priority[SFX_24]=PRIORITY_NORMAL;
		sfx_id[SFX_25]=R.raw.s025;
		sfx_priority[SFX_25]=PRIORITY_NORMAL;
		sfx_id[SFX_26]=R.raw.s026;
		sfx_priority[SFX_26]=PRIORITY_NORMAL;
		sfx_id[SFX_27]=R.raw.s027;
		sfx_priority[SFX_27]=PRIORITY_HIGH;   
		sfx_id[SFX_28]=R.raw.s028;
		sfx_priority[SFX_28]=PRIORITY_NORMAL;
		sfx_id[SFX_29]=R.raw.s125;
		sfx_priority[SFX_29]=PRIORITY_HIGH;
		sfx_id[SFX_30]=R.raw.s126;
		sfx_priority[SFX_30]=PRIORITY_HIGH;
		sfx_id[SFX_31]=R.raw.s127;
		sfx_priority[SFX_31]=PRIORITY_HIGH;   
		sfx_id[SFX_32]=R.raw.s117;
		sfx_priority[SFX_32]=PRIORITY_HIGHEST;
		sfx_id[SFX_33]=R.raw.s118;
		sfx_priority[SFX_33]=PRIORITY_HIGHEST;
		sfx_id[SFX_34]=R.raw.s119;
		sfx_priority[SFX_34]=PRIORITY_HIGHEST;
		sfx_id[SFX_35]=R.raw.s120;
		sfx_priority[SFX_35]=PRIORITY_HIGHEST;
		sfx_id[SFX_36]=R.raw.s121;
		sfx_priority[SFX_36]=PRIORITY_HIGHEST;   
		sfx_id[SFX_37]=R.raw.s122;
		sfx_priority[SFX_37]=PRIORITY_HIGHEST;
		sfx_id[SFX_38]=R.raw.s123;
		sfx_priority[SFX_38]=PRIORITY_HIGHEST;
		sfx_id[SFX_39]=R.raw.s124;
		sfx_priority[SFX_39]=PRIORITY_HIGHEST;
		sfx_id[SFX_40]=R.raw.j125;   
		sfx_priority[SFX_40]=PRIORITY_HIGH;
		sfx_id[SFX_41]=R.raw.j126;
		sfx_priority[SFX_41]=PRIORITY_HIGH;
		sfx_id[SFX_42]=R.raw.j127;
		sfx_priority[SFX_42]=PRIORITY_HIGH;
		sfx_id[SFX_43]=R.raw.j117;
		sfx_priority[SFX_43]=PRIORITY_HIGHEST;     
		sfx_id[SFX_44]=R.raw.j118;
		sfx_priority[SFX_44]=PRIORITY_HIGHEST;
		sfx_id[SFX_45]=R.raw.j119;
		sfx_priority[SFX_45]=PRIORITY_HIGHEST;
		sfx_id[SFX_46]=R.raw.j120;
		sfx_priority[SFX_46]=PRIORITY_HIGHEST;
		sfx_id[SFX_47]=R.raw.j121;   
		sfx_priority[SFX_47]=PRIORITY_HIGHEST;
		sfx_id[SFX_48]=R.raw.j122;
		sfx_priority[SFX_48]=PRIORITY_HIGHEST;
		sfx_id[SFX_49]=R.raw.j123;
		sfx_priority[SFX_49]=PRIORITY_HIGHEST;
		sfx_id[SFX_50]=R.raw.j124;
		sfx_priority[SFX_50]=PRIORITY_HIGHEST;
		
		music_id[MUSIC_00]=R.raw.m000;
		music_id[MUSIC_01]=R.raw.m001;
		music_id[MUSIC_02]=R.raw.m002;
		music_id[MUSIC_03]=R.raw.m003;
		music_id[MUSIC_04]=R.raw.m004;
		music_id[MUSIC_05]=R.raw.m005;
		music_id[MUSIC_06]=R.raw.m006;
		music_id[MUSIC_07]=R.raw.m007;
		music_id[MUSIC_08]=R.raw.m008;
		music_id[MUSIC_09]=R.raw.m009;
		music_id[MUSIC_10]=R.raw.m010;
		music_id[MUSIC_11]=R.raw.m011;
		music_id[MUSIC_12]=R.raw.m012;
		music_id[MUSIC_13]=R.raw.m013;
		music_id[MUSIC_14]=R.raw.m014;
		
		
	}
	
}
