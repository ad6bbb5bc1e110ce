/*
 * Thrift struct holding retention limits for one event type: an optional data type plus optional
 * retention periods, in days for non-trip data and in hours for trip data. The nested adapter
 * writes only the non-null fields. It reads them back through a Builder and skips unknown or
 * mistyped fields. Instances cannot change once built, and equality, hashing and toString cover
 * all three fields.
 */
package app.detection;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import java.io.IOException;

import app.util.SdkUtils;

import com.gallevo.sdk.detection.EventType;

import java.io.EOFException;
import java.net.ProtocolException;

public final class DataTypeCleanupConfig implements Struct {
    /**
     * One stateless adapter, shared by write() and by callers that decode this struct from a
     * protocol.
     */
    public static final Adapter<DataTypeCleanupConfig, Builder> ADAPTER = new DataTypeCleanupConfigAdapter();
    public final EventType dataType;
    /**
     * Null means the field was absent on the wire; write() leaves null fields out entirely.
     */
    public final Short maxNonTripRetentionDays;
    public final Short maxTripDataRetentionHours;

    private static final class DataTypeCleanupConfigAdapter implements Adapter {
        @Override
        public Object read(Protocol protocol, StructBuilder builder) throws IOException {
            return read(protocol);
        }

        public DataTypeCleanupConfigAdapter() {
        }

        @Override
        public void write(Protocol protoStream, Object o) throws IOException {
            DataTypeCleanupConfig dataTypeCleanupConfig = (DataTypeCleanupConfig) o;
            protoStream.writeStructBegin("DataTypeCleanupConfig");
            if (dataTypeCleanupConfig.dataType != null) {
                // Field id 1 uses Thrift type 8 (i32), and the enum is written as its numeric
                // value.
                protoStream.writeFieldBegin("data_type", 1, (byte) 8);
                protoStream.writeI32(dataTypeCleanupConfig.dataType.value);
                protoStream.writeFieldEnd();
            }
            if (dataTypeCleanupConfig.maxNonTripRetentionDays != null) {
                // Type 6 is i16, so both retention values must fit in a short.
                protoStream.writeFieldBegin("max_non_trip_retention_days", 2, (byte) 6);
                protoStream.writeI16(dataTypeCleanupConfig.maxNonTripRetentionDays.shortValue());
                protoStream.writeFieldEnd();
            }
            if (dataTypeCleanupConfig.maxTripDataRetentionHours != null) {
                protoStream.writeFieldBegin("max_trip_data_retention_hours", 3, (byte) 6);
                protoStream.writeI16(dataTypeCleanupConfig.maxTripDataRetentionHours.shortValue());
                protoStream.writeFieldEnd();
            }
            // The stop marker ends the field list, and the reader needs it to leave its loop.
            protoStream.writeFieldStop();
            protoStream.writeStructEnd();
        }

        @Override
        public Object read(Protocol protoStream) throws IOException {
            Builder builder = new Builder();
            protoStream.readStructBegin();
            while (true) {
                FieldMetadata readFieldHeader = protoStream.readFieldBegin();
                // Type id 0 is the stop marker, so reaching it finishes the struct and builds
                // whatever fields were set; any field never seen stays null.
                if (readFieldHeader.typeId == 0) {
                    protoStream.readStructEnd();
                    return builder.build();
                }
                switch (readFieldHeader.fieldId) {
                    case 1:
                        // A known field id that arrives with an unexpected wire type is skipped
                        // rather than misread, so the builder field stays null.
                        if (readFieldHeader.typeId != 8) {
                            SdkUtils.skipThriftField(protoStream, readFieldHeader.typeId);
                            break;
                        }
                        builder.dataType = EventType.findByValue(protoStream.readI32());
                        break;
                    case 2:
                        if (readFieldHeader.typeId != 6) {
                            SdkUtils.skipThriftField(protoStream, readFieldHeader.typeId);
                            break;
                        }
                        builder.maxNonTripRetentionDays = Short.valueOf(protoStream.readI16());
                        break;
                    case 3:
                        if (readFieldHeader.typeId != 6) {
                            SdkUtils.skipThriftField(protoStream, readFieldHeader.typeId);
                            break;
                        }
                        builder.maxTripDataRetentionHours = Short.valueOf(protoStream.readI16());
                        break;
                    // Unknown field ids are skipped, so input that carries extra fields still
                    // decodes.
                    default:
                        SdkUtils.skipThriftField(protoStream, readFieldHeader.typeId);
                        break;
                }
                // Each field header is closed before the next one is read, whether the field was
                // read or skipped.
                protoStream.readFieldEnd();
            }
        }
    }

    public static final class Builder implements StructBuilder<DataTypeCleanupConfig> {
        @Override
        public void reset() {
            // Resets by copying from a new Builder, which returns every field to null.
            Builder defaults = new Builder();
            this.dataType = defaults.dataType;
            this.maxNonTripRetentionDays = defaults.maxNonTripRetentionDays;
            this.maxTripDataRetentionHours = defaults.maxTripDataRetentionHours;
        }

        public EventType dataType;
        public Short maxNonTripRetentionDays;
        public Short maxTripDataRetentionHours;

        public DataTypeCleanupConfig build() {
            return new DataTypeCleanupConfig(this);
        }
    }

    /**
     * Copies the builder fields as they are; no field is required, so an empty builder gives an
     * all-null config.
     */
    public DataTypeCleanupConfig(Builder builder) {
        this.dataType = builder.dataType;
        this.maxNonTripRetentionDays = builder.maxNonTripRetentionDays;
        this.maxTripDataRetentionHours = builder.maxTripDataRetentionHours;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof DataTypeCleanupConfig)) {
            return false;
        }
        DataTypeCleanupConfig dataTypeCleanupConfig = (DataTypeCleanupConfig) obj;
        EventType eventType = this.dataType;
        EventType eventType2 = dataTypeCleanupConfig.dataType;
        // A field counts as equal when both values are null or when equals() holds; z records
        // whether every field so far has matched.
        boolean z = eventType == eventType2 || (eventType != null && eventType.equals(eventType2));
        Short sh = this.maxNonTripRetentionDays;
        Short sh2 = dataTypeCleanupConfig.maxNonTripRetentionDays;
        if (z) {
            z = sh == sh2 || (sh != null && sh.equals(sh2));
        }
        Short sh3 = this.maxTripDataRetentionHours;
        Short sh4 = dataTypeCleanupConfig.maxTripDataRetentionHours;
        // The third field is compared only if the first two matched.
        if (!z || !(sh3 == sh4 || (sh3 != null && sh3.equals(sh4)))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A null field hashes as 0. The running value starts as the first field XOR a fixed
        // constant, times a second fixed constant. Each later field is XORed in and multiplied by
        // that second constant, and int overflow wraps silently.
        EventType eventType = this.dataType;
        int i = eventType == null ? 0 : eventType.hashCode();
        int i2 = i ^ 16777619;
        int i3 = -2128831035 * i2;
        Short sh = this.maxNonTripRetentionDays;
        int hashCode = (i3 ^ (sh == null ? 0 : sh.hashCode())) * -2128831035;
        Short sh2 = this.maxTripDataRetentionHours;
        return (hashCode ^ (sh2 != null ? sh2.hashCode() : 0)) * -2128831035;
    }

    @Override
    public String toString() {
        // Prints the wire field names, and prints null for absent fields.
        StringBuilder append = new StringBuilder("DataTypeCleanupConfig{data_type=");
        append.append(this.dataType);
        append.append(", max_non_trip_retention_days=");
        append.append(this.maxNonTripRetentionDays);
        append.append(", max_trip_data_retention_hours=");
        return append.append(this.maxTripDataRetentionHours).append("}").toString();
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }
}
