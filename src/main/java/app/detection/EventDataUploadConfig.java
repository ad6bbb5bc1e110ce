package app.detection;

import java.io.EOFException;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the enabled upload types and the list of event detector ids.
 */
public final class EventDataUploadConfig implements c.g.a.b_2 {
    /**
     * Reads and writes this struct as numbered, typed fields: field 1 for upload types and field 2
     * for detector ids.
     */
    public static final c.g.a.a_2<EventDataUploadConfig, Builder> ADAPTER =
            new EventDataUploadConfigAdapter();
    public final List<String> eventDetectorIds;
    public final List<DataTypeUploadConfig> enabledUploadTypes;

    /**
     * Null lists stay null, meaning the field is absent. unmodifiableList is a view, so later
     * changes to the builder's lists still show through.
     */
    public EventDataUploadConfig(Builder builder) {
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
        // Null-safe comparison in which two null lists count as equal.
        return (this.enabledUploadTypes == other.enabledUploadTypes ||
                (this.enabledUploadTypes != null &&
                        this.enabledUploadTypes.equals(other.enabledUploadTypes))) &&
                (this.eventDetectorIds == other.eventDetectorIds ||
                        (this.eventDetectorIds != null &&
                                this.eventDetectorIds.equals(other.eventDetectorIds)));
    }

    @Override
    public int hashCode() {
        // Each step xors in a list hash and then multiplies; int overflow just wraps. A null list
        // contributes 0, unlike an empty list, whose hash is 1.
        int hash = 16777619;
        hash = (hash ^ (enabledUploadTypes == null ? 0 : enabledUploadTypes.hashCode())) * -2128831035;
        hash = (hash ^ (eventDetectorIds == null ? 0 : eventDetectorIds.hashCode())) * -2128831035;
        return hash;
    }

    @Override
    public String toString() {
        return "EventDataUploadConfig{" +
                "enabled_upload_types=" + enabledUploadTypes +
                ", event_detector_ids=" + eventDetectorIds +
                "}";
    }

    private static final class EventDataUploadConfigAdapter implements c.g.a.a_2 {
        public EventDataUploadConfigAdapter() {
        }

        /**
         * Reads field headers until type 0 ends the struct. Fields 1 and 2 are read only when
         * typed 15, the list type; any other type or field id is skipped, so unknown fields do not
         * break parsing.
         */
        @Override
        public Object a(c.g.a.a.f_2 protocol)
                throws EOFException, UnsupportedEncodingException, ProtocolException {
            Builder builder = new Builder();
            protocol.B();
            while (true) {
                c.g.a.a.b_2 field = protocol.d();
                if (field.a == (byte) 0) {
                    protocol.C();
                    return builder.a();
                }
                // Reset for each field; both list loops share it.
                int index = 0;
                switch (field.b) {
                    case 1:
                        if (field.a == (byte) 15) {
                            c.g.a.a.d_2 listMetadata = protocol.u();
                            // Capacity and loop count come from the declared size. A negative size
                            // makes ArrayList throw.
                            List<DataTypeUploadConfig> types = new ArrayList<>(listMetadata.b);
                            while (index < listMetadata.b) {
                                types.add(DataTypeUploadConfig.SERIALIZER.a(protocol));
                                index++;
                            }
                            protocol.v();
                            builder.types = types;
                            break;
                        }
                        // A known field with an unexpected type is skipped rather than rejected.
                        c.d.a.a.b.b.x.a(protocol, field.a);
                        break;
                    case 2:
                        if (field.a == (byte) 15) {
                            c.g.a.a.d_2 listMetadata = protocol.u();
                            List<String> detectorIds = new ArrayList<>(listMetadata.b);
                            while (index < listMetadata.b) {
                                detectorIds.add(protocol.A());
                                index++;
                            }
                            protocol.v();
                            builder.detectorIds = detectorIds;
                            break;
                        }
                        c.d.a.a.b.b.x.a(protocol, field.a);
                        break;
                    default:
                        c.d.a.a.b.b.x.a(protocol, field.a);
                        break;
                }
                // The end of each field is consumed before the next header is read.
                protocol.q();
            }
        }

        /**
         * Null lists are left out entirely, so a round trip keeps null and empty lists distinct.
         * Each list is written as field header, list header, elements, list end, then field end.
         */
        @Override
        public void a(c.g.a.a.f_2 protocol, Object o) {
            EventDataUploadConfig struct = (EventDataUploadConfig) o;
            protocol.c("EventDataUploadConfig");
            if (struct.enabledUploadTypes != null) {
                protocol.a("enabled_upload_types", 1, (byte) 15);
                protocol.a((byte) 12, struct.enabledUploadTypes.size());
                for (DataTypeUploadConfig element : struct.enabledUploadTypes) {
                    DataTypeUploadConfig.SERIALIZER.a(protocol, element);
                }
                protocol.F();
                protocol.D();
            }
            if (struct.eventDetectorIds != null) {
                protocol.a("event_detector_ids", 2, (byte) 15);
                // Element type 11 is written here, and 12 for the upload-type list above.
                protocol.a((byte) 11, struct.eventDetectorIds.size());
                for (String detectorId : struct.eventDetectorIds) {
                    protocol.b(detectorId);
                }
                protocol.F();
                protocol.D();
            }
            // The stop marker goes before the struct end.
            protocol.E();
            protocol.H();
        }
    }

    /**
     * Lists left null produce a config with null fields.
     */
    public static final class Builder implements c.g.a.c_2<EventDataUploadConfig> {
        public List<String> detectorIds;
        public List<DataTypeUploadConfig> types;

        public EventDataUploadConfig a() {
            return new EventDataUploadConfig(this);
        }
    }
}
