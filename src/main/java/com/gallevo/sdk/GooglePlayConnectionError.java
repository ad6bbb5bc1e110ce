package com.gallevo.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import app.detection.GooglePlayConnectionErrorCreator;
import app.trip.IssueType;
import app.trip.GallevoIssue;
import c.d.a.a.b.a_2;

public final class GooglePlayConnectionError extends GallevoIssue {
	public static final Parcelable.Creator<GooglePlayConnectionError> CREATOR = new GooglePlayConnectionErrorCreator();

	public final a_2 connectionResult;

	/**
	 * Read order mirrors writeToParcel: the parent part first, then the result, loaded with its
	 * own class loader.
	 */
	public GooglePlayConnectionError(Parcel parcel, GooglePlayConnectionErrorCreator creator) {
		super(parcel);
		this.connectionResult = (a_2) parcel.readParcelable(a_2.class.getClassLoader());
	}

	public GooglePlayConnectionError(a_2 connectionResult) {
		super(IssueType.GOOGLE_PLAY_CONNECTION_ERROR);
		this.connectionResult = connectionResult;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The type name is written first, then the result. Keep this in step with the Parcel
		// constructor.
		dest.writeString(this.type.name());
		dest.writeParcelable(this.connectionResult, flags);
	}
}
