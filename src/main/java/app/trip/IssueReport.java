/*
 * Wraps one IssueType so it can be parcelled. writeToParcel stores the constant's name, and the
 * Parcel constructor restores it with valueOf, which throws for an unknown name.
 */
package app.trip;

import android.os.Parcel;
import android.os.Parcelable;

import app.detection.WrapperParcelCreator;

public class IssueReport implements Parcelable {

  public final IssueType issue;

  public IssueReport(IssueType issue) {
    this.issue = issue;
  }

  public IssueReport(Parcel in) {
    issue = IssueType.valueOf(in.readString());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(issue.name());
  }

  public static final Parcelable.Creator<IssueReport> CREATOR = new WrapperParcelCreator();
}
