package com.gallevo.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import app.detection.GooglePlaySettingsErrorCreator;
import app.trip.IssueType;
import app.trip.GallevoIssue;
import c.d.a.a.g.g_2;

public final class GooglePlaySettingsError extends GallevoIssue {
	public static final Parcelable.Creator<GooglePlaySettingsError> CREATOR = new GooglePlaySettingsErrorCreator();

	public final g_2 googlePlaySettingsResult;

	/**
	 * Read order mirrors writeToParcel: the parent part first, then the settings result, using its
	 * own class loader.
	 */
	public GooglePlaySettingsError(Parcel parcel, GooglePlaySettingsErrorCreator creator) {
		super(parcel);
		this.googlePlaySettingsResult = (g_2) parcel.readParcelable(g_2.class.getClassLoader());
	}

	public GooglePlaySettingsError(g_2 googlePlaySettingsResult) {
		super(IssueType.GOOGLE_PLAY_SETTINGS_ERROR);
		this.googlePlaySettingsResult = googlePlaySettingsResult;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The type name is written first, then the result. Keep this order matched to the Parcel
		// constructor.
		dest.writeString(this.type.name());
		dest.writeParcelable(this.googlePlaySettingsResult, flags);
	}
}
