/*
 * Engine stand-in. The native library that jniLib loads (ccrjni, ccrjnil) is the game's whole
 * engine and renderer; it is not rebuilt here. This Robolectric shadow takes jniLib's native calls
 * in its place: each call is recorded with its arguments and logged under jniLib.TAG. setup and
 * draw answer 0; only a test's own call to answer_draw gives draw another answer.
 */
package com.calvotor.ccr;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(jniLib.class)
public class shadowjnilib {
	
	/**
	 * Every call received, as "name(arg, arg, ...)", oldest first.
	 */
	public static final List<String> calls = new ArrayList<String>();
	private static final ArrayDeque<Integer> draw_answers = new ArrayDeque<Integer>();
	
	public static void reset() {
		calls.clear();
		draw_answers.clear();
	}
	
	/**
	 * The next draw calls answer these values in turn; later ones answer 0 again.
	 */
	public static void answer_draw( int... answers ) {
		for (int a : answers) draw_answers.add( a );
	}
	
	private static void record( String name, Object... args ) {
		StringBuilder call = new StringBuilder( name ).append( '(' );
		for (int i = 0; i < args.length; i++) {
			if (i > 0) call.append( ", " );
			call.append( args[i] );
		}
		calls.add( call.append( ')' ).toString() );
		Log.v( jniLib.TAG, "engine " + call );
	}
	
	@Implementation
	protected static int setup() {
		record( "setup" );
		return 0;
	}
	
	@Implementation
	protected static void reload() {
		record( "reload" );
	}
	
	@Implementation
	protected static void init( long time, int device, int width, int height, int view_width, int view_height ) {
		record( "init", time, device, width, height, view_width, view_height );
	}
	
	@Implementation
	protected static void deinit( long time ) {
		record( "deinit", time );
	}
	
	@Implementation
	protected static void step( long time ) {
		record( "step", time );
	}
	
	@Implementation
	protected static int draw( long time ) {
		record( "draw", time );
		Integer answer = draw_answers.poll();
		return answer == null ? 0 : answer;
	}
	
	@Implementation
	protected static void pause( long time ) {
		record( "pause", time );
	}
	
	@Implementation
	protected static void resume( long time ) {
		record( "resume", time );
	}
	
	@Implementation
	protected static void touch( long x, long y, long mode ) {
		record( "touch", x, y, mode );
	}
	
	@Implementation
	protected static void setPath( long path_type, String path ) {
		record( "setPath", path_type, path );
	}
	
	@Implementation
	protected static void setOffset( long offset_type, long offset ) {
		record( "setOffset", offset_type, offset );
	}
	
	@Implementation
	protected static void setView( int view_width, int view_height ) {
		record( "setView", view_width, view_height );
	}
}
