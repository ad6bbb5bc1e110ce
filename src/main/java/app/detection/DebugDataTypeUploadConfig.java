package app.detection;

import java.io.EOFException;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;

/**
 * Serialized struct naming a debug data type in an upload configuration.
 */
public final class DebugDataTypeUploadConfig implements c.g.a.b_2 {

    public static final c.g.a.a_2<DebugDataTypeUploadConfig, DebugDataTypeUploadConfigBuilder> ADAPTER
        = new DebugDataTypeUploadConfigAdapter();

    private static final class DebugDataTypeUploadConfigAdapter implements c.g.a.a_2 {

        public DebugDataTypeUploadConfigAdapter() {}

        /**
         * Reads field headers until the stop marker. Field 1 with string type sets debugDataType;
         * any other field or type is skipped, so input with extra fields still parses.
         */
        @Override
        public DebugDataTypeUploadConfig a(final c.g.a.a.f_2 protocol)
            throws EOFException, UnsupportedEncodingException, ProtocolException {

            final DebugDataTypeUploadConfigBuilder structBuilder
                = new DebugDataTypeUploadConfigBuilder();

            c.g.a.a.b_2 metadata;

            protocol.B();

            while (true) {
                metadata = protocol.d();
                // Field type 0 marks the end of the struct.
                if (metadata.a == 0) {
                    break;
                }

                switch (metadata.b) {
                    case 1:
                        // Field type 11 is a string.
                        if (metadata.a == 11) {
                            structBuilder.debugDataType = protocol.A();
                        } else {
                            // A wrong type for field 1 is skipped, not rejected, and the field
                            // stays null.
                            c.d.a.a.b.b.x.a(protocol, metadata.a);
                        }
                        break;
                    default:
                        c.d.a.a.b.b.x.a(protocol, metadata.a);
                        break;
                }

                // Each field is closed after it is read or skipped.
                protocol.q();
            }

            protocol.C();

            // If field 1 never appears, debugDataType is null.
            return structBuilder.a();
        }

        @Override
        public void a(final c.g.a.a.f_2 protocol, final Object o) {
            final DebugDataTypeUploadConfig struct = (DebugDataTypeUploadConfig)o;
            protocol.c("DebugDataTypeUploadConfig");
            // A null field is not written at all, and reading that output back gives null.
            if (struct.debugDataType != null) {
                protocol.a("debug_data_type", 1, (byte) 11);
                protocol.b(struct.debugDataType);
                protocol.D();
            }
            protocol.E();
            protocol.H();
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
        // Two null fields compare equal.
        return (this.debugDataType == obj.debugDataType
                || (this.debugDataType != null && this.debugDataType.equals(obj.debugDataType)));
    }

    @Override
    public int hashCode() {
        // Start at 16777619, XOR in the field's hash (0 for null), then multiply by 0x811c9dc5
        // with int wraparound. So a null field always gives the same constant.
        int result = 16777619;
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
        implements c.g.a.c_2<DebugDataTypeUploadConfig> {

        public String debugDataType;

        /**
         * The builder does no checks, and a null debugDataType is allowed.
         */
        public DebugDataTypeUploadConfig a() {
            return new DebugDataTypeUploadConfig(this);
        }
    }
}
