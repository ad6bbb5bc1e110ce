/*
 * Driving event kinds, each carrying an explicit int code from 0 to 7. getValue returns that code
 * rather than the ordinal, so inserting a constant mid-list leaves existing codes unchanged.
 */
package com.gallevo.sdk;

import app.detection.DebugEventListener;

public enum GallevoEventType implements DebugEventListener {
	HARD_BRAKE(0),
	AGGRESSIVE_ACCELERATION(1),
	PHONE_HANDLING(2),
	SPEEDING(3),
	COLLISION(4),
	HARD_TURN(5),
	PHONE_SCREEN_INTERACTION(6),
	STOP_SIGN_VIOLATION(7);

	public final int value;

	private GallevoEventType(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}
}
