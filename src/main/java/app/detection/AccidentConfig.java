/*
 * Immutable Thrift struct holding two optional Boolean flags. A nested adapter reads and writes
 * it, and a mutable builder collects the values the adapter reads. Reading starts from a builder
 * whose flags default to true, overwrites a flag only when its field arrives with the boolean
 * type, and freezes the result through build(). Writing emits only the non-null flags, followed by
 * a stop marker. equals and hashCode use both flags and treat two nulls as equal.
 */
package app.detection;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import java.io.IOException;

import java.io.EOFException;
import java.net.ProtocolException;

import app.util.SdkUtils;

public final class AccidentConfig implements Struct {
    public static final Adapter<AccidentConfig, AccidentConfigBuilder> ADAPTER = new AccidentConfigAdapter();
    /**
     * Null means the flag was never set; the adapter then leaves it out of the written struct.
     */
    public final Boolean saveNearAccident;
    public final Boolean uploadRawDataOnHighImpulseNearAccident;

    @Override
    public final String toString() {
        return new StringBuilder("AccidentConfig{save_near_accident=").append(this.saveNearAccident)
                .append(", upload_raw_data_on_high_impulse_near_accident=")
                .append(this.uploadRawDataOnHighImpulseNearAccident).append("}").toString();
    }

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
        // Identity comparison covers both-null and the same cached Boolean; otherwise equals needs
        // a non-null receiver, so null against TRUE ends in false.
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
        // Each flag's hash (0 for null, else Boolean's own 1231 or 1237) is XORed into the running
        // value, which is then multiplied by the same constant, so field order matters; int
        // overflow simply wraps.
        int i = ((save == null ? 0 : save.hashCode()) ^ 16777619) * -2128831035;
        Boolean upload = this.uploadRawDataOnHighImpulseNearAccident;
        return (i ^ (upload != null ? upload.hashCode() : 0)) * -2128831035;
    }

    private static final class AccidentConfigAdapter implements Adapter {
        @Override
        public Object read(Protocol protocol, StructBuilder builder) throws IOException {
            return read(protocol);
        }

        public AccidentConfigAdapter() {
        }

        @Override
        public Object read(Protocol protocol) throws IOException {
            // A fresh builder starts with both flags TRUE, so any field missing from the stream
            // reads back as TRUE, not null.
            AccidentConfigBuilder accidentConfigBuilder = new AccidentConfigBuilder();
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                byte typeId = field.typeId;
                // Type id 0 is Thrift's stop marker ending the field list; the loop exits only
                // here, through build().
                if (typeId == 0) {
                    protocol.readStructEnd();
                    return accidentConfigBuilder.build();
                }
                short fieldId = field.fieldId;
                // Ids 1 and 2 are stored only with type id 2 (Thrift BOOL); a known id with
                // another type goes to SdkUtils.skipThriftField like an unknown id, and the
                // builder keeps its default.
                if (fieldId != 1) {
                    if (fieldId == 2 && typeId == 2) {
                        accidentConfigBuilder.uploadRawDataOnHighImpulseNearAccident = protocol.readBool();
                    } else {
                        SdkUtils.skipThriftField(protocol, typeId);
                    }
                } else if (typeId == 2) {
                    accidentConfigBuilder.saveNearAccident = protocol.readBool();
                } else {
                    SdkUtils.skipThriftField(protocol, typeId);
                }
                protocol.readFieldEnd();
            }
        }

        @Override
        public void write(Protocol protocol, Object obj) throws IOException {
            AccidentConfig accidentConfig = (AccidentConfig) obj;
            protocol.writeStructBegin("AccidentConfig");
            // Null flags are omitted, so they read back as the builder default: writing
            // saveNearAccident = null and reading it back gives TRUE.
            if (accidentConfig.saveNearAccident != null) {
                protocol.writeFieldBegin("save_near_accident", 1, (byte) 2);
                SdkUtils.writeBooleanValue(accidentConfig.saveNearAccident, protocol);
            }
            if (accidentConfig.uploadRawDataOnHighImpulseNearAccident != null) {
                protocol.writeFieldBegin("upload_raw_data_on_high_impulse_near_accident", 2, (byte) 2);
                SdkUtils.writeBooleanValue(accidentConfig.uploadRawDataOnHighImpulseNearAccident, protocol);
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }
    }

    public static final class AccidentConfigBuilder implements StructBuilder<AccidentConfig> {
        @Override
        public void reset() {
            // Copies defaults from a throwaway builder, so the constructor stays the one place
            // they are defined.
            AccidentConfigBuilder defaults = new AccidentConfigBuilder();
            this.saveNearAccident = defaults.saveNearAccident;
            this.uploadRawDataOnHighImpulseNearAccident = defaults.uploadRawDataOnHighImpulseNearAccident;
        }

        public Boolean saveNearAccident;
        public Boolean uploadRawDataOnHighImpulseNearAccident;

        public AccidentConfig build() {
            return new AccidentConfig(this);
        }

        public AccidentConfigBuilder() {
            Boolean enabled = Boolean.valueOf(true);
            this.saveNearAccident = enabled;
            this.uploadRawDataOnHighImpulseNearAccident = enabled;
        }
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }
}
