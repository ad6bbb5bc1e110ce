/*
 * Thrift struct for one data record, serialized through the thrifty adapter held in ADAPTER. It
 * has four required fields (versionId, dataType, driverId, payload) and five optional ones.
 * Records are made through Builder: its required-field setters reject null, and build() throws if
 * any required field is unset. The reader fills a Builder one field at a time, so a stream that
 * lacks a required field fails when build() runs. write() delegates to the adapter, which writes
 * the required fields unconditionally, writes optional ones only when they are non-null, and ends
 * with the stop marker that terminates the reader's loop.
 */
package app.detection;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import okio.ByteString;
import java.io.IOException;

import com.gallevo.sdk.detection.EventType;
import com.gallevo.sdk.detection.Platform;

import java.io.EOFException;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;

import app.util.SdkUtils;

public final class DataRecord
        implements Struct {
    /**
     * Shared, stateless adapter; write(Protocol) on every record goes through this one instance.
     */
    public static final Adapter<DataRecord, Builder> ADAPTER = new DataRecordAdapter();

    /**
     * Required field 1, sent as i16. It is non-null in any record made by build(), because build()
     * rejects a missing value.
     */
    public final Short versionId;

    /**
     * Copies every builder field without any checks; validation of required fields happens only in
     * build(), so calling this constructor directly on an incomplete builder leaves required
     * fields null.
     */
    public DataRecord(Builder builder) {
        versionId = builder.versionId;
        dataType = builder.dataType;
        driverId = builder.driverId;
        payload = builder.payload;
        dataVersionId = builder.dataVersionId;
        clientType = builder.clientType;
        applicationId = builder.applicationId;
        userId = builder.userId;
        payloadSensedFrequency = builder.payloadSensedFrequency;
    }

    /**
     * Required field 2, written to the wire as the enum's int value.
     */
    public final EventType dataType;

    /**
     * Required field 3, written as a Thrift string.
     */
    public final String driverId;

    /**
     * Required field 4, written as Thrift binary.
     */
    public final ByteString payload;

    /**
     * Optional field 5. Null means absent, and the adapter then writes nothing for it; fields 6 to
     * 9 below follow the same rule.
     */
    public final Short dataVersionId;

    /**
     * Optional field 6, written as the enum's int value when present.
     */
    public final Platform clientType;

    public final String applicationId;

    public final String userId;

    /**
     * Optional field 9, written as a Thrift double when present.
     */
    public final Double payloadSensedFrequency;

    /**
     * The label is Data, which matches the struct name the adapter writes.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Data{");
        sb.append("versionId=");
        sb.append(versionId);
        sb.append(", dataType=");
        sb.append(dataType);
        sb.append(", driverId=");
        sb.append(driverId);
        sb.append(", payload=");
        sb.append(payload);
        sb.append(", dataVersionId=");
        sb.append(dataVersionId);
        sb.append(", clientType=");
        sb.append(clientType);
        sb.append(", applicationId=");
        sb.append(applicationId);
        sb.append(", userId=");
        sb.append(userId);
        sb.append(", payloadSensedFrequency=");
        sb.append(payloadSensedFrequency);
        sb.append("}");
        return sb.toString();
    }

    /**
     * Required fields go straight to equals() after an identity check, without a null guard, which
     * relies on build() having made them non-null. Optional fields check for null before calling
     * equals().
     */
    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (o == null)
            return false;
        if (!(o instanceof DataRecord))
            return false;
        DataRecord that = (DataRecord) o;
        return (this.versionId == that.versionId || this.versionId.equals(that.versionId))
                && (this.dataType == that.dataType || this.dataType.equals(that.dataType))
                && (this.driverId == that.driverId || this.driverId.equals(that.driverId))
                && (this.payload == that.payload || this.payload.equals(that.payload))
                && (this.dataVersionId == that.dataVersionId || (this.dataVersionId != null &&
                this.dataVersionId.equals(that.dataVersionId)))
                && (this.clientType == that.clientType || (this.clientType != null &&
                this.clientType.equals(that.clientType)))
                && (this.applicationId == that.applicationId || (this.applicationId != null &&
                this.applicationId.equals(that.applicationId)))
                && (this.userId == that.userId || (this.userId != null &&
                this.userId.equals(that.userId)))
                && (this.payloadSensedFrequency == that.payloadSensedFrequency ||
                (this.payloadSensedFrequency != null &&
                this.payloadSensedFrequency.equals(that.payloadSensedFrequency)));
    }

    /**
     * Starts from one constant, then for each field in declaration order XORs in the field's hash
     * (0 for a null optional field) and multiplies by the other constant, with int overflow
     * wrapping. Field order matters: two records that swap the values of applicationId and userId
     * usually hash differently.
     */
    @Override
    public int hashCode() {
        int iHashCode = 16777619;
        iHashCode ^= versionId.hashCode();
        iHashCode *= 0x811C9DC5;
        iHashCode ^= dataType.hashCode();
        iHashCode *= 0x811C9DC5;
        iHashCode ^= driverId.hashCode();
        iHashCode *= 0x811C9DC5;
        iHashCode ^= payload.hashCode();
        iHashCode *= 0x811C9DC5;
        iHashCode ^= (dataVersionId == null) ? 0 : dataVersionId.hashCode();
        iHashCode *= 0x811C9DC5;
        iHashCode ^= (clientType == null) ? 0 : clientType.hashCode();
        iHashCode *= 0x811C9DC5;
        iHashCode ^= (applicationId == null) ? 0 : applicationId.hashCode();
        iHashCode *= 0x811C9DC5;
        iHashCode ^= (userId == null) ? 0 : userId.hashCode();
        iHashCode *= 0x811C9DC5;
        iHashCode ^= (payloadSensedFrequency == null) ? 0 : payloadSensedFrequency.hashCode();
        iHashCode *= 0x811C9DC5;
        return iHashCode;
    }

    /**
     * Raw-typed Adapter, so values are handled as Object and cast to DataRecord where needed.
     */
    private static final class DataRecordAdapter
            implements Adapter {
        @Override
        public Object read(Protocol protocol, StructBuilder builder) throws IOException {
            // Ignores the builder it is given; read(Protocol) creates a new Builder, so the
            // caller's builder is neither filled nor reset.
            return read(protocol);
        }

        public DataRecordAdapter() {
        }

        @Override
        public void write(Protocol oprot, Object o) throws IOException {
            // Throws ClassCastException if o is not a DataRecord.
            DataRecord struct = (DataRecord) o;
            oprot.writeStructBegin("Data");
            // Each field header carries the name, the field id and the wire type id. shortValue()
            // here would throw NullPointerException on a null versionId, which build() prevents.
            oprot.writeFieldBegin("versionId", (short) 1, (byte) 6);
            oprot.writeI16(struct.versionId.shortValue());
            oprot.writeFieldEnd();
            oprot.writeFieldBegin("dataType", (short) 2, (byte) 8);
            // Writes the enum's numeric value; the reader turns it back into an enum with
            // EventType.findByValue.
            oprot.writeI32(struct.dataType.value);
            oprot.writeFieldEnd();
            oprot.writeFieldBegin("driverId", (short) 3, (byte) 11);
            oprot.writeString(struct.driverId);
            oprot.writeFieldEnd();
            oprot.writeFieldBegin("payload", (short) 4, (byte) 11);
            oprot.writeBinary(struct.payload);
            oprot.writeFieldEnd();
            // A null optional field is left out of the stream entirely, so a reader sees no field
            // 5 at all rather than a default value.
            if (struct.dataVersionId != null) {
                oprot.writeFieldBegin("dataVersionId", (short) 5, (byte) 6);
                oprot.writeI16(struct.dataVersionId.shortValue());
                oprot.writeFieldEnd();
            }
            if (struct.clientType != null) {
                oprot.writeFieldBegin("clientType", (short) 6, (byte) 8);
                oprot.writeI32(struct.clientType.value);
                oprot.writeFieldEnd();
            }
            if (struct.applicationId != null) {
                oprot.writeFieldBegin("applicationId", (short) 7, (byte) 11);
                oprot.writeString(struct.applicationId);
                oprot.writeFieldEnd();
            }
            if (struct.userId != null) {
                oprot.writeFieldBegin("userId", (short) 8, (byte) 11);
                oprot.writeString(struct.userId);
                oprot.writeFieldEnd();
            }
            if (struct.payloadSensedFrequency != null) {
                oprot.writeFieldBegin("payloadSensedFrequency", (short) 9, (byte) 4);
                oprot.writeDouble(struct.payloadSensedFrequency.doubleValue());
                oprot.writeFieldEnd();
            }
            // The stop marker ends the field list; the read loop below returns only when it meets
            // type id 0.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        // Field type ids: 0 stop, 4 double, 6 i16, 8 i32, 11 string/binary
        @Override
        public Object read(Protocol iprot)
                throws IOException {
            // A fresh builder is made for every call, so no field carries over from a previous
            // read.
            Builder builder = new Builder();
            iprot.readStructBegin();
            while (true) {
                // Fields may arrive in any order. Headers are read until the stop type appears,
                // and then build() throws IllegalStateException if any of fields 1 to 4 never
                // arrived.
                FieldMetadata field = iprot.readFieldBegin();
                byte typeId = field.typeId;
                if (typeId == 0) {
                    iprot.readStructEnd();
                    return builder.build();
                }
                // Dispatch is by field id, and each case also checks the wire type. A known id
                // with an unexpected type is skipped, and so is every unknown id, so extra fields
                // in the stream do not stop the read.
                switch (field.fieldId) {
                    case 1:
                        if (typeId == 6) {
                            builder.setVersionId(Short.valueOf(iprot.readI16()));
                            break;
                        }
                        SdkUtils.skip(iprot, typeId);
                        break;
                    case 2:
                        if (typeId == 8) {
                            // If findByValue returns null for an unrecognised number, setDataType
                            // throws NullPointerException and the whole read fails.
                            builder.setDataType(EventType.findByValue(iprot.readI32()));
                            break;
                        }
                        SdkUtils.skip(iprot, typeId);
                        break;
                    case 3:
                        if (typeId == 11) {
                            builder.setDriverId(iprot.readString());
                            break;
                        }
                        SdkUtils.skip(iprot, typeId);
                        break;
                    case 4:
                        if (typeId == 11) {
                            builder.setPayload(iprot.readBinary());
                            break;
                        }
                        SdkUtils.skip(iprot, typeId);
                        break;
                    case 5:
                        if (typeId == 6) {
                            // Optional fields are assigned directly, bypassing the setters, so no
                            // null check applies to them; the short from readI16 is autoboxed to
                            // Short.
                            builder.dataVersionId = iprot.readI16();
                            break;
                        }
                        SdkUtils.skip(iprot, typeId);
                        break;
                    case 6:
                        if (typeId == 8) {
                            // Assigned directly, so if Platform.findByValue returns null for an
                            // unrecognised number, clientType simply stays null.
                            builder.clientType = Platform.findByValue(iprot.readI32());
                            break;
                        }
                        SdkUtils.skip(iprot, typeId);
                        break;
                    case 7:
                        if (typeId == 11) {
                            builder.applicationId = iprot.readString();
                            break;
                        }
                        SdkUtils.skip(iprot, typeId);
                        break;
                    case 8:
                        if (typeId == 11) {
                            builder.userId = iprot.readString();
                            break;
                        }
                        SdkUtils.skip(iprot, typeId);
                        break;
                    case 9:
                        if (typeId == 4) {
                            builder.payloadSensedFrequency = iprot.readDouble();
                            break;
                        }
                        SdkUtils.skip(iprot, typeId);
                        break;
                    default:
                        SdkUtils.skip(iprot, typeId);
                        break;
                }
                // Runs after every non-stop field, including skipped ones, so each readFieldBegin
                // is paired with a readFieldEnd.
                iprot.readFieldEnd();
            }
        }
    }

    /**
     * Mutable accumulator whose fields are public and can be set directly, as the reader does for
     * optional fields. Only the four required fields have setters, and those setters reject null.
     */
    public static final class Builder
            implements StructBuilder<DataRecord> {
        /**
         * Copies the defaults of a newly constructed Builder. None of its fields has an
         * initializer, so every default is null and reset clears all nine fields.
         */
        @Override
        public void reset() {
            Builder defaults = new Builder();
            this.versionId = defaults.versionId;
            this.dataType = defaults.dataType;
            this.driverId = defaults.driverId;
            this.payload = defaults.payload;
            this.dataVersionId = defaults.dataVersionId;
            this.clientType = defaults.clientType;
            this.applicationId = defaults.applicationId;
            this.userId = defaults.userId;
            this.payloadSensedFrequency = defaults.payloadSensedFrequency;
        }

        public Short versionId;
        public EventType dataType;
        public String driverId;
        public ByteString payload;
        public Short dataVersionId;
        public Platform clientType;
        public String applicationId;
        public String userId;
        public Double payloadSensedFrequency;

        /**
         * Each setter returns this so that calls can be chained.
         */
        public Builder setVersionId(Short versionId) {
            if (versionId == null) {
                throw new NullPointerException("Required field 'versionId' cannot be null");
            }
            this.versionId = versionId;
            return this;
        }

        public Builder setDataType(EventType dataType) {
            if (dataType == null) {
                throw new NullPointerException("Required field 'dataType' cannot be null");
            }
            this.dataType = dataType;
            return this;
        }

        public Builder setPayload(ByteString payload) {
            if (payload == null) {
                throw new NullPointerException("Required field 'payload' cannot be null");
            }
            this.payload = payload;
            return this;
        }

        public Builder setDriverId(String driverId) {
            if (driverId == null) {
                throw new NullPointerException("Required field 'driverId' cannot be null");
            }
            this.driverId = driverId;
            return this;
        }

        /**
         * Checks the required fields in field-id order, so the exception names the lowest missing
         * id. For example, with both driverId and payload unset, the message names driverId.
         * Optional fields may remain null.
         */
        public DataRecord build() {
            if (versionId == null) {
                throw new IllegalStateException("Required field 'versionId' is missing");
            }
            if (dataType == null) {
                throw new IllegalStateException("Required field 'dataType' is missing");
            }
            if (driverId == null) {
                throw new IllegalStateException("Required field 'driverId' is missing");
            }
            if (payload == null) {
                throw new IllegalStateException("Required field 'payload' is missing");
            }
            return new DataRecord(this);
        }

    }

    /**
     * Delegates to the shared adapter, so serializing a record directly and serializing it through
     * ADAPTER produce identical output.
     */
    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }
}
