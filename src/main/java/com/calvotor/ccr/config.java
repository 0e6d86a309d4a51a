/*
 * Device identifiers shared by the activity, renderer and native bridge.
 */
package com.calvotor.ccr;

public interface config {
	static final int DEVICE_480x320 = -1 ;  
	static final int DEVICE_800x480 =  0 ;  
}
