/*
 * Immutable Thrift struct of six strings, of which only applicationId is required. It has a
 * Builder for assembly and a shared ADAPTER that reads and writes it through a Thrift Protocol.
 * Reading walks fields until the stop marker, fills the builder by field ids 1 to 6, and rejects a
 * struct without applicationId. Writing emits applicationId unconditionally and each other field
 * only when non-null. equals, hashCode and toString all cover the same six fields.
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
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;

public final class SdkKey implements Struct {

    /**
     * Shared by every instance: write delegates here, and callers use it to read keys.
     */
    public static final Adapter<SdkKey, SdkKey.Builder> ADAPTER =
            new SdkKey.SdkKeyAdapter();

    private static final class SdkKeyAdapter implements Adapter {
        @Override
        public Object read(Protocol protocol, StructBuilder builder) throws IOException {
            // Ignores the supplied builder and reads into a fresh one through the single-argument
            // read.
            return read(protocol);
        }

        @Override
        public Object read(Protocol protocol) throws IOException {
            SdkKey.Builder builder = new SdkKey.Builder();
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                byte typeId = field.typeId;
                // Type 0 marks the end of the struct.
                if (typeId == 0) {
                    protocol.readStructEnd();
                    // The required check runs only at the stop marker, so fields may arrive in any
                    // order; a repeated id overwrites the earlier value.
                    if (builder.applicationId == null) {
                        throw new IllegalStateException("Required field 'applicationId' is missing");
                    }
                    return new SdkKey(builder);
                }
                // Every field is a string (type 11); anything else is skipped.
                switch (field.fieldId) {
                    case 1:
                        if (typeId == 11) {
                            // setApplicationId throws NullPointerException on null, unlike the
                            // plain assignments used for the optional fields.
                            builder.setApplicationId(protocol.readString());
                            break;
                        }
                        // A field 1 of any other type is skipped, not rejected, so applicationId
                        // stays null and the stop-marker check throws.
                        SdkUtils.skipThriftField(protocol, typeId);
                        break;
                    case 2:
                        if (typeId == 11) {
                            builder.awsAccessKey = protocol.readString();
                            break;
                        }
                        SdkUtils.skipThriftField(protocol, typeId);
                        break;
                    case 3:
                        if (typeId == 11) {
                            builder.awsSecretKey = protocol.readString();
                            break;
                        }
                        SdkUtils.skipThriftField(protocol, typeId);
                        break;
                    case 4:
                        if (typeId == 11) {
                            builder.awsHandle = protocol.readString();
                            break;
                        }
                        SdkUtils.skipThriftField(protocol, typeId);
                        break;
                    case 5:
                        if (typeId == 11) {
                            builder.awsRegion = protocol.readString();
                            break;
                        }
                        SdkUtils.skipThriftField(protocol, typeId);
                        break;
                    case 6:
                        if (typeId == 11) {
                            builder.sqsUrl = protocol.readString();
                            break;
                        }
                        SdkUtils.skipThriftField(protocol, typeId);
                        break;
                    // Unknown field ids are skipped, so input that carries extra fields still
                    // reads.
                    default:
                        SdkUtils.skipThriftField(protocol, typeId);
                        break;
                }
                // Runs after every field, read or skipped, to keep the protocol's field framing in
                // step.
                protocol.readFieldEnd();
            }
        }

        public SdkKeyAdapter() {
        }

        @Override
        public void write(Protocol protocol, Object struct) throws IOException {
            // The cast throws ClassCastException for anything other than an SdkKey.
            SdkKey sdkKey = (SdkKey) struct;
            protocol.writeStructBegin("SDKKey");
            // applicationId is written with no null check; only the five optional fields below are
            // guarded.
            protocol.writeFieldBegin("applicationId", 1, (byte) 11);
            protocol.writeString(sdkKey.applicationId);
            protocol.writeFieldEnd();
            if (sdkKey.awsAccessKey != null) {
                protocol.writeFieldBegin("awsAccessKey", 2, (byte) 11);
                protocol.writeString(sdkKey.awsAccessKey);
                protocol.writeFieldEnd();
            }
            if (sdkKey.awsSecretKey != null) {
                protocol.writeFieldBegin("awsSecretKey", 3, (byte) 11);
                protocol.writeString(sdkKey.awsSecretKey);
                protocol.writeFieldEnd();
            }
            if (sdkKey.awsHandle != null) {
                protocol.writeFieldBegin("awsHandle", 4, (byte) 11);
                protocol.writeString(sdkKey.awsHandle);
                protocol.writeFieldEnd();
            }
            if (sdkKey.awsRegion != null) {
                protocol.writeFieldBegin("awsRegion", 5, (byte) 11);
                protocol.writeString(sdkKey.awsRegion);
                protocol.writeFieldEnd();
            }
            if (sdkKey.sqsUrl != null) {
                protocol.writeFieldBegin("sqsUrl", 6, (byte) 11);
                protocol.writeString(sdkKey.sqsUrl);
                protocol.writeFieldEnd();
            }
            // Writes the type-0 stop field that the reader loops until.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }
    }

    public final String applicationId;
    public final String awsAccessKey;
    public final String awsSecretKey;
    public final String awsHandle;
    public final String awsRegion;
    public final String sqsUrl;

    /**
     * Copies all six values from the builder as they stand.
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
     * Mutable builder; its fields are public so the adapter can assign the optional ones directly.
     */
    public static final class Builder implements StructBuilder<SdkKey> {
        public String applicationId;
        public String awsAccessKey;
        public String awsSecretKey;
        public String awsHandle;
        public String awsRegion;
        public String sqsUrl;

        /**
         * The only setter, and it refuses null for the required field.
         */
        public SdkKey.Builder setApplicationId(String applicationId) {
            if (applicationId == null) {
                throw new NullPointerException("Required field 'applicationId' cannot be null");
            } else {
                this.applicationId = applicationId;
                return this;
            }
        }

        @Override
        public SdkKey build() {
            return new SdkKey(this);
        }

        /**
         * Returns the builder to its empty state, with every field null.
         */
        @Override
        public void reset() {
            this.applicationId = null;
            this.awsAccessKey = null;
            this.awsSecretKey = null;
            this.awsHandle = null;
            this.awsRegion = null;
            this.sqsUrl = null;
        }
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        // Delegates to ADAPTER, so instance writes and adapter writes give the same output.
        ADAPTER.write(protocol, this);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other == null) {
            return false;
        } else if (!(other instanceof SdkKey)) {
            return false;
        } else {
            // applicationId matches by reference or equals. Each optional field matches when both
            // are null or equal, so keys differing only in null versus non-null sqsUrl are
            // unequal.
            SdkKey that = (SdkKey)other;
            return (this.applicationId == that.applicationId || this.applicationId.equals(that.applicationId)) && (this.awsAccessKey == that.awsAccessKey || this.awsAccessKey != null && this.awsAccessKey.equals(that.awsAccessKey)) && (this.awsSecretKey == that.awsSecretKey || this.awsSecretKey != null && this.awsSecretKey.equals(that.awsSecretKey)) && (this.awsHandle == that.awsHandle || this.awsHandle != null && this.awsHandle.equals(that.awsHandle)) && (this.awsRegion == that.awsRegion || this.awsRegion != null && this.awsRegion.equals(that.awsRegion)) && (this.sqsUrl == that.sqsUrl || this.sqsUrl != null && this.sqsUrl.equals(that.sqsUrl));
        }
    }

    public int hashCode() {
        // Starts at 16777619. For each of the six fields in order, it XORs in the field's hash (0
        // when null), then multiplies by -2128831035, with int overflow wrapping. With all
        // optional fields null, the result is 16777619 ^ applicationId.hashCode() multiplied by
        // -2128831035 six times.
        int hashCode = 16777619;
        hashCode = hashCode ^ this.applicationId.hashCode();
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

    public String toString() {
        // Prints all six fields inside SDKKey{...}; null values appear as null.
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
