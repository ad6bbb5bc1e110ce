/*
 * Fixed int codes for drive types, INVALID 0, NON_DRIVING 1 and DRIVE 2, exposed by getValue and
 * the value field.
 */
package com.gallevo.sdk;

import app.detection.DebugEventListener;

public enum GallevoDriveType implements DebugEventListener {
	INVALID(0),
	NON_DRIVING(1),
	DRIVE(2);

	public final int value;

	private GallevoDriveType(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}
}
