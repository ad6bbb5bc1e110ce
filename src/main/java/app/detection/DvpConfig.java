/*
 * Immutable Thrift struct with two optional Boolean flags. A nested stateless adapter reads and
 * writes it, and the struct is assembled through a mutable builder. Reading fills a builder whose
 * flags start as false, replaces a flag only when its field id arrives with the boolean type, and
 * calls build() at the stop marker. Writing sends only the flags that are non-null, then the stop
 * marker.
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

public final class DvpConfig implements Struct {
    public static final Adapter<DvpConfig, DvpConfigBuilder> ADAPTER = new DvpConfigAdapter();
    /**
     * Either flag may be null, meaning not set.
     */
    public final Boolean enableFeatureGeneration;
    public final Boolean isProd;

    @Override
    public final String toString() {
        return new StringBuilder("DvpConfig{enable_feature_generation=").append(this.enableFeatureGeneration)
                .append(", is_prod=").append(this.isProd).append("}").toString();
    }

    public DvpConfig(DvpConfigBuilder dvpConfigBuilder) {
        this.enableFeatureGeneration = dvpConfigBuilder.enableFeatureGeneration;
        this.isProd = dvpConfigBuilder.isProd;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof DvpConfig)) {
            return false;
        }
        DvpConfig dvpConfig = (DvpConfig) obj;
        Boolean featureGeneration = this.enableFeatureGeneration;
        Boolean otherFeatureGeneration = dvpConfig.enableFeatureGeneration;
        // Equal when both flags match; two nulls match, but null against FALSE does not.
        if (featureGeneration == otherFeatureGeneration
                || (featureGeneration != null && featureGeneration.equals(otherFeatureGeneration))) {
            Boolean prod = this.isProd;
            Boolean otherProd = dvpConfig.isProd;
            if (prod == otherProd || (prod != null && prod.equals(otherProd))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        Boolean featureGeneration = this.enableFeatureGeneration;
        // Starts from the constant 16777619 XORed with the first flag's hash (0 if null) and
        // multiplies. It then XORs in the second flag's hash and multiplies again, with int
        // overflow wrapping.
        int i = ((featureGeneration == null ? 0 : featureGeneration.hashCode()) ^ 16777619) * -2128831035;
        Boolean prod = this.isProd;
        return (i ^ (prod != null ? prod.hashCode() : 0)) * -2128831035;
    }

    private static final class DvpConfigAdapter implements Adapter {
        @Override
        public Object read(Protocol protocol, StructBuilder builder) throws IOException {
            return read(protocol);
        }

        public DvpConfigAdapter() {
        }

        @Override
        public Object read(Protocol protocol) throws IOException {
            // Flags missing from the stream stay false, so an empty struct reads back as
            // enable_feature_generation=false, is_prod=false.
            DvpConfigBuilder dvpConfigBuilder = new DvpConfigBuilder();
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                byte typeId = field.typeId;
                // Type id 0 signals that no fields remain.
                if (typeId == 0) {
                    protocol.readStructEnd();
                    return dvpConfigBuilder.build();
                }
                short fieldId = field.fieldId;
                // Unknown ids, and ids 1 and 2 arriving with a type other than 2 (BOOL), go to
                // SdkUtils.skipThriftField and leave the default in place.
                if (fieldId != 1) {
                    if (fieldId == 2 && typeId == 2) {
                        dvpConfigBuilder.isProd = protocol.readBool();
                    } else {
                        SdkUtils.skipThriftField(protocol, typeId);
                    }
                } else if (typeId == 2) {
                    dvpConfigBuilder.enableFeatureGeneration = protocol.readBool();
                } else {
                    SdkUtils.skipThriftField(protocol, typeId);
                }
                protocol.readFieldEnd();
            }
        }

        @Override
        public void write(Protocol protocol, Object obj) throws IOException {
            DvpConfig dvpConfig = (DvpConfig) obj;
            protocol.writeStructBegin("DvpConfig");
            // A null flag is not written, so reading it back produces false rather than null.
            if (dvpConfig.enableFeatureGeneration != null) {
                protocol.writeFieldBegin("enable_feature_generation", 1, (byte) 2);
                SdkUtils.writeBooleanValue(dvpConfig.enableFeatureGeneration, protocol);
            }
            if (dvpConfig.isProd != null) {
                protocol.writeFieldBegin("is_prod", 2, (byte) 2);
                SdkUtils.writeBooleanValue(dvpConfig.isProd, protocol);
            }
            // The stop field tells a reader that the struct has ended.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }
    }

    public static final class DvpConfigBuilder implements StructBuilder<DvpConfig> {
        @Override
        public void reset() {
            // Defaults come from a new builder, keeping reset in step with the constructor.
            DvpConfigBuilder defaults = new DvpConfigBuilder();
            this.enableFeatureGeneration = defaults.enableFeatureGeneration;
            this.isProd = defaults.isProd;
        }

        public Boolean enableFeatureGeneration;
        public Boolean isProd;

        public DvpConfig build() {
            return new DvpConfig(this);
        }

        public DvpConfigBuilder() {
            this.isProd = false;
            this.enableFeatureGeneration = false;
        }
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }
}
