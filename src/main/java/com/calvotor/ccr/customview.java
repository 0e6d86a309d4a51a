/*
 * GL surface view that attaches the given renderer and passes its pause and resume on to the
 * native library.
 */
package com.calvotor.ccr;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class customview extends GLSurfaceView {
	
	public customview( Context context, renderer myrenderer ) {
		
		super( context );
		
		// False requests an EGL configuration without a depth buffer.
		setEGLConfigChooser( false );
		setRenderer( myrenderer );
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		jniLib.pause( 0 );
	}
	
	@Override
	public void onResume() {
		super.onResume();
		jniLib.resume( 0 );
	}
	
}
