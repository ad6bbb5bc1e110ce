package app.detection;

import com.gallevo.sdk.detection.EventType;

import java.io.EOFException;
import java.net.ProtocolException;

/**
 * A struct with only dataType, written under the name "ZDRDataTypeStruct". A null dataType writes
 * an empty struct.
 */
public final class DataTypeStruct implements c.g.a.b_2 {
    public static final c.g.a.a_2<DataTypeStruct, Builder> ADAPTER = new DataTypeStructAdapter();
    public final EventType dataType;

    private static final class DataTypeStructAdapter implements c.g.a.a_2 {
        public DataTypeStructAdapter() {
        }

        @Override
        public void a(c.g.a.a.f_2 protoStream, Object o) {
            DataTypeStruct dataTypeStruct = (DataTypeStruct) o;
            protoStream.c("ZDRDataTypeStruct");
            if (dataTypeStruct.dataType != null) {
                protoStream.a("dataType", 1, (byte) 8);
                protoStream.b(dataTypeStruct.dataType.value);
                protoStream.D();
            }
            protoStream.E();
            protoStream.H();
        }

        @Override
        public Object a(c.g.a.a.f_2 protoStream) throws EOFException, ProtocolException {
            Builder builder = new Builder();
            protoStream.B();
            while (true) {
                c.g.a.a.b_2 readFieldHeader = protoStream.d();
                if (readFieldHeader.a == 0) {
                    protoStream.C();
                    return builder.build();
                } else if (readFieldHeader.b != 1 || readFieldHeader.a != 8) {
                    c.d.a.a.b.b.x.a(protoStream, readFieldHeader.a);
                } else {
                    builder.dataType = EventType.findByValue(protoStream.s());
                }
                protoStream.q();
            }
        }
    }

    public static final class Builder implements c.g.a.c_2<DataTypeStruct> {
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
        if (eventType == eventType2 || (eventType != null && eventType.equals(eventType2))) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same mixing as DataTypeCleanupConfig with one field, so a null dataType always
     * hashes to the same fixed value.
     */
    @Override
    public int hashCode() {
        EventType eventType = this.dataType;
        int i = eventType == null ? 0 : eventType.hashCode();
        int i2 = i ^ 16777619;
        return i2 * -2128831035;
    }

    @Override
    public String toString() {
        StringBuilder append = c.d.a.a.b.b.x.b("ZDRDataTypeStruct{dataType=");
        return c.a.a.a.a_2.a(append, this.dataType, "}");
    }
}
