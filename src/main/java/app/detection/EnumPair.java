/*
 * Parcelable pair of DetectionState values. Each value is written as its enum name, and a null
 * value is written as a null string. The parcel constructor reads the two names back in the same
 * order, first then second, and turns each one back into a constant with valueOf.
 */
package app.detection;

import android.os.Parcel;
import android.os.Parcelable;

public class EnumPair implements Parcelable {
    public DetectionState first;
    public DetectionState second;

    public String getFirstName() {
        return first.name();
    }

    public String getSecondName() {
        return second.name();
    }

    public EnumPair(DetectionState f, DetectionState s) {
        this.first = f;
        this.second = s;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the parcel constructor.
        dest.writeString(this.first == null ? null : this.first.name());
        dest.writeString(this.second == null ? null : this.second.name());
    }

    public static final Parcelable.Creator<EnumPair> CREATOR = new EnumPairParcelCreator();

    public EnumPair(Parcel in, EnumPairParcelCreator creator) {
        // valueOf throws on null, so a null name is read back as a null member.
        String firstName = in.readString();
        String secondName = in.readString();
        this.first = firstName == null ? null : DetectionState.valueOf(firstName);
        this.second = secondName == null ? null : DetectionState.valueOf(secondName);
    }
}
