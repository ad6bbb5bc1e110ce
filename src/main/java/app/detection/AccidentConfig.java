package app.detection;

import java.io.EOFException;
import java.net.ProtocolException;

import app.util.SdkUtils;

/**
 * Thrift struct with two optional booleans. A null field is left out when written.
 */
public final class AccidentConfig implements c.g.a.b_2 {
    public static final c.g.a.a_2<AccidentConfig, AccidentConfigBuilder> ADAPTER = new AccidentConfigAdapter();
    public final Boolean saveNearAccident;
    public final Boolean uploadRawDataOnHighImpulseNearAccident;

    @Override
    public final String toString() {
        return new StringBuilder("AccidentConfig{save_near_accident=").append(this.saveNearAccident)
                .append(", upload_raw_data_on_high_impulse_near_accident=")
                .append(this.uploadRawDataOnHighImpulseNearAccident).append("}").toString();
    }

    /**
     * Copies field references from the builder, so later builder changes do not reach this
     * instance.
     */
    public AccidentConfig(AccidentConfigBuilder accidentConfigBuilder) {
        this.saveNearAccident = accidentConfigBuilder.saveNearAccident;
        this.uploadRawDataOnHighImpulseNearAccident = accidentConfigBuilder.uploadRawDataOnHighImpulseNearAccident;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof AccidentConfig)) {
            return false;
        }
        AccidentConfig accidentConfig = (AccidentConfig) obj;
        Boolean save = this.saveNearAccident;
        Boolean otherSave = accidentConfig.saveNearAccident;
        // Compares field by field, null-safe. Two null fields count as equal.
        if (save == otherSave || (save != null && save.equals(otherSave))) {
            Boolean upload = this.uploadRawDataOnHighImpulseNearAccident;
            Boolean otherUpload = accidentConfig.uploadRawDataOnHighImpulseNearAccident;
            if (upload == otherUpload || (upload != null && upload.equals(otherUpload))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        Boolean save = this.saveNearAccident;
        // Mixes the fields in order, with null as 0, so objects that are equal get equal hashes.
        int i = ((save == null ? 0 : save.hashCode()) ^ 16777619) * -2128831035;
        Boolean upload = this.uploadRawDataOnHighImpulseNearAccident;
        return (i ^ (upload != null ? upload.hashCode() : 0)) * -2128831035;
    }

    private static final class AccidentConfigAdapter implements c.g.a.a_2 {
        public AccidentConfigAdapter() {
        }

        @Override
        public Object a(c.g.a.a.f_2 protocol) throws EOFException, ProtocolException {
            AccidentConfigBuilder accidentConfigBuilder = new AccidentConfigBuilder();
            protocol.B();
            while (true) {
                c.g.a.a.b_2 field = protocol.d();
                byte typeId = field.a;
                // Thrift type 0 (STOP) ends the struct. Any field not read keeps the builder
                // default.
                if (typeId == 0) {
                    protocol.C();
                    return accidentConfigBuilder.a();
                }
                short fieldId = field.b;
                // Only field 1 or 2 with type 2 (BOOL) is read. Unknown ids and mismatched types
                // are skipped so parsing can go on.
                if (fieldId != 1) {
                    if (fieldId == 2 && typeId == 2) {
                        accidentConfigBuilder.uploadRawDataOnHighImpulseNearAccident = protocol.b();
                    } else {
                        SdkUtils.skipThriftField(protocol, typeId);
                    }
                } else if (typeId == 2) {
                    accidentConfigBuilder.saveNearAccident = protocol.b();
                } else {
                    SdkUtils.skipThriftField(protocol, typeId);
                }
                protocol.q();
            }
        }

        @Override
        public void a(c.g.a.a.f_2 protocol, Object obj) {
            AccidentConfig accidentConfig = (AccidentConfig) obj;
            protocol.c("AccidentConfig");
            // Null fields are not written. On reading, the builder default applies, so a null flag
            // reads back as true.
            if (accidentConfig.saveNearAccident != null) {
                protocol.a("save_near_accident", 1, (byte) 2);
                SdkUtils.writeBooleanValue(accidentConfig.saveNearAccident, protocol);
            }
            if (accidentConfig.uploadRawDataOnHighImpulseNearAccident != null) {
                protocol.a("upload_raw_data_on_high_impulse_near_accident", 2, (byte) 2);
                SdkUtils.writeBooleanValue(accidentConfig.uploadRawDataOnHighImpulseNearAccident, protocol);
            }
            protocol.E();
            protocol.H();
        }
    }

    public static final class AccidentConfigBuilder implements c.g.a.c_2<AccidentConfig> {
        public Boolean saveNearAccident;
        public Boolean uploadRawDataOnHighImpulseNearAccident;

        public AccidentConfig a() {
            return new AccidentConfig(this);
        }

        public AccidentConfigBuilder() {
            // Both flags default to true when the input does not carry them.
            Boolean enabled = Boolean.valueOf(true);
            this.saveNearAccident = enabled;
            this.uploadRawDataOnHighImpulseNearAccident = enabled;
        }
    }
}
