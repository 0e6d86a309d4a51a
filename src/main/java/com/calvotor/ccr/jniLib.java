/*
 * Static bridge to the native game library: it holds the display settings and flags shared by the
 * activity and renderer, the numeric selectors the native functions take, and one listener that
 * the msg_ methods forward to. initialize must run after DEVICE is set, since DEVICE picks which
 * library is loaded, and before any native method is called. Each msg_ method does nothing, or
 * returns null, while no listener is set.
 */
package com.calvotor.ccr;

public class jniLib implements config {
	
	public  static final String TAG     = "CCRDEBUG";
	/**
	 * Logical resolution chosen in ccr.onCreate; the renderer passes it to init and divides it by
	 * the surface size to get xf and yf.
	 */
	public  static       int    WIDTH;   
	public  static       int    HEIGHT;
	public  static       int    DEVICE; 
	/**
	 * Real surface size once onSurfaceChanged has run; until then it equals the logical size.
	 */
	public static int view_width;
	public static int view_height;
	/**
	 * Set after setup and init on the first frame; because it is static and stays true, later
	 * surface creations call reload instead of initializing again.
	 */
	public  static       boolean render_initialized = false;
	/**
	 * Set true on pause, stop and screen-off; the renderer resets it after each frame.
	 */
	public  static       boolean clear              = false;
	
	public static final boolean SCALE_DISPLAY = true;
	
	public static final int LOCALEID_ENGLISH    = 0;
	public static final int LOCALEID_FRENCH     = 1;
	public static final int LOCALEID_ITALIAN    = 2;
	public static final int LOCALEID_GERMAN     = 3;
	public static final int LOCALEID_SPANISH    = 4;
	public static final int LOCALEID_JAPANESE   = 5;
	
	/**
	 * Slot numbers for setPath.
	 */
	public static final long APK_PATH_APK      = 0;
	public static final long APK_PATH_DATA     = 1;
	public static final long APK_PATH_EXTERNAL = 2;
	
	/**
	 * Slot numbers for setOffset, matching the order in which initializeJNI opens the raw
	 * resources.
	 */
	public static final long APK_OFFSET_RESOURCES = 0;
	public static final long APK_OFFSET_LOCALE_EN = 1;
	public static final long APK_OFFSET_LOCALE_FR = 2;
	public static final long APK_OFFSET_LOCALE_IT = 3;
	public static final long APK_OFFSET_LOCALE_GE = 4;
	public static final long APK_OFFSET_LOCALE_ES = 5;
	public static final long APK_OFFSET_LOCALE_JP = 6;

	/**
	 * Modes for touch; TOUCH_BACK is sent with coordinates 0,0.
	 */
	public static final long TOUCH_DOWN   = 0;
	public static final long TOUCH_UP     = 1;	
	public static final long TOUCH_MOVE   = 2;
	public static final long TOUCH_CANCEL = 3;
	public static final long TOUCH_BACK   = 4;
	
	public static final int JNIMSG_VOLUME_UP   = 0;
	public static final int JNIMSG_VOLUME_DOWN = 1;
	
	/**
	 * Logical units per surface pixel, 1 until onSurfaceChanged sets them.
	 */
	public static float xf = 1.0f;
	public static float yf = 1.0f;
	
	public static interface EventListener {
		public void     msg_sfx_play(int idx);
		public void     msg_music_play(int idx);
		public void     msg_music_stop(int idx);
		public void     msg_sfx_stop(int idx);
		public void     msg_sfx_stop_all(int idx);
		public void     msg_music_volume(int idx);
		public void     msg_sfx_volume(int idx);
		public String   msg_motd(int locale);
		public void     msg_vibrate(int length);
		public void     msg_main_menu(int type);
	}
	
	/**
	 * Only one listener is held; setListener replaces any earlier one.
	 */
	private static EventListener listener = null;
	
	public static void initialize() {
		// The 480x320 device loads the library named with a trailing "l", pairing with the "l" raw
		// resources.
		if ( DEVICE == DEVICE_480x320 ) {
			System.loadLibrary( "ccrjnil" );
		} else {
			System.loadLibrary( "ccrjni"  ); 
		}
	}
	
	public static void setListener(EventListener l){
		listener = l;
	}
	
	public static String msg_motd(int locale) {
		if (listener!=null) return listener.msg_motd( locale );
		else                return null;
	}
	
	private static void msg_sfx_play(int idx) {
		if (listener!=null) listener.msg_sfx_play( idx );
	}
	
	private static void msg_music_play(int idx) {
		if (listener!=null) listener.msg_music_play( idx );
	}
	
	private static void msg_sfx_stop(int idx) {
		if (listener!=null) listener.msg_sfx_stop( idx );
	}
	
	private static void msg_sfx_stop_all(int idx) {
		if (listener!=null) listener.msg_sfx_stop_all( idx );
	}
	
	private static void msg_music_stop(int idx) {
		if (listener!=null) listener.msg_music_stop( idx );
	}
	
	private static void msg_sfx_volume(int idx) {
		if (listener!=null) listener.msg_sfx_volume( idx );
	}
	
	private static void  msg_music_volume(int idx) {
		if (listener!=null) listener.msg_music_volume( idx );
	}
	
	private static void msg_vibrate(int length) {
		if (listener!=null) listener.msg_vibrate( length );
	}
	
	private static void msg_main_menu(int type) {
		if (listener!=null) listener.msg_main_menu( type );
	}
	
	/**
	 * The renderer calls setup and then init once before step and draw; a draw result of 1 makes
	 * it draw again without swapping buffers.
	 */
	public static native int     setup   ();
	public static native void    reload  ();
	public static native void    init    ( long time, int device, int width, int height, 
								           int view_width, int view_height );
	public static native void    deinit  ( long time );
	public static native void    step    ( long time );
	public static native int     draw    ( long time );
	public static native void    pause   ( long time );
	public static native void    resume  ( long time );
	public static native void    touch   ( long x, long y, long mode  );
	public static native void    setPath ( long path_type, String path );
    public static native void    setOffset( long offset_type, long offset );
    public static native void    msg(int msg, int arg0, int arg1);
	public static native void    setView ( int view_width, int view_height );
	public static native void    resetView (  );
}
