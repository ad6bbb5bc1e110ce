/*
 * Marks a DriveInfo as analyzed. It adds no fields, so its Parcel constructor defers wholly to
 * DriveInfo, and CREATOR rebuilds instances from parcels.
 */
package com.gallevo.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import app.detection.AnalyzedDriveInfoCreator;
import app.trip.DriveInfo;

public class AnalyzedDriveInfo extends DriveInfo {
	public static final Parcelable.Creator<AnalyzedDriveInfo> CREATOR = new AnalyzedDriveInfoCreator();

	public AnalyzedDriveInfo() {}

	public AnalyzedDriveInfo(Parcel parcel, AnalyzedDriveInfoCreator creator) {
		super(parcel);
	}
}
