/*
 * Bundles two read-only lists of IssueReport, events and issues, and parcels them. Both
 * constructors wrap their lists with Collections.unmodifiableList. The Parcel constructor first
 * fills fresh ArrayLists in the order events then issues, the same order writeToParcel writes
 * them.
 */
package app.trip;

import android.os.Parcel;
import android.os.Parcelable;

import app.detection.TripReportCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TripReport implements Parcelable {

  public final List<IssueReport> events;
  public final List<IssueReport> issues;

  public TripReport(List<IssueReport> events, List<IssueReport> issues) {
    // unmodifiableList wraps without copying, so later changes to the caller's list show through,
    // and a null list throws NullPointerException.
    this.events = Collections.unmodifiableList(events);
    this.issues = Collections.unmodifiableList(issues);
  }

  public TripReport(Parcel in, TripReportCreator creator) {
    List<IssueReport> _events = new ArrayList<>();
    List<IssueReport> _issues = new ArrayList<>();
    // Passing IssueReport's class loader lets readList resolve each parcelled IssueReport entry.
    in.readList(_events, IssueReport.class.getClassLoader());
    in.readList(_issues, IssueReport.class.getClassLoader());
    this.events = Collections.unmodifiableList(_events);
    this.issues = Collections.unmodifiableList(_issues);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Written with type tags so the readList calls above can read them back
    dest.writeList(events);
    dest.writeList(issues);
  }

  public static final Parcelable.Creator<TripReport> CREATOR = new TripReportCreator();
}
