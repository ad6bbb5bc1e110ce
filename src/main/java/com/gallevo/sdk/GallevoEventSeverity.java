/*
 * Severity levels with fixed int codes, NOT_AVAILABLE 0, LOW 1 and HIGH 2, each returned unchanged
 * by getValue.
 */
package com.gallevo.sdk;

import app.detection.DebugEventListener;

public enum GallevoEventSeverity implements DebugEventListener {
	NOT_AVAILABLE(0),
	LOW(1),
	HIGH(2);

	public final int value;

	private GallevoEventSeverity(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}
}
