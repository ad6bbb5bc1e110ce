/*
 * Parcelable creator for IssueReport: it rebuilds an instance through IssueReport's parcel
 * constructor and allocates typed arrays of the requested length.
 */
package app.detection;

import android.os.Parcel;
import android.os.Parcelable;

import app.trip.IssueReport;

public class WrapperParcelCreator implements Parcelable.Creator<IssueReport> {
    public WrapperParcelCreator() {
    }

    @Override // android.os.Parcelable.Creator
    public IssueReport createFromParcel(Parcel parcel) {
        return new IssueReport(parcel);
    }

    @Override // android.os.Parcelable.Creator
    public IssueReport[] newArray(int i) {
        return new IssueReport[i];
    }
}
