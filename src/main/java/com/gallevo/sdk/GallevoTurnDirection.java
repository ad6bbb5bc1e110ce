/*
 * Turn directions with fixed int codes, LEFT 0 and RIGHT 1, read through getValue or the value
 * field.
 */
package com.gallevo.sdk;

import app.detection.DebugEventListener;

public enum GallevoTurnDirection implements DebugEventListener {
	LEFT(0),
	RIGHT(1);

	public final int value;

	private GallevoTurnDirection(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}
}
