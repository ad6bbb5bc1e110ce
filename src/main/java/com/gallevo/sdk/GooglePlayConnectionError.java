/*
 * Carries a Google Play services ConnectionResult as an issue report tagged
 * GOOGLE_PLAY_CONNECTION_ERROR. CREATOR, the Parcel constructor and writeToParcel make it
 * parcelable.
 */
package com.gallevo.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import app.detection.GooglePlayConnectionErrorCreator;
import app.trip.IssueType;
import app.trip.IssueReport;
import com.google.android.gms.common.ConnectionResult;

public final class GooglePlayConnectionError extends IssueReport {
	public static final Parcelable.Creator<GooglePlayConnectionError> CREATOR = new GooglePlayConnectionErrorCreator();

	public final ConnectionResult connectionResult;

	public GooglePlayConnectionError(Parcel parcel, GooglePlayConnectionErrorCreator creator) {
		super(parcel);
		this.connectionResult = (ConnectionResult) parcel.readParcelable(ConnectionResult.class.getClassLoader());
	}

	public GooglePlayConnectionError(ConnectionResult connectionResult) {
		super(IssueType.GOOGLE_PLAY_CONNECTION_ERROR);
		this.connectionResult = connectionResult;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The issue name goes first and the result second. The Parcel constructor hands the parcel
		// to IssueReport before it reads the result, so this order must match.
		dest.writeString(this.issue.name());
		dest.writeParcelable(this.connectionResult, flags);
	}
}
