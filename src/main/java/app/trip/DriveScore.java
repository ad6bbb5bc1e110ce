/*
 * Wraps a single int drive score, parcelled as one int. Equality and hash are that int alone.
 */
package app.trip;

import android.os.Parcel;
import android.os.Parcelable;

import app.detection.RecordParcelCreator;

public class DriveScore implements Parcelable {
    public static final Creator<DriveScore> CREATOR = new RecordParcelCreator();
    /**
     * Starts at -1, so a new DriveInfo carries -1 until a real score is assigned.
     */
    public int value = -1;

    public DriveScore() {
    }

    public DriveScore(Parcel in, RecordParcelCreator creator) {
        this.value = in.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object o) {
        boolean z = true;
        if (this == o) {
            return true;
        }
        if (o == null || DriveScore.class != o.getClass()) {
            return false;
        }
        if (this.value != ((DriveScore) o).value) {
            z = false;
        }
        return z;
    }

    public int hashCode() {
        return this.value;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.value);
    }
}
