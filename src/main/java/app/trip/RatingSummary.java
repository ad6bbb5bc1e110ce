/*
 * Holds one star rating for each of five driving categories and parcels them as enum names. The
 * no-argument constructor sets every rating to NOT_AVAILABLE. The Parcel constructor reads the
 * five names back in the order writeToParcel writes them: acceleration, hard brake, speeding, hard
 * turn, phone handling. equals, hashCode and toString all cover the same five fields.
 */
package app.trip;

import android.os.Parcel;
import android.os.Parcelable;

import app.detection.RatingSummaryCreator;

import com.gallevo.sdk.GallevoStarRating;

import app.util.SdkUtils;

public class RatingSummary implements Parcelable {

  public GallevoStarRating aggressiveAccelerationRating;
  public GallevoStarRating hardBrakeRating;
  public GallevoStarRating speedingRating;
  public GallevoStarRating hardTurnRating;
  public GallevoStarRating phoneHandlingRating;

  /**
   * The read order must match writeToParcel exactly; valueOf throws if a string is not a constant
   * name.
   */
  public RatingSummary(Parcel parcel, RatingSummaryCreator creator) {
    this.aggressiveAccelerationRating = GallevoStarRating.valueOf(parcel.readString());
    this.hardBrakeRating = GallevoStarRating.valueOf(parcel.readString());
    this.speedingRating = GallevoStarRating.valueOf(parcel.readString());
    this.hardTurnRating = GallevoStarRating.valueOf(parcel.readString());
    this.phoneHandlingRating = GallevoStarRating.valueOf(parcel.readString());
  }

  /**
   * Starting every field at NOT_AVAILABLE keeps them all non-null, which writeToParcel relies on.
   */
  public RatingSummary() {
    aggressiveAccelerationRating = GallevoStarRating.NOT_AVAILABLE;
    hardBrakeRating = GallevoStarRating.NOT_AVAILABLE;
    speedingRating = GallevoStarRating.NOT_AVAILABLE;
    hardTurnRating = GallevoStarRating.NOT_AVAILABLE;
    phoneHandlingRating = GallevoStarRating.NOT_AVAILABLE;
  }

  @Override
  public int describeContents() {
    return 0;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    RatingSummary that = (RatingSummary) o;

    // Enum constants are singletons, so identity comparison is enough for each rating.
    if (aggressiveAccelerationRating != that.aggressiveAccelerationRating) return false;
    if (hardBrakeRating != that.hardBrakeRating) return false;
    if (speedingRating != that.speedingRating) return false;
    if (hardTurnRating != that.hardTurnRating) return false;
    return phoneHandlingRating == that.phoneHandlingRating;

  }

  @Override
  public int hashCode() {
    // Null fields hash as 0 here, whereas writeToParcel needs every field set.
    int result = aggressiveAccelerationRating != null ?
      aggressiveAccelerationRating.hashCode() :
      0;
    result = 31 * result + (hardBrakeRating != null ? hardBrakeRating.hashCode() : 0);
    result = 31 * result + (speedingRating != null ? speedingRating.hashCode() : 0);
    result = 31 * result + (hardTurnRating != null ? hardTurnRating.hashCode() : 0);
    result = 31 * result + (phoneHandlingRating != null ? phoneHandlingRating.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Each label is followed by its rating's string form, with the pairs separated by commas, in
    // the same field order as the parcel layout.
    return SdkUtils.startStringBuilder("AggressiveAcceleration Rating=")
      .append(aggressiveAccelerationRating)
      .append(", HardBrake Rating=")
      .append(hardBrakeRating)
      .append(", Speeding Rating=")
      .append(speedingRating)
      .append(", HardTurn Rating=")
      .append(hardTurnRating)
      .append(", PhoneHandling Rating=")
      .append(phoneHandlingRating)
      .toString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // name() is called on every field, so all five must be non-null; the order of these writes
    // defines the parcel layout.
    dest.writeString(aggressiveAccelerationRating.name());
    dest.writeString(hardBrakeRating.name());
    dest.writeString(speedingRating.name());
    dest.writeString(hardTurnRating.name());
    dest.writeString(phoneHandlingRating.name());
  }


  public static final Parcelable.Creator<RatingSummary> CREATOR = new RatingSummaryCreator();
}
