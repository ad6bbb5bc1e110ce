/*
 * Defines a Thrift struct with one optional string field, debug_data_type (field id 1), and the
 * adapter that reads and writes it through a thrifty Protocol. Reading fills a mutable builder
 * field by field and then builds the immutable struct. Writing emits the field only when it is
 * non-null and then writes a stop marker. Equality, hashing and toString all depend on that single
 * string.
 */
package app.detection;

import app.util.SdkUtils;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import java.io.IOException;

import java.io.EOFException;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;

/**
 * Serialized struct naming a debug data type in an upload configuration.
 */
public final class DebugDataTypeUploadConfig implements Struct {

    public static final Adapter<DebugDataTypeUploadConfig, DebugDataTypeUploadConfigBuilder> ADAPTER
        = new DebugDataTypeUploadConfigAdapter();

    private static final class DebugDataTypeUploadConfigAdapter implements Adapter {
        /**
         * Untyped entry point required by Adapter; it delegates to read(protocol), which creates
         * its own builder, so the builder passed in here is not used.
         */
        @Override
        public Object read(Protocol protocol, StructBuilder builder) throws IOException {
            return read(protocol);
        }


        public DebugDataTypeUploadConfigAdapter() {}

        @Override
        public DebugDataTypeUploadConfig read(final Protocol protocol)
            throws IOException {

            final DebugDataTypeUploadConfigBuilder structBuilder
                = new DebugDataTypeUploadConfigBuilder();

            FieldMetadata metadata;

            protocol.readStructBegin();

            // Fields are read until the stop marker. Unknown field ids, and a field 1 whose type
            // is not string, are skipped, so input that carries extra fields still parses.
            while (true) {
                metadata = protocol.readFieldBegin();
                // Field type 0 marks the end of the struct.
                if (metadata.typeId == 0) {
                    break;
                }

                switch (metadata.fieldId) {
                    case 1:
                        // Field type 11 is a string.
                        if (metadata.typeId == 11) {
                            structBuilder.debugDataType = protocol.readString();
                        } else {
                            SdkUtils.skipThriftField(protocol, metadata.typeId);
                        }
                        break;
                    default:
                        SdkUtils.skipThriftField(protocol, metadata.typeId);
                        break;
                }

                // readFieldEnd runs after every field, including skipped ones, so the protocol
                // stays aligned for the next readFieldBegin.
                protocol.readFieldEnd();
            }

            protocol.readStructEnd();

            // If field 1 never appeared, debugDataType is still null in the built struct.
            return structBuilder.build();
        }

        @Override
        public void write(final Protocol protocol, final Object o) throws IOException {
            // The cast throws ClassCastException when the object passed in is of any other type.
            final DebugDataTypeUploadConfig struct = (DebugDataTypeUploadConfig)o;
            protocol.writeStructBegin("DebugDataTypeUploadConfig");
            // A null string is omitted entirely, so reading the output back gives null again.
            if (struct.debugDataType != null) {
                protocol.writeFieldBegin("debug_data_type", 1, (byte) 11);
                protocol.writeString(struct.debugDataType);
                protocol.writeFieldEnd();
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }
    }

    public final String debugDataType;

    public DebugDataTypeUploadConfig(DebugDataTypeUploadConfigBuilder builder) {
        this.debugDataType = builder.debugDataType;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (!(o instanceof DebugDataTypeUploadConfig)) {
            return false;
        }

        DebugDataTypeUploadConfig obj = (DebugDataTypeUploadConfig)o;
        // The strings match when they are the same reference (which includes both being null) or
        // are equal under String.equals.
        return (this.debugDataType == obj.debugDataType
                || (this.debugDataType != null && this.debugDataType.equals(obj.debugDataType)));
    }

    @Override
    public int hashCode() {
        int result = 16777619;
        // result starts at 16777619, is XORed with the string's hash (0 when the string is null)
        // and is then multiplied by 0x811c9dc5; int overflow simply wraps.
        result = (result ^ (this.debugDataType == null ? 0 : this.debugDataType.hashCode())) * 0x811c9dc5;

        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("DebugDataTypeUploadConfig{");
        sb.append("debug_data_type=").append(this.debugDataType);
        sb.append("}");

        return sb.toString();
    }

    public static final class DebugDataTypeUploadConfigBuilder
        implements StructBuilder<DebugDataTypeUploadConfig> {
        @Override
        public void reset() {
            // A fresh builder has debugDataType set to null, so reset clears the field back to
            // null.
            DebugDataTypeUploadConfigBuilder defaults = new DebugDataTypeUploadConfigBuilder();
            this.debugDataType = defaults.debugDataType;
        }


        public String debugDataType;

        public DebugDataTypeUploadConfig build() {
            return new DebugDataTypeUploadConfig(this);
        }
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }
}
