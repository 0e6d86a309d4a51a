/*
 * Runs the game as one full-screen activity that hosts an OpenGL view and passes input and
 * lifecycle changes to the native library through jniLib. At creation it checks the signing
 * certificate, picks one of two logical resolutions from the display size, registers a screen-off
 * and unlock receiver, loads the native library, and hands it the storage paths and the start
 * offsets of the raw resources. The flags is_paused, is_off, is_blocked and num_pauses together
 * decide when the paused GL view may resume. Listener callbacks from jniLib drive audio, vibration
 * and the main-menu flag that changes what Back does.
 */
package com.calvotor.ccr;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;

public class ccr extends Activity implements jniLib.EventListener,config
{
	/**
	 * True while the GL view is paused; set by onPause or onStop, cleared only in wakeUp, and
	 * touch input is dropped while it is set.
	 */
	private boolean is_blocked = false;
	/**
	 * Starts true in onCreate, so wakeUp refuses to resume anything until onResume has run.
	 */
	private boolean is_paused = false;
	private boolean is_off     = false;
	/**
	 * Counts onPause and onStop calls; wakeUp needs at least one recorded pause before it resumes
	 * the view.
	 */
	private int     num_pauses = 0;
	/**
	 * Elapsed-realtime milliseconds of the last Back press forwarded to native code, or -1 when
	 * none is pending; used to throttle Back to one press per 5000 ms.
	 */
	private long    back_timer = -1;
	/**
	 * Set through msg_main_menu; while true, Back sends the task to the background instead of
	 * reaching native code.
	 */
	private boolean is_main_menu = false;
	private customview view;
	private audio  audio_manager;
	private Vibrator vibrator;
	private BroadcastReceiver mReceiver;
	
	/**
	 * Reads every certificate the package is signed with and compares its hex character form to
	 * the embedded string; the first mismatch kills this process. Any exception while reading is
	 * only printed, so startup continues.
	 */
	private void verifySignature() {
		String CE_SIG = "3082024d308201b6020900e40b12fbd1c5d6f5300d06092a864886f70d0101050500306b310b300906035504061302434e310b300906035504081302626a310b300906035504071302626a310b3009060355040a13027363310b3009060355040b13027363310b3009060355040313027363311b301906092a864886f70d010901160c736340676d61696c2e636f6d301e170d3131313230323032313032395a170d3339303431383032313032395a306b310b300906035504061302434e310b300906035504081302626a310b300906035504071302626a310b3009060355040a13027363310b3009060355040b13027363310b3009060355040313027363311b301906092a864886f70d010901160c736340676d61696c2e636f6d30819f300d06092a864886f70d010101050003818d0030818902818100ac059a3fcbe1cba6aeba3ce8daeec3cb7fd2707d6f2fb83a591558cf843ae96e9c8a4df2da28487309a0ef0a48d45e35e04b99ee3b47454639d27181de8ea22738a769efaa9331cec940a8ad0aa9a7f39a0149ffd19a1b2f25a3c88ae413028a99b2764a34da0b11411929a23cd9e5b8f910309fd80f24a1b6069595445b91090203010001300d06092a864886f70d01010505000381810083636688bb623b001db110d03b9ace093b4b7fec8a5c55874e978b9ae9ec1ff74f0f4c8ab404d5aaec0ea7fbcf6fc2c4cb18abba2e50c84096c2146084eb83547ea1daa7cc2be020880de962aa9d1ae44219e032edaacebc208341fbc487db61a87b4b1a3d830829c91a62e28590baf19f4dc26e990d95491d72b5a73f05b3ac"; 
	   
        try
        {
                // GET_SIGNATURES is required, otherwise the signatures array of the returned
                // PackageInfo is not filled.
                PackageInfo tPackageInfo = getPackageManager().getPackageInfo(getPackageName(),PackageManager.GET_SIGNATURES);
                Signature[] tSigns = tPackageInfo.signatures;
                for (Signature tSign : tSigns)
                {
                		if (!tSign.toCharsString().equals(CE_SIG)) {
                			android.os.Process.killProcess(android.os.Process.myPid());
                			return;
                		}
                }
        } catch (Throwable e)
        {
			e.printStackTrace();
        }
	}
	
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		// Inhibit application from running with wrong signature!
		verifySignature();

		super.onCreate( savedInstanceState );
		is_blocked   = false;
		is_off       = false;
		// jniLib.clear is static and can keep a value from an earlier instance in the same
		// process, so it is reset below along with these flags.
		is_paused    = true;
		num_pauses   = 0;
		is_main_menu = false;
		jniLib.clear = false;
		// The no-title feature has to be requested before setContentView is called further down.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
		//initialize parameters
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int d_h = metrics.heightPixels;
		int d_w = metrics.widthPixels;
		Log.v(jniLib.TAG, ">>>>>>>>>>>>>>>>>>>>> " + d_w +"   " + d_h);
		
		// Logical size defaults to 480x320 and switches to 800x480 when either display side
		// exceeds 480; for example 1280x720 gives 800x480, while a 320x480 portrait display stays
		// at 480x320.
		jniLib.WIDTH  = 480;
		jniLib.HEIGHT = 320;
		jniLib.DEVICE = DEVICE_480x320;
		
		if (d_w>480 || d_h>480) {
			jniLib.WIDTH  = 800;
			jniLib.HEIGHT = 480;
			jniLib.DEVICE = DEVICE_800x480;
		}
		
		// The view size starts equal to the logical size; renderer.onSurfaceChanged later replaces
		// it with the real surface size.
		jniLib.view_width = jniLib.WIDTH;
		jniLib.view_height = jniLib.HEIGHT;
		
		// Listens for unlock (USER_PRESENT) and screen-off broadcasts.
		IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		mReceiver = new ScreenReceiver(this);
		registerReceiver(mReceiver, filter);
		ScreenReceiver.isScreenOn = true;
		audio_manager = audio.get_instance(this);
		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		// Must follow the DEVICE choice, since both the library loaded and the raw resource
		// variants depend on it, and must precede creating the view, whose renderer calls native
		// functions on its first frame.
		initializeJNI();
		view = new customview(this, new renderer() );
		setContentView( view );
		jniLib.setListener(this);
	}	
	
	/**
	 * Records the pause, asks the renderer to clear, and pauses the GL view; is_blocked makes sure
	 * the view is paused only once when both onPause and onStop run.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		num_pauses += 1;
		jniLib.clear = true;
		is_paused = true;
		if( !is_blocked )
		{
			is_blocked = true;
			view.onPause();
		}
	}
	
	/**
	 * Mirrors onPause, so the view is also paused when onStop is reached without the onPause path
	 * having blocked it.
	 */
	@Override
	public void onStop()
	{
		super.onStop();
		num_pauses += 1;
		jniLib.clear = true;
		is_paused = true;
		if( !is_blocked )
		{
			is_blocked = true;
			view.onPause();
		}
	}
	
	/**
	 * Resets the Back throttle and resumes the view only if it was blocked and wakeUp's conditions
	 * hold.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		is_paused = false;
		jniLib.clear = false;
		back_timer = -1;
		if( is_blocked ) wakeUp();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Undoes the registerReceiver call in onCreate before the native side is shut down.
		unregisterReceiver( mReceiver );
		jniLib.deinit( 0 );
	}
	
	/**
	 * Runs after an unlock; if onResume ran while the lock screen still showed, wakeUp bailed out
	 * because is_off was set, and this call retries it.
	 */
	public void userPresent() {
		is_off = false;
		jniLib.clear = false;
		if( is_blocked ) wakeUp();
	}
	
	/**
	 * Only sets flags; pausing the view is left to onPause and onStop.
	 */
	public void screenOff() {
		is_off  = true;
		jniLib.clear = true;
	}
	
	/**
	 * Resumes only when the activity is resumed, the screen is on and a pause was recorded.
	 * Example: onResume during the lock screen returns here at the is_off check, then userPresent
	 * clears is_off and calls again.
	 */
	private void wakeUp() {
		if( is_paused ) return;
		if( is_off    ) return;
		if( num_pauses <= 0 ) return;
		view.onResume();
		is_blocked = false;
		back_timer = -1;
	}
	
	/**
	 * Loads the native library, then sends the external and data directories and, for each raw
	 * resource, its start offset inside the APK under a numbered slot. On 480x320 the resources
	 * ending in "l" are used.
	 */
	private void initializeJNI()
	{
		jniLib.initialize();
		File root = Environment.getExternalStorageDirectory();
		AssetFileDescriptor RawAssetsDescriptor;
		
		jniLib.setPath( jniLib.APK_PATH_EXTERNAL, root.getAbsolutePath() );
		
		ApplicationInfo appinfo           = getApplicationInfo();
		String          main_package_name = appinfo.packageName;
		
		jniLib.setPath( jniLib.APK_PATH_DATA, appinfo.dataDir );
		
		// Pass the start offset of each raw resource inside the APK, plus the APK path, to the native library.
		PackageManager	packageManager = getPackageManager();
		String			apk_path;

		// Resource 0 is the only one that also sends the APK path, which is read from the
		// application's source directory.
		if ( jniLib.DEVICE == jniLib.DEVICE_480x320 )
		{
			RawAssetsDescriptor = getResources().openRawResourceFd( R.raw.ccr0l );
		}
		else
		{
			RawAssetsDescriptor = getResources().openRawResourceFd( R.raw.ccr0  );
		}
		long off;
		
		// When no descriptor is returned, neither this offset nor the APK path is sent.
		if(RawAssetsDescriptor != null ) { 
			off = RawAssetsDescriptor.getStartOffset();
			jniLib.setOffset( jniLib.APK_OFFSET_RESOURCES, off );
            try
            {
				// If the package name cannot be resolved, the empty catch leaves the APK path
				// unset.
				apk_path	= packageManager.getApplicationInfo( main_package_name , PackageManager.GET_META_DATA).sourceDir;
				jniLib.setPath( jniLib.APK_PATH_APK, apk_path );
            }
            catch ( PackageManager.NameNotFoundException	exception )
            {
            }
			// Only the numeric offset is kept, so the descriptor is closed right after reading it.
			try { RawAssetsDescriptor.close(); } catch ( IOException e ) {}
		}
 
		// The same pattern repeats for each locale resource: 1 English, 2 French, 3 Italian, 4
		// German, 5 Spanish and 6 Japanese, each in its slot.
		if ( jniLib.DEVICE == jniLib.DEVICE_480x320 )  
		{
			RawAssetsDescriptor = getResources().openRawResourceFd( R.raw.ccr1l );
		}
		else
		{
			RawAssetsDescriptor = getResources().openRawResourceFd( R.raw.ccr1  ); 
		}
		if(RawAssetsDescriptor != null ) { 
			off = RawAssetsDescriptor.getStartOffset();
			jniLib.setOffset( jniLib.APK_OFFSET_LOCALE_EN , off );
			try { RawAssetsDescriptor.close(); } catch ( IOException e ) {}
		}

		if ( jniLib.DEVICE == jniLib.DEVICE_480x320 )  
		{
			RawAssetsDescriptor = getResources().openRawResourceFd( R.raw.ccr2l );
		}
		else
		{
			RawAssetsDescriptor = getResources().openRawResourceFd( R.raw.ccr2  );
		}
		if(RawAssetsDescriptor != null ) { 
			off = RawAssetsDescriptor.getStartOffset();
			jniLib.setOffset( jniLib.APK_OFFSET_LOCALE_FR , off );
			try { RawAssetsDescriptor.close(); } catch ( IOException e ) {}
		}

		if ( jniLib.DEVICE == jniLib.DEVICE_480x320 )  
		{
			RawAssetsDescriptor = getResources().openRawResourceFd( R.raw.ccr3l );
		}
		else
		{
			RawAssetsDescriptor = getResources().openRawResourceFd( R.raw.ccr3  );
		}
		if(RawAssetsDescriptor != null ) { 
			off = RawAssetsDescriptor.getStartOffset();
			jniLib.setOffset( jniLib.APK_OFFSET_LOCALE_IT , off );
			try { RawAssetsDescriptor.close(); } catch ( IOException e ) {}
		}
				
		if ( jniLib.DEVICE == jniLib.DEVICE_480x320 )  
		{
			RawAssetsDescriptor = getResources().openRawResourceFd( R.raw.ccr4l );
		}
		else
		{
			RawAssetsDescriptor = getResources().openRawResourceFd( R.raw.ccr4  );
		}
		if(RawAssetsDescriptor != null ) { 
			off = RawAssetsDescriptor.getStartOffset();
			jniLib.setOffset( jniLib.APK_OFFSET_LOCALE_GE , off );
			try { RawAssetsDescriptor.close(); } catch ( IOException e ) {}
		}

		if ( jniLib.DEVICE == jniLib.DEVICE_480x320 )  
		{
			RawAssetsDescriptor = getResources().openRawResourceFd( R.raw.ccr5l );
		}
		else
		{
			RawAssetsDescriptor = getResources().openRawResourceFd( R.raw.ccr5  );
		}
		if(RawAssetsDescriptor != null ) { 
			off = RawAssetsDescriptor.getStartOffset();
			jniLib.setOffset( jniLib.APK_OFFSET_LOCALE_ES , off );
			try { RawAssetsDescriptor.close(); } catch ( IOException e ) {}
		}

		if ( jniLib.DEVICE == jniLib.DEVICE_480x320 )  
		{
			RawAssetsDescriptor = getResources().openRawResourceFd( R.raw.ccr6l );
		}
		else
		{
			RawAssetsDescriptor = getResources().openRawResourceFd( R.raw.ccr6  );
		}
		if(RawAssetsDescriptor != null ) { 
			off = RawAssetsDescriptor.getStartOffset();
			jniLib.setOffset( jniLib.APK_OFFSET_LOCALE_JP , off );
			try { RawAssetsDescriptor.close(); } catch ( IOException e ) {}
		}
		
	}
	
	@Override
    public boolean onTrackballEvent( MotionEvent event ) {
		// Consumes every trackball event, so none reach the default handling.
		return true;
    }
	
	@Override
    public boolean onKeyUp( int keyCode, KeyEvent event ) {
		
		switch ( keyCode )
		{
			case KeyEvent.KEYCODE_BACK:
			{
				// Releasing Back clears the throttle, so the next press is forwarded at once; the
				// 5000 ms limit therefore only curbs key repeats while Back is held.
				back_timer = -1;
				return true;
			}
			default:
			{
				return super.onKeyUp( keyCode, event );
			}
		}
    }
	
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		switch( keyCode )
		{
			// Search is swallowed; the volume keys return false so the system still adjusts the
			// volume.
			case KeyEvent.KEYCODE_SEARCH:
				return true;
				
			case KeyEvent.KEYCODE_VOLUME_UP:
				return false;
				
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				return false;
				
			case KeyEvent.KEYCODE_BACK:
			{
				if (is_main_menu) {
					// On the main menu Back keeps the activity alive and only moves its task
					// behind others.
					moveTaskToBack(true);
					return true;
				}
				// Forwards when no press is pending or more than 5000 ms have passed. Example:
				// repeats at 1000 and 1050 ms forward only the first; after release back_timer is
				// -1 again.
				if( (SystemClock.elapsedRealtime()-back_timer)>5000 || back_timer<0) {
					back_timer = SystemClock.elapsedRealtime();
					jniLib.touch( 0, 0, jniLib.TOUCH_BACK );
				}
				return true;
			}
			
			default:
				return super.onKeyDown( keyCode, event );	
		}
	}
	
	/**
	 * Scales view pixels to logical coordinates with the factors set in onSurfaceChanged; for an
	 * 800-wide logical screen on a 1600-pixel surface, xf is 0.5, so x=1000 becomes 500. The
	 * action is compared whole, so an action value carrying pointer-index bits matches none and
	 * returns false.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean status = false;
		if( !is_blocked )
		{  
			long x = (long)( jniLib.xf * event.getX() );
			long y = (long)( jniLib.yf * event.getY() );
			
			{
				if ( event.getAction() == MotionEvent.ACTION_DOWN )
				{
					jniLib.touch( x, y, jniLib.TOUCH_DOWN );
					status = true;
				}
				if ( event.getAction() == MotionEvent.ACTION_MOVE )
				{
					jniLib.touch( x, y, jniLib.TOUCH_MOVE );
					status = true;
				}
				if ( event.getAction() == MotionEvent.ACTION_UP )
				{
					jniLib.touch( x, y, jniLib.TOUCH_UP );
					status = true;
				}
				if ( event.getAction() == MotionEvent.ACTION_CANCEL )
				{
					jniLib.touch( x, y, jniLib.TOUCH_CANCEL );
					status = true;
				}
			}
		}
		return status;
	}

	@Override
	public void msg_sfx_play(int idx) {
		audio_manager.sfx_play(idx);
	}

	@Override
	public void msg_music_play(int idx) {
		audio_manager.music_play(idx);
	}

	@Override
	public void msg_music_stop(int idx) {
		// The index is ignored; the audio manager's music_stop takes no argument.
		audio_manager.music_stop();
	}

	@Override
	public void msg_sfx_stop(int idx) {
		audio_manager.sfx_stop(idx);
	}

	@Override
	public void msg_sfx_stop_all(int idx) {
		// The index is ignored; every effect is stopped.
		audio_manager.sfx_stop_all();
	}

	@Override
	public void msg_music_volume(int idx) {
		audio_manager.music_volume(idx);
	}

	@Override
	public void msg_sfx_volume(int idx) {
		audio_manager.sfx_volume(idx);
	}

	@Override
	public String msg_motd(int locale) {
		// Always returns null.
		return null;
	}

	@Override
	public void msg_vibrate(int length) {
		// Skipped when the system returned no vibrator service.
		if (vibrator!=null) vibrator.vibrate(length);
	}
	
	@Override
	public void msg_main_menu(int type) {
		// Any nonzero type marks the main menu as showing.
		is_main_menu = type!=0;
	}
	
}
