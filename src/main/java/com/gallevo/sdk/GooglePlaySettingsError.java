/*
 * Carries a Google Play services LocationSettingsResult as an issue report tagged
 * GOOGLE_PLAY_SETTINGS_ERROR. CREATOR, the Parcel constructor and writeToParcel make it
 * parcelable.
 */
package com.gallevo.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import app.detection.GooglePlaySettingsErrorCreator;
import app.trip.IssueType;
import app.trip.IssueReport;
import com.google.android.gms.location.LocationSettingsResult;

public final class GooglePlaySettingsError extends IssueReport {
	public static final Parcelable.Creator<GooglePlaySettingsError> CREATOR = new GooglePlaySettingsErrorCreator();

	public final LocationSettingsResult googlePlaySettingsResult;

	public GooglePlaySettingsError(Parcel parcel, GooglePlaySettingsErrorCreator creator) {
		super(parcel);
		// The result is read only after IssueReport has taken its part of the parcel, which
		// mirrors the order writeToParcel uses.
		this.googlePlaySettingsResult = (LocationSettingsResult) parcel.readParcelable(LocationSettingsResult.class.getClassLoader());
	}

	public GooglePlaySettingsError(LocationSettingsResult googlePlaySettingsResult) {
		super(IssueType.GOOGLE_PLAY_SETTINGS_ERROR);
		this.googlePlaySettingsResult = googlePlaySettingsResult;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The issue name is written before the settings result; reading back in any other order
		// would misalign the parcel.
		dest.writeString(this.issue.name());
		dest.writeParcelable(this.googlePlaySettingsResult, flags);
	}
}
