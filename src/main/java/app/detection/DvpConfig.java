package app.detection;

import java.io.EOFException;
import java.net.ProtocolException;

import app.util.SdkUtils;

/**
 * Thrift struct with two optional booleans. A null field is left out when written.
 */
public final class DvpConfig implements c.g.a.b_2 {
    public static final c.g.a.a_2<DvpConfig, DvpConfigBuilder> ADAPTER = new DvpConfigAdapter();
    public final Boolean enableFeatureGeneration;
    public final Boolean isProd;

    @Override
    public final String toString() {
        return new StringBuilder("DvpConfig{enable_feature_generation=").append(this.enableFeatureGeneration)
                .append(", is_prod=").append(this.isProd).append("}").toString();
    }

    /**
     * Copies field references from the builder, so later builder changes do not reach this
     * instance.
     */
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
        // Compares field by field, null-safe. Two null fields count as equal.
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
        // Mixes the fields in order, with null as 0, so equal objects hash equally.
        int i = ((featureGeneration == null ? 0 : featureGeneration.hashCode()) ^ 16777619) * -2128831035;
        Boolean prod = this.isProd;
        return (i ^ (prod != null ? prod.hashCode() : 0)) * -2128831035;
    }

    private static final class DvpConfigAdapter implements c.g.a.a_2 {
        public DvpConfigAdapter() {
        }

        @Override
        public Object a(c.g.a.a.f_2 protocol) throws EOFException, ProtocolException {
            DvpConfigBuilder dvpConfigBuilder = new DvpConfigBuilder();
            protocol.B();
            while (true) {
                c.g.a.a.b_2 field = protocol.d();
                byte typeId = field.a;
                // Thrift type 0 (STOP) ends the struct. Fields not read keep the builder defaults.
                if (typeId == 0) {
                    protocol.C();
                    return dvpConfigBuilder.a();
                }
                short fieldId = field.b;
                // Reads only id 1 or 2 with type 2 (BOOL). Anything else is skipped so the stream
                // stays aligned.
                if (fieldId != 1) {
                    if (fieldId == 2 && typeId == 2) {
                        dvpConfigBuilder.isProd = protocol.b();
                    } else {
                        SdkUtils.skipThriftField(protocol, typeId);
                    }
                } else if (typeId == 2) {
                    dvpConfigBuilder.enableFeatureGeneration = protocol.b();
                } else {
                    SdkUtils.skipThriftField(protocol, typeId);
                }
                protocol.q();
            }
        }

        @Override
        public void a(c.g.a.a.f_2 protocol, Object obj) {
            DvpConfig dvpConfig = (DvpConfig) obj;
            protocol.c("DvpConfig");
            // Null fields are not written. The reader then falls back to false, so null does not
            // survive a round trip.
            if (dvpConfig.enableFeatureGeneration != null) {
                protocol.a("enable_feature_generation", 1, (byte) 2);
                SdkUtils.writeBooleanValue(dvpConfig.enableFeatureGeneration, protocol);
            }
            if (dvpConfig.isProd != null) {
                protocol.a("is_prod", 2, (byte) 2);
                SdkUtils.writeBooleanValue(dvpConfig.isProd, protocol);
            }
            protocol.E();
            protocol.H();
        }
    }

    public static final class DvpConfigBuilder implements c.g.a.c_2<DvpConfig> {
        public Boolean enableFeatureGeneration;
        public Boolean isProd;

        public DvpConfig a() {
            return new DvpConfig(this);
        }

        public DvpConfigBuilder() {
            // Both flags default to false when absent from the input.
            this.isProd = false;
            this.enableFeatureGeneration = false;
        }
    }
}
