/*
 * Holds one event detector's settings as an immutable Thrift struct and converts it to and from a
 * Thrift Protocol. Reading goes through ConfigEntryAdapter, which fills a mutable
 * ConfigEntryBuilder field by field and builds the struct at the stop marker. Writing emits only
 * the non-null fields, then the stop marker. Field ids 1 to 3 and their Thrift type ids tie the
 * two directions together, so a change to one must be made in read and write alike.
 */
package app.detection;

import com.gallevo.sdk.detection.TripEventType;
import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;

import java.io.IOException;

import app.util.SdkUtils;

/**
 * Thrift struct naming one event detector: its name, the event type it detects and whether it
 * runs in production. A null field is left out when written.
 */
public final class ConfigEntry implements Struct {
    /**
     * Stateless adapter shared by all instances; write() delegates to it, so the wire format is
     * defined in one place.
     */
    public static final Adapter<ConfigEntry, ConfigEntryBuilder> ADAPTER = new ConfigEntryAdapter();
    public final String name;
    public final TripEventType eventType;
    public final Boolean enabled;

    /**
     * Copies the builder's fields, so the builder can be reset and reused without changing this
     * entry.
     */
    public ConfigEntry(ConfigEntryBuilder builder) {
        this.name = builder.name;
        this.eventType = builder.eventType;
        this.enabled = builder.enabled;
    }

    @Override
    public String toString() {
        return new StringBuilder("ConfigEntry{name=").append(this.name)
                .append(", event_type=").append(this.eventType)
                .append(", enabled=").append(this.enabled).append("}").toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ConfigEntry)) {
            return false;
        }
        ConfigEntry other = (ConfigEntry) obj;
        // name and enabled are compared null-safely with equals; eventType by reference, which is
        // enough for enum constants.
        return (name == other.name || (name != null && name.equals(other.name)))
                && eventType == other.eventType
                && (enabled == other.enabled || (enabled != null && enabled.equals(other.enabled)));
    }

    @Override
    public int hashCode() {
        // Each field's hash, 0 for null, is XORed into the running value and then multiplied by
        // the same constant, so field order matters; it uses the same three fields as equals.
        int h = ((name == null ? 0 : name.hashCode()) ^ 16777619) * -2128831035;
        h = (h ^ (eventType == null ? 0 : eventType.hashCode())) * -2128831035;
        return (h ^ (enabled == null ? 0 : enabled.hashCode())) * -2128831035;
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    private static final class ConfigEntryAdapter implements Adapter<ConfigEntry, ConfigEntryBuilder> {
        @Override
        public ConfigEntry read(Protocol protocol) throws IOException {
            // A fresh builder per call keeps values from an earlier read out of this one.
            return read(protocol, new ConfigEntryBuilder());
        }

        @Override
        public ConfigEntry read(Protocol protocol, ConfigEntryBuilder builder) throws IOException {
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                // Thrift type id 0 is the stop field; build is only reached here, so a stream that
                // ends early yields no entry.
                if (field.typeId == 0) {
                    protocol.readStructEnd();
                    return builder.build();
                }
                // A field is taken only when both its id and its Thrift type id match (11 string,
                // 8 i32, 2 bool); anything else, even a known id with another type, is skipped.
                if (field.fieldId == 1 && field.typeId == 11) {
                    builder.name = protocol.readString();
                } else if (field.fieldId == 2 && field.typeId == 8) {
                    // The i32 is mapped back through findByValue; write sends eventType.value.
                    builder.eventType = TripEventType.findByValue(protocol.readI32());
                } else if (field.fieldId == 3 && field.typeId == 2) {
                    builder.enabled = protocol.readBool();
                } else {
                    SdkUtils.skipThriftField(protocol, field.typeId);
                }
                protocol.readFieldEnd();
            }
        }

        @Override
        public void write(Protocol protocol, ConfigEntry struct) throws IOException {
            protocol.writeStructBegin("ConfigEntry");
            // A null field is not written, so the reader leaves that builder field null and null
            // survives a round trip.
            if (struct.name != null) {
                protocol.writeFieldBegin("name", 1, (byte) 11);
                protocol.writeString(struct.name);
                protocol.writeFieldEnd();
            }
            if (struct.eventType != null) {
                protocol.writeFieldBegin("event_type", 2, (byte) 8);
                protocol.writeI32(struct.eventType.value);
                protocol.writeFieldEnd();
            }
            if (struct.enabled != null) {
                protocol.writeFieldBegin("enabled", 3, (byte) 2);
                protocol.writeBool(struct.enabled);
                protocol.writeFieldEnd();
            }
            // The reader loop ends only at this stop marker.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }
    }

    public static final class ConfigEntryBuilder implements StructBuilder<ConfigEntry> {
        public String name;
        public TripEventType eventType;
        public Boolean enabled;

        @Override
        public ConfigEntry build() {
            return new ConfigEntry(this);
        }

        @Override
        public void reset() {
            this.name = null;
            this.eventType = null;
            this.enabled = null;
        }
    }
}
