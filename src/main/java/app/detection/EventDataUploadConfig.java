/*
 * Thrift-style struct holding two optional lists: the upload types to enable and the event
 * detector ids. The nested adapter reads field 1 as a list of DataTypeUploadConfig structs and
 * field 2 as a list of strings into a Builder, then builds the immutable struct. Writing goes the
 * other way and leaves out any null list. Fields with unknown ids or an unexpected wire type are
 * skipped, so a message with extra fields still parses.
 */
package app.detection;

import app.util.SdkUtils;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.protocol.ListMetadata;
import java.io.IOException;

import java.io.EOFException;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the enabled upload types and the list of event detector ids.
 */
public final class EventDataUploadConfig implements Struct {
    /**
     * Shared adapter; the instance write method and any reader of this struct go through it.
     */
    public static final Adapter<EventDataUploadConfig, Builder> ADAPTER =
            new EventDataUploadConfigAdapter();
    public final List<String> eventDetectorIds;
    public final List<DataTypeUploadConfig> enabledUploadTypes;

    public EventDataUploadConfig(Builder builder) {
        // Wraps each builder list in a read-only view. A null list stays null, so an absent field
        // can be told apart from an empty one.
        this.enabledUploadTypes = builder.types == null ? null : Collections.unmodifiableList(builder.types);
        this.eventDetectorIds = builder.detectorIds == null ? null :
                Collections.unmodifiableList(builder.detectorIds);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof EventDataUploadConfig)) return false;
        EventDataUploadConfig other = (EventDataUploadConfig) o;
        // Each field matches if both are the same reference (including both null) or if the
        // non-null list equals the other; both fields must match.
        return (this.enabledUploadTypes == other.enabledUploadTypes ||
                (this.enabledUploadTypes != null &&
                        this.enabledUploadTypes.equals(other.enabledUploadTypes))) &&
                (this.eventDetectorIds == other.eventDetectorIds ||
                        (this.eventDetectorIds != null &&
                                this.eventDetectorIds.equals(other.eventDetectorIds)));
    }

    @Override
    public int hashCode() {
        // Starts from a fixed seed. For each field it XORs in the list hash, with 0 for null, then
        // multiplies by a fixed constant, letting 32-bit overflow wrap.
        int hash = 16777619;
        hash = (hash ^ (enabledUploadTypes == null ? 0 : enabledUploadTypes.hashCode())) * -2128831035;
        hash = (hash ^ (eventDetectorIds == null ? 0 : eventDetectorIds.hashCode())) * -2128831035;
        return hash;
    }

    @Override
    public String toString() {
        // Uses the wire field names, so log output lines up with the serialized form.
        return "EventDataUploadConfig{" +
                "enabled_upload_types=" + enabledUploadTypes +
                ", event_detector_ids=" + eventDetectorIds +
                "}";
    }

    private static final class EventDataUploadConfigAdapter implements Adapter {
        @Override
        public Object read(Protocol protocol, StructBuilder builder) throws IOException {
            // Ignores the builder passed in; the one-argument read creates its own Builder.
            return read(protocol);
        }

        public EventDataUploadConfigAdapter() {
        }

        @Override
        public Object read(Protocol protocol)
                throws IOException {
            Builder builder = new Builder();
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                // Type id 0 marks the STOP field, the end of the struct, so the builder is
                // finished here.
                if (field.typeId == (byte) 0) {
                    protocol.readStructEnd();
                    return builder.build();
                }
                // Reset for every field, so each list loop counts from zero.
                int index = 0;
                switch (field.fieldId) {
                    case 1:
                        // 15 is the Thrift list type; a field 1 of any other type is skipped
                        // instead of being read.
                        if (field.typeId == (byte) 15) {
                            ListMetadata listMetadata = protocol.readListBegin();
                            List<DataTypeUploadConfig> types = new ArrayList<>(listMetadata.size);
                            while (index < listMetadata.size) {
                                // Each element is a nested struct, decoded by
                                // DataTypeUploadConfig.SERIALIZER.
                                types.add(DataTypeUploadConfig.SERIALIZER.read(protocol));
                                index++;
                            }
                            protocol.readListEnd();
                            builder.types = types;
                            break;
                        }
                        SdkUtils.skipThriftField(protocol, field.typeId);
                        break;
                    case 2:
                        if (field.typeId == (byte) 15) {
                            ListMetadata listMetadata = protocol.readListBegin();
                            List<String> detectorIds = new ArrayList<>(listMetadata.size);
                            while (index < listMetadata.size) {
                                detectorIds.add(protocol.readString());
                                index++;
                            }
                            protocol.readListEnd();
                            builder.detectorIds = detectorIds;
                            break;
                        }
                        SdkUtils.skipThriftField(protocol, field.typeId);
                        break;
                    // Unknown field ids are consumed and dropped, so the stream stays aligned on
                    // the next field.
                    default:
                        SdkUtils.skipThriftField(protocol, field.typeId);
                        break;
                }
                // Closes each field before the next readFieldBegin, whether it was read or
                // skipped.
                protocol.readFieldEnd();
            }
        }

        @Override
        public void write(Protocol protocol, Object o) throws IOException {
            EventDataUploadConfig struct = (EventDataUploadConfig) o;
            protocol.writeStructBegin("EventDataUploadConfig");
            // A null list is left out of the output entirely, and the reader then leaves that
            // builder field null.
            if (struct.enabledUploadTypes != null) {
                protocol.writeFieldBegin("enabled_upload_types", 1, (byte) 15);
                // 12 is the Thrift struct element type.
                protocol.writeListBegin((byte) 12, struct.enabledUploadTypes.size());
                for (DataTypeUploadConfig element : struct.enabledUploadTypes) {
                    DataTypeUploadConfig.SERIALIZER.write(protocol, element);
                }
                protocol.writeListEnd();
                protocol.writeFieldEnd();
            }
            if (struct.eventDetectorIds != null) {
                protocol.writeFieldBegin("event_detector_ids", 2, (byte) 15);
                // 11 is the Thrift string element type.
                protocol.writeListBegin((byte) 11, struct.eventDetectorIds.size());
                for (String detectorId : struct.eventDetectorIds) {
                    protocol.writeString(detectorId);
                }
                protocol.writeListEnd();
                protocol.writeFieldEnd();
            }
            // The STOP marker ends the struct; the reader's loop returns when it sees it.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }
    }

    public static final class Builder implements StructBuilder<EventDataUploadConfig> {
        @Override
        public void reset() {
            // Copies the fields of a fresh Builder, which sets both lists back to null.
            Builder defaults = new Builder();
            this.detectorIds = defaults.detectorIds;
            this.types = defaults.types;
        }

        public List<String> detectorIds;
        public List<DataTypeUploadConfig> types;

        public EventDataUploadConfig build() {
            return new EventDataUploadConfig(this);
        }
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }
}
