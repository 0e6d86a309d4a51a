/*
 * GL stand-in. The GPU and its GL10 context are a device that is not had here; this plain proxy
 * takes the renderer's GL calls, records each as "name(arg, ...)" and logs it under jniLib.TAG.
 */
package com.calvotor.ccr;

import android.util.Log;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class glstub {
	
	public final List<String> calls = new ArrayList<String>();
	
	public final GL10 gl = (GL10) Proxy.newProxyInstance( GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> {
				String call = method.getName() + "(" + ( args == null ? "" :
						Arrays.toString( args ).replaceAll( "^\\[|\\]$", "" ) ) + ")";
				calls.add( call );
				Log.v( jniLib.TAG, "gl " + call );
				// Unlike a real GL10, nothing is drawn, and calls returning int throw
				// NullPointerException.
				return null;
			} );
}
