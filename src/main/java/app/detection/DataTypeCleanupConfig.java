package app.detection;

import com.gallevo.sdk.detection.EventType;

import java.io.EOFException;
import java.net.ProtocolException;

/**
 * A wire struct with three optional fields, each of which may be null after building or reading.
 */
public final class DataTypeCleanupConfig implements c.g.a.b_2 {
    public static final c.g.a.a_2<DataTypeCleanupConfig, Builder> ADAPTER = new DataTypeCleanupConfigAdapter();
    public final EventType dataType;
    public final Short maxNonTripRetentionDays;
    public final Short maxTripDataRetentionHours;

    private static final class DataTypeCleanupConfigAdapter implements c.g.a.a_2 {
        public DataTypeCleanupConfigAdapter() {
        }

        @Override
        public void a(c.g.a.a.f_2 protoStream, Object o) {
            DataTypeCleanupConfig dataTypeCleanupConfig = (DataTypeCleanupConfig) o;
            protoStream.c("DataTypeCleanupConfig");
            if (dataTypeCleanupConfig.dataType != null) {
                protoStream.a("data_type", 1, (byte) 8);
                protoStream.b(dataTypeCleanupConfig.dataType.value);
                protoStream.D();
            }
            if (dataTypeCleanupConfig.maxNonTripRetentionDays != null) {
                protoStream.a("max_non_trip_retention_days", 2, (byte) 6);
                protoStream.a(dataTypeCleanupConfig.maxNonTripRetentionDays.shortValue());
                protoStream.D();
            }
            if (dataTypeCleanupConfig.maxTripDataRetentionHours != null) {
                protoStream.a("max_trip_data_retention_hours", 3, (byte) 6);
                protoStream.a(dataTypeCleanupConfig.maxTripDataRetentionHours.shortValue());
                protoStream.D();
            }
            protoStream.E();
            protoStream.H();
        }

        @Override
        public Object a(c.g.a.a.f_2 protoStream) throws EOFException, ProtocolException {
            Builder builder = new Builder();
            protoStream.B();
            while (true) {
                c.g.a.a.b_2 readFieldHeader = protoStream.d();
                if (readFieldHeader.a == 0) {
                    protoStream.C();
                    return builder.build();
                }
                switch (readFieldHeader.b) {
                    case 1:
                        if (readFieldHeader.a != 8) {
                            c.d.a.a.b.b.x.a(protoStream, readFieldHeader.a);
                            break;
                        }
                        builder.dataType = EventType.findByValue(protoStream.s());
                        break;
                    case 2:
                        if (readFieldHeader.a != 6) {
                            c.d.a.a.b.b.x.a(protoStream, readFieldHeader.a);
                            break;
                        }
                        builder.maxNonTripRetentionDays = Short.valueOf(protoStream.r());
                        break;
                    case 3:
                        if (readFieldHeader.a != 6) {
                            c.d.a.a.b.b.x.a(protoStream, readFieldHeader.a);
                            break;
                        }
                        builder.maxTripDataRetentionHours = Short.valueOf(protoStream.r());
                        break;
                    default:
                        c.d.a.a.b.b.x.a(protoStream, readFieldHeader.a);
                        break;
                }
                // This runs after every field, whether it was read or skipped.
                protoStream.q();
            }
        }
    }

    /**
     * The builder does no validation, and any field may stay null.
     */
    public static final class Builder implements c.g.a.c_2<DataTypeCleanupConfig> {
        public EventType dataType;
        public Short maxNonTripRetentionDays;
        public Short maxTripDataRetentionHours;

        public DataTypeCleanupConfig build() {
            return new DataTypeCleanupConfig(this);
        }
    }

    public DataTypeCleanupConfig(Builder builder) {
        this.dataType = builder.dataType;
        this.maxNonTripRetentionDays = builder.maxNonTripRetentionDays;
        this.maxTripDataRetentionHours = builder.maxTripDataRetentionHours;
    }

    /**
     * Objects are equal only when all three fields match, with null matching null.
     */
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
        boolean z = eventType == eventType2 || (eventType != null && eventType.equals(eventType2));
        Short sh = this.maxNonTripRetentionDays;
        Short sh2 = dataTypeCleanupConfig.maxNonTripRetentionDays;
        if (z) {
            z = sh == sh2 || (sh != null && sh.equals(sh2));
        }
        Short sh3 = this.maxTripDataRetentionHours;
        Short sh4 = dataTypeCleanupConfig.maxTripDataRetentionHours;
        if (!z || !(sh3 == sh4 || (sh3 != null && sh3.equals(sh4)))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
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
        // The text uses the wire field names rather than the Java names.
        StringBuilder append = c.d.a.a.b.b.x.b("DataTypeCleanupConfig{data_type=");
        append.append(this.dataType);
        append.append(", max_non_trip_retention_days=");
        append.append(this.maxNonTripRetentionDays);
        append.append(", max_trip_data_retention_hours=");
        return c.a.a.a.a_2.a(append, this.maxTripDataRetentionHours, "}");
    }
}
