/*
 * Phone placement codes, UNKNOWN 0 and MOUNT 1, returned unchanged by getValue and the value
 * field.
 */
package com.gallevo.sdk;

import app.detection.DebugEventListener;

public enum PhonePosition implements DebugEventListener {
	UNKNOWN(0),
	MOUNT(1);

	public final int value;

	private PhonePosition(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}
}
