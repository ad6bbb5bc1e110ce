/*
 * Star ratings declared from FIVE down to ONE, each valued at its star count, plus NOT_AVAILABLE
 * coded -1. getValue returns that code, not the ordinal.
 */
package com.gallevo.sdk;

import app.detection.DebugEventListener;

public enum GallevoStarRating implements DebugEventListener {
	FIVE(5),
	FOUR(4),
	THREE(3),
	TWO(2),
	ONE(1),
	NOT_AVAILABLE(-1);

	public final int value;

	private GallevoStarRating(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}
}
