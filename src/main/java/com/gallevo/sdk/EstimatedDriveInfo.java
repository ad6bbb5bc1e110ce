/*
 * Marks a DriveInfo as estimated. It adds no fields, so its Parcel constructor defers wholly to
 * DriveInfo, and CREATOR rebuilds instances from parcels.
 */
package com.gallevo.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import app.detection.EstimatedDriveInfoCreator;
import app.trip.DriveInfo;

public class EstimatedDriveInfo extends DriveInfo {
	public static final Parcelable.Creator<EstimatedDriveInfo> CREATOR = new EstimatedDriveInfoCreator();

	public EstimatedDriveInfo() {}

	public EstimatedDriveInfo(Parcel parcel, EstimatedDriveInfoCreator creator) {
		super(parcel);
	}
}
