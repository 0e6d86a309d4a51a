/*
 * Builds a freshly launched activity for each test and keeps the parts tests drive themselves: its
 * controller, the activity, its renderer and a recording GL.
 */
package com.calvotor.ccr;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Launches ccr as its host does, the engine stand-in's record emptied first, and holds the
 * view's own renderer for the GL thread's part.
 */
class host {
	
	{
		// Runs before the field initializers below, because Java runs them in textual order, so
		// the only calls recorded are the launch's own.
		shadowjnilib.reset();
	}
	
	final ActivityController<ccr> controller = Robolectric.buildActivity( ccr.class ).setup();
	final ccr activity = controller.get();
	final renderer renderer = (renderer) ReflectionHelpers.getField(
			ReflectionHelpers.getField( activity, "view" ), "mRenderer" );
	final glstub gl = new glstub();
	
	/**
	 * Calls a msg_ helper of jniLib as the engine does over JNI.
	 */
	static void engine( String msg, int arg ) {
		// Looks the method up by name with one int parameter; a wrong name fails only when this is
		// called.
		ReflectionHelpers.callStaticMethod( jniLib.class, msg, ClassParameter.from( int.class, arg ) );
	}
}
