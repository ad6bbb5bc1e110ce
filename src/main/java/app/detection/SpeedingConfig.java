/*
 * Thrift struct with one optional boolean field, use_posted_speed_limit, under field id 1. The
 * nested adapter reads fields from a protocol into a builder until the stop field, skips unknown
 * ids or mismatched types, and builds the immutable struct. Writing goes back through the same
 * adapter. The builder defaults the field to false, so a read message that lacks the field yields
 * false rather than null.
 */
package app.detection;

import app.util.SdkUtils;
import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import java.io.EOFException;
import java.io.IOException;
import java.net.ProtocolException;

public final class SpeedingConfig implements Struct {
    public static final Adapter<SpeedingConfig, SpeedingConfigBuilder> ADAPTER = new SpeedingConfigAdapter();
    public final Boolean usePostedSpeedLimit;

    /**
     * Holds no state, and one shared instance serves as ADAPTER. The read overload that takes a
     * builder ignores it and creates a new one.
     */
    private static final class SpeedingConfigAdapter implements Adapter {
        @Override
        public Object read(Protocol protocol, StructBuilder builder) throws IOException {
            return read(protocol);
        }

        public SpeedingConfigAdapter() {
        }

        @Override
        public Object read(Protocol protocol) throws IOException {
            SpeedingConfigBuilder speedingConfigBuilder = new SpeedingConfigBuilder();
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                // Type id 0 is the Thrift stop marker that ends the struct.
                if (field.typeId == (byte) 0) {
                    break;
                }
                switch (field.fieldId) {
                    case 1:
                        // Field 1 must have type 2, the Thrift bool; any other type is skipped so
                        // the stream stays aligned for the next field.
                        if (field.typeId != (byte) 2) {
                            SdkUtils.skipThriftField(protocol, field.typeId);
                            break;
                        } else {
                            speedingConfigBuilder.usePostedSpeedLimit = Boolean.valueOf(protocol.readBool());
                            break;
                        }
                    default:
                        SdkUtils.skipThriftField(protocol, field.typeId);
                        break;
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            return speedingConfigBuilder.build();
        }

        @Override
        public void write(Protocol protocol, Object struct) throws IOException {
            SpeedingConfig speedingConfig = (SpeedingConfig) struct;
            protocol.writeStructBegin("SpeedingConfig");
            // A null value writes no field at all, so a later read falls back to the builder
            // default of false.
            if (speedingConfig.usePostedSpeedLimit != null) {
                protocol.writeFieldBegin("use_posted_speed_limit", 1, (byte) 2);
                SdkUtils.writeBooleanValue(speedingConfig.usePostedSpeedLimit, protocol);
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }
    }

    public static final class SpeedingConfigBuilder implements StructBuilder<SpeedingConfig> {
        public Boolean usePostedSpeedLimit = Boolean.valueOf(false);

        public SpeedingConfig build() {
            return new SpeedingConfig(this);
        }

        @Override
        public void reset() {
            // Restores the same default the field starts with.
            this.usePostedSpeedLimit = Boolean.valueOf(false);
        }
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    public SpeedingConfig(SpeedingConfigBuilder speedingConfigBuilder) {
        this.usePostedSpeedLimit = speedingConfigBuilder.usePostedSpeedLimit;
    }

    @Override
    public boolean equals(Object obj) {
        boolean z = true;
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (obj instanceof SpeedingConfig) {
            SpeedingConfig speedingConfig = (SpeedingConfig) obj;
            // Reference equality covers the case where both are null and the case of the same
            // cached Boolean. Otherwise equals decides, and a null on only one side makes the two
            // unequal.
            if (this.usePostedSpeedLimit != speedingConfig.usePostedSpeedLimit) {
                if (this.usePostedSpeedLimit == null || !this.usePostedSpeedLimit.equals(speedingConfig.usePostedSpeedLimit)) {
                    z = false;
                }
            }
            return z;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes the field's hash with two fixed constants using int arithmetic that wraps on
        // overflow; a null field contributes 0.
        return ((this.usePostedSpeedLimit == null ? 0 : this.usePostedSpeedLimit.hashCode()) ^ 16777619) * -2128831035;
    }

    @Override
    public String toString() {
        StringBuilder append = new StringBuilder().append("SpeedingConfig{");
        // Produces for example SpeedingConfig{use_posted_speed_limit=true}, or null in place of
        // the value when it is unset.
        append = append.append("use_posted_speed_limit=").append(this.usePostedSpeedLimit);
        return append.append("}").toString();
    }
}
