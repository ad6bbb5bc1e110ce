package app.detection;

import java.io.EOFException;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;

/**
 * Immutable key record with a required applicationId and five optional string fields. It is read
 * and written through the field-id adapter below.
 */
public final class SdkKey implements c.g.a.b_2 {

    /**
     * Shared adapter instance used to read and write every SdkKey.
     */
    public static final c.g.a.a_2<SdkKey, SdkKey.Builder> ADAPTER =
            new SdkKey.SdkKeyAdapter();

    private static final class SdkKeyAdapter implements c.g.a.a_2 {

        @Override
        public Object a(c.g.a.a.f_2 protocol) throws EOFException, UnsupportedEncodingException, ProtocolException {
            SdkKey.Builder builder = new SdkKey.Builder();
            protocol.B();
            while (true) {
                c.g.a.a.b_2 field = protocol.d();
                byte typeId = field.a;
                // Type 0 marks the end of the struct.
                if (typeId == 0) {
                    protocol.C();
                    // This check runs only once the whole struct is read, so a missing
                    // applicationId fails at the end with IllegalStateException.
                    if (builder.applicationId == null) {
                        throw new IllegalStateException("Required field 'applicationId' is missing");
                    }
                    return new SdkKey(builder);
                }
                // Every field is a string (type 11); anything else is skipped.
                switch (field.b) {
                    case 1:
                        if (typeId == 11) {
                            // setApplicationId rejects null, so a null string read here throws
                            // NullPointerException.
                            builder.setApplicationId(protocol.A());
                            break;
                        }
                        // A known id with the wrong type goes through the same call as an unknown
                        // id instead of failing.
                        c.d.a.a.b.b.x.a(protocol, typeId);
                        break;
                    case 2:
                        if (typeId == 11) {
                            builder.awsAccessKey = protocol.A();
                            break;
                        }
                        c.d.a.a.b.b.x.a(protocol, typeId);
                        break;
                    case 3:
                        if (typeId == 11) {
                            builder.awsSecretKey = protocol.A();
                            break;
                        }
                        c.d.a.a.b.b.x.a(protocol, typeId);
                        break;
                    case 4:
                        if (typeId == 11) {
                            builder.awsHandle = protocol.A();
                            break;
                        }
                        c.d.a.a.b.b.x.a(protocol, typeId);
                        break;
                    case 5:
                        if (typeId == 11) {
                            builder.awsRegion = protocol.A();
                            break;
                        }
                        c.d.a.a.b.b.x.a(protocol, typeId);
                        break;
                    case 6:
                        if (typeId == 11) {
                            builder.sqsUrl = protocol.A();
                            break;
                        }
                        c.d.a.a.b.b.x.a(protocol, typeId);
                        break;
                    // Ids outside 1 to 6 take the same path, so extra fields do not stop the read.
                    default:
                        c.d.a.a.b.b.x.a(protocol, typeId);
                        break;
                }
                protocol.q();
            }
        }

        public SdkKeyAdapter() {
        }

        @Override
        public void a(c.g.a.a.f_2 protocol, Object struct) {
            SdkKey sdkKey = (SdkKey) struct;
            protocol.c("SDKKey");
            // Ids 1 to 6 and type 11 must match the reader's switch cases, or written keys will
            // not read back.
            protocol.a("applicationId", 1, (byte) 11);
            protocol.b(sdkKey.applicationId);
            protocol.D();
            if (sdkKey.awsAccessKey != null) {
                protocol.a("awsAccessKey", 2, (byte) 11);
                protocol.b(sdkKey.awsAccessKey);
                protocol.D();
            }
            if (sdkKey.awsSecretKey != null) {
                protocol.a("awsSecretKey", 3, (byte) 11);
                protocol.b(sdkKey.awsSecretKey);
                protocol.D();
            }
            if (sdkKey.awsHandle != null) {
                protocol.a("awsHandle", 4, (byte) 11);
                protocol.b(sdkKey.awsHandle);
                protocol.D();
            }
            if (sdkKey.awsRegion != null) {
                protocol.a("awsRegion", 5, (byte) 11);
                protocol.b(sdkKey.awsRegion);
                protocol.D();
            }
            if (sdkKey.sqsUrl != null) {
                protocol.a("sqsUrl", 6, (byte) 11);
                protocol.b(sdkKey.sqsUrl);
                protocol.D();
            }
            protocol.E();
            protocol.H();
        }
    }

    public final String applicationId;
    public final String awsAccessKey;
    public final String awsSecretKey;
    public final String awsHandle;
    public final String awsRegion;
    public final String sqsUrl;

    /**
     * Copies builder fields as they are. applicationId is checked only by setApplicationId and by
     * the reader, not here.
     */
    public SdkKey(SdkKey.Builder builder) {
        this.applicationId = builder.applicationId;
        this.awsAccessKey = builder.awsAccessKey;
        this.awsSecretKey = builder.awsSecretKey;
        this.awsHandle = builder.awsHandle;
        this.awsRegion = builder.awsRegion;
        this.sqsUrl = builder.sqsUrl;
    }

    /**
     * Mutable staging object for SdkKey. Only applicationId has a null-checked setter; the other
     * fields are assigned directly.
     */
    public static final class Builder implements c.g.a.c_2<SdkKey> {
        public String applicationId;
        public String awsAccessKey;
        public String awsSecretKey;
        public String awsHandle;
        public String awsRegion;
        public String sqsUrl;

        public SdkKey.Builder setApplicationId(String applicationId) {
            if (applicationId == null) {
                throw new NullPointerException("Required field 'applicationId' cannot be null");
            } else {
                this.applicationId = applicationId;
                return this;
            }
        }
    }

    /**
     * Optional fields match when both are null or when they are equal. applicationId is
     * dereferenced without a null check, so it must be set on this instance.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other == null) {
            return false;
        } else if (!(other instanceof SdkKey)) {
            return false;
        } else {
            SdkKey that = (SdkKey)other;
            return (this.applicationId == that.applicationId || this.applicationId.equals(that.applicationId)) && (this.awsAccessKey == that.awsAccessKey || this.awsAccessKey != null && this.awsAccessKey.equals(that.awsAccessKey)) && (this.awsSecretKey == that.awsSecretKey || this.awsSecretKey != null && this.awsSecretKey.equals(that.awsSecretKey)) && (this.awsHandle == that.awsHandle || this.awsHandle != null && this.awsHandle.equals(that.awsHandle)) && (this.awsRegion == that.awsRegion || this.awsRegion != null && this.awsRegion.equals(that.awsRegion)) && (this.sqsUrl == that.sqsUrl || this.sqsUrl != null && this.sqsUrl.equals(that.sqsUrl));
        }
    }

    /**
     * Starts from a seed, then XORs in each field's hash and multiplies by a constant. Null
     * optional fields contribute 0, and applicationId must be non-null.
     */
    public int hashCode() {
        int hashCode = 16777619;
        hashCode = hashCode ^ this.applicationId.hashCode();
        // Products wrap on int overflow, so the result can be any int, including a negative one.
        hashCode *= -2128831035;
        hashCode ^= this.awsAccessKey == null?0:this.awsAccessKey.hashCode();
        hashCode *= -2128831035;
        hashCode ^= this.awsSecretKey == null?0:this.awsSecretKey.hashCode();
        hashCode *= -2128831035;
        hashCode ^= this.awsHandle == null?0:this.awsHandle.hashCode();
        hashCode *= -2128831035;
        hashCode ^= this.awsRegion == null?0:this.awsRegion.hashCode();
        hashCode *= -2128831035;
        hashCode ^= this.sqsUrl == null?0:this.sqsUrl.hashCode();
        hashCode *= -2128831035;
        return hashCode;
    }

    /**
     * Prints every field; null fields appear as the text null.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SDKKey{");
        sb.append("applicationId=").append(this.applicationId);
        sb.append(", awsAccessKey=").append(this.awsAccessKey);
        sb.append(", awsSecretKey=").append(this.awsSecretKey);
        sb.append(", awsHandle=").append(this.awsHandle);
        sb.append(", awsRegion=").append(this.awsRegion);
        sb.append(", sqsUrl=").append(this.sqsUrl);
        sb.append("}");
        return sb.toString();
    }
}
