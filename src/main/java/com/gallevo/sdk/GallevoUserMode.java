/*
 * Whether the user is DRIVER (code 0) or PASSENGER (code 1); getValue returns that code.
 */
package com.gallevo.sdk;

import app.detection.DebugEventListener;

public enum GallevoUserMode implements DebugEventListener {
	DRIVER(0),
	PASSENGER(1);

	public final int value;

	private GallevoUserMode(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}
}
