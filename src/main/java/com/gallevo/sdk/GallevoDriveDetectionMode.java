/*
 * Gives each drive detection mode a fixed int code, AUTO_ON 0, AUTO_OFF 1 and INSURANCE 2,
 * returned by getValue and the value field.
 */
package com.gallevo.sdk;

import app.detection.DebugEventListener;

public enum GallevoDriveDetectionMode implements DebugEventListener {
	AUTO_ON(0),
	AUTO_OFF(1),
	INSURANCE(2);

	public final int value;

	private GallevoDriveDetectionMode(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}
}
