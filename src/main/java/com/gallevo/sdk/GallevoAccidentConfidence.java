/*
 * Maps each accident confidence level to a fixed int code, HIGH to 0 and LOW to 1, read through
 * getValue or the confidence field.
 */
package com.gallevo.sdk;

import app.detection.DebugEventListener;

public enum GallevoAccidentConfidence implements DebugEventListener {
	HIGH(0),
	LOW(1);
	public final int confidence;

	private GallevoAccidentConfidence(int confidence) {
		this.confidence = confidence;
	}

	public int getValue() {
		return this.confidence;
	}
}
