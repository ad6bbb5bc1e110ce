/*
 * Thrift struct wrapping a single optional EventType. Its adapter writes the type as field 1 (i32)
 * only when it is present. It reads by looping over field headers until the stop marker, keeping
 * field 1 when its wire type is i32 and skipping everything else. Equality, hashing and toString
 * depend only on that one field.
 */
package app.detection;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import java.io.IOException;

import app.util.SdkUtils;

import com.gallevo.sdk.detection.EventType;

import java.io.EOFException;
import java.net.ProtocolException;

public final class DataTypeStruct implements Struct {
    /**
     * One stateless adapter, shared by all instances for reading and writing.
     */
    public static final Adapter<DataTypeStruct, Builder> ADAPTER = new DataTypeStructAdapter();
    public final EventType dataType;

    private static final class DataTypeStructAdapter implements Adapter {
        @Override
        public Object read(Protocol protocol, StructBuilder builder) throws IOException {
            return read(protocol);
        }

        public DataTypeStructAdapter() {
        }

        @Override
        public void write(Protocol protoStream, Object o) throws IOException {
            DataTypeStruct dataTypeStruct = (DataTypeStruct) o;
            protoStream.writeStructBegin("ZDRDataTypeStruct");
            if (dataTypeStruct.dataType != null) {
                protoStream.writeFieldBegin("dataType", 1, (byte) 8);
                protoStream.writeI32(dataTypeStruct.dataType.value);
                protoStream.writeFieldEnd();
            }
            protoStream.writeFieldStop();
            protoStream.writeStructEnd();
        }

        @Override
        public Object read(Protocol protoStream) throws IOException {
            Builder builder = new Builder();
            protoStream.readStructBegin();
            while (true) {
                FieldMetadata readFieldHeader = protoStream.readFieldBegin();
                // Type id 0 marks the end of the fields; input with no fields builds a struct
                // whose dataType is null.
                if (readFieldHeader.typeId == 0) {
                    protoStream.readStructEnd();
                    return builder.build();
                } else if (readFieldHeader.fieldId != 1 || readFieldHeader.typeId != 8) {
                    SdkUtils.skipThriftField(protoStream, readFieldHeader.typeId);
                } else {
                    builder.dataType = EventType.findByValue(protoStream.readI32());
                }
                // The field header is closed after both the skip branch and the read branch.
                protoStream.readFieldEnd();
            }
        }
    }

    public static final class Builder implements StructBuilder<DataTypeStruct> {
        @Override
        public void reset() {
            // Resetting copies from a fresh Builder, which clears dataType back to null.
            Builder defaults = new Builder();
            this.dataType = defaults.dataType;
        }

        public EventType dataType;

        public DataTypeStruct build() {
            return new DataTypeStruct(this);
        }
    }

    public DataTypeStruct(Builder builder) {
        this.dataType = builder.dataType;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof DataTypeStruct)) {
            return false;
        }
        DataTypeStruct dataTypeStruct = (DataTypeStruct) obj;
        EventType eventType = this.dataType;
        EventType eventType2 = dataTypeStruct.dataType;
        // Equal when both types are null or when equals() holds.
        if (eventType == eventType2 || (eventType != null && eventType.equals(eventType2))) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Null hashes as 0. The value is XORed with one fixed constant and multiplied by another,
        // the same step DataTypeCleanupConfig applies per field, and int overflow wraps.
        EventType eventType = this.dataType;
        int i = eventType == null ? 0 : eventType.hashCode();
        int i2 = i ^ 16777619;
        return i2 * -2128831035;
    }

    @Override
    public String toString() {
        StringBuilder append = new StringBuilder("ZDRDataTypeStruct{dataType=");
        return append.append(this.dataType).append("}").toString();
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        // Serialization is handed to the shared ADAPTER instance.
        ADAPTER.write(protocol, this);
    }
}
