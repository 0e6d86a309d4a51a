/*
 * Drives the native game from the GL thread. The first frame runs setup and init with the chosen
 * sizes; later frames average the last four intervals between steps, sleep to stretch that average
 * toward 16 ms, step with the current time, then draw, repeating the draw loop while draw returns
 * 1, up to a cap. onSurfaceChanged sets the viewport and the scale factors used for touch input.
 */
package com.calvotor.ccr;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class renderer implements GLSurfaceView.Renderer,config {
	
	private static String  TAG           = "Renderer ";
	private static final boolean LOGTIMING = false;
	/**
	 * Elapsed-realtime time of the previous step call.
	 */
	private long    start_millis = 0;
	private int     delta_idx    = 0;
	/**
	 * Ring buffer of the last four step intervals, indexed by delta_idx.
	 */
	private long[]  delta_tab    = new long[ 4 ];
	
	/**
	 * Upper bound on passes through the draw loop in one onDrawFrame.
	 */
	private static final int SWAPBUFFER_SKIP_MAX = 10000;
	private static final int SKIP_BUFFER_SWAP    =     1;
	
	
	@Override
	public void onSurfaceCreated( GL10 gl, EGLConfig config ) {
		
		// Runs when the surface is recreated; once native code is initialized it is reloaded
		// rather than initialized again.
		if( jniLib.render_initialized ) {
			clearScreen( gl );
			jniLib.reload( );
		}
		
	}
	
	private void clearScreen( GL10 gl ) {
		gl.glClear( GL10.GL_COLOR_BUFFER_BIT );
	}
	
	@Override
	public void onDrawFrame( GL10 gl ) {
		
		
		int counter = 0;
		boolean swap_buffers;
		do
		{
			
			// The screen is cleared only on the first pass, so extra passes draw over the same
			// frame.
			if (counter == 0) {
				clearScreen( gl );
			}
			swap_buffers = true;
			
			if( !jniLib.render_initialized )
			{
				/*
				 * set up the native library before calling anything else in it
				 */
				jniLib.setup();
				jniLib.init( SystemClock.elapsedRealtime(), jniLib.DEVICE, jniLib.WIDTH, 
						     jniLib.HEIGHT, jniLib.view_width, jniLib.view_height );
				jniLib.render_initialized = true;
			}
			else
			{
				long millis = SystemClock.elapsedRealtime() - start_millis;
				delta_idx       += 1;
				// Masking with 3 wraps the index: 3+1=4 becomes 0, and (0-1)&3 gives 3 under two's
				// complement, so all four slots are always read.
				delta_idx       &=  3;
				delta_tab[   delta_idx ] = millis;

				millis           = ( millis + 
						delta_tab[ (delta_idx-1)&3 ] +
						delta_tab[ (delta_idx-2)&3 ] +
						delta_tab[ (delta_idx-3)&3 ] ) / 4;
				// Sleeps only for an average of 1 to 15 ms; an average of 10 sleeps 6 ms, while 0
				// or 16 and above does not sleep.
				if( ( millis > 0 ) && ( millis < 16 ) ) {
					try {
						Thread.sleep( 16-millis );
					} catch( InterruptedException io_e ) {}
				}
				
				start_millis = SystemClock.elapsedRealtime();
				jniLib.step( start_millis );
				
				long draw_millis = SystemClock.elapsedRealtime();
				if( jniLib.draw( draw_millis ) == 1 ) {
					swap_buffers = false;
				}
			}
			
			counter++;
			
			// After 10000 passes a swap is forced so the GL thread cannot loop forever.
			if ( counter > SWAPBUFFER_SKIP_MAX)
			{
				swap_buffers = true;
			}
		}while( swap_buffers == false );
		
		
		
		
		if ( jniLib.clear == true )
		{
			jniLib.clear = false;
		}
		
	}
	
	@Override
	public void onSurfaceChanged( GL10 gl, int w, int h ) 
	{
		gl.glViewport( 0, 0, w, h );
		clearScreen( gl );
		// Example: WIDTH 800 on a 1600-pixel surface gives xf 0.5.
		jniLib.xf  = (float)jniLib.WIDTH  / (float)w;
		jniLib.yf  = (float)jniLib.HEIGHT / (float)h;
		jniLib.view_width = w;
		jniLib.view_height = h;
		jniLib.setView( jniLib.view_width, jniLib.view_height );
		
	}
	
}
