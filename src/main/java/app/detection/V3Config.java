/*
 * Immutable Thrift struct holding two optional string-keyed maps, one to ConfigEntry structs and
 * one to AccidentConfig structs. The nested adapter reads each map entry by entry and hands every
 * value to that struct's own ADAPTER. build() then wraps the maps read-only. Writing emits each
 * non-null map with a string/struct header and its entries. The builder has no defaults, so a
 * field absent from the stream stays null rather than becoming an empty map.
 */
package app.detection;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.MapMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.util.SdkUtils;

public final class V3Config implements Struct {
    public static final Adapter<V3Config, V3ConfigBuilder> ADAPTER = new V3ConfigAdapter();
    /**
     * Null when absent from the stream; otherwise a read-only view that throws
     * UnsupportedOperationException on any change.
     */
    public final Map<String, ConfigEntry> enabledDetectorsMap;
    public final Map<String, AccidentConfig> accidentConfigMap;

    @Override
    public final String toString() {
        return new StringBuilder("V3Config{enabled_detectors_map=").append(this.enabledDetectorsMap)
                .append(", accident_config_map=").append(this.accidentConfigMap).append("}").toString();
    }

    public V3Config(V3ConfigBuilder v3ConfigBuilder) {
        // unmodifiableMap wraps rather than copies, so a builder map that is still changed after
        // build() changes the built config too.
        this.enabledDetectorsMap = v3ConfigBuilder.enabledDetectorsMap == null ? null : Collections.unmodifiableMap(v3ConfigBuilder.enabledDetectorsMap);
        Map<String, AccidentConfig> map = v3ConfigBuilder.accidentConfigMap;
        this.accidentConfigMap = map != null ? Collections.unmodifiableMap(map) : null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof V3Config)) {
            return false;
        }
        V3Config v3Config = (V3Config) obj;
        Map<String, ConfigEntry> detectors = this.enabledDetectorsMap;
        Map<String, ConfigEntry> otherDetectors = v3Config.enabledDetectorsMap;
        // Maps compare entry by entry, so configs read separately with equal contents are equal;
        // two null maps are equal, but null against an empty map is not.
        if (detectors == otherDetectors || (detectors != null && detectors.equals(otherDetectors))) {
            Map<String, AccidentConfig> accidents = this.accidentConfigMap;
            Map<String, AccidentConfig> otherAccidents = v3Config.accidentConfigMap;
            if (accidents == otherAccidents || (accidents != null && accidents.equals(otherAccidents))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        Map<String, ConfigEntry> detectors = this.enabledDetectorsMap;
        // Same fold as the flag structs, applied to Map.hashCode, which sums entry hashes and so
        // ignores iteration order.
        int i = ((detectors == null ? 0 : detectors.hashCode()) ^ 16777619) * -2128831035;
        Map<String, AccidentConfig> accidents = this.accidentConfigMap;
        return (i ^ (accidents != null ? accidents.hashCode() : 0)) * -2128831035;
    }

    private static final class V3ConfigAdapter implements Adapter {
        @Override
        public Object read(Protocol protocol, StructBuilder builder) throws IOException {
            return read(protocol);
        }

        public V3ConfigAdapter() {
        }

        @Override
        public Object read(Protocol protocol) throws IOException {
            V3ConfigBuilder v3ConfigBuilder = new V3ConfigBuilder();
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                byte typeId = field.typeId;
                if (typeId == 0) {
                    protocol.readStructEnd();
                    return v3ConfigBuilder.build();
                }
                short fieldId = field.fieldId;
                // Entry counter, reset to 0 for every field read.
                int i = 0;
                if (fieldId != 1) {
                    // Field 2 is read as a map only with type id 13 (MAP). Each entry is a string
                    // key followed by an AccidentConfig struct, and a repeated key keeps the last
                    // value read.
                    if (fieldId == 2 && typeId == 13) {
                        MapMetadata mapInfo = protocol.readMapBegin();
                        // Pre-sized from the declared entry count; a count of 0 yields an empty
                        // map, not null.
                        Map<String, AccidentConfig> accidentMap = new HashMap<>(mapInfo.size);
                        while (i < mapInfo.size) {
                            accidentMap.put(protocol.readString(), AccidentConfig.ADAPTER.read(protocol));
                            i++;
                        }
                        protocol.readMapEnd();
                        v3ConfigBuilder.accidentConfigMap = accidentMap;
                    } else {
                        SdkUtils.skipThriftField(protocol, typeId);
                    }
                } else if (typeId == 13) {
                    MapMetadata mapInfo = protocol.readMapBegin();
                    Map<String, ConfigEntry> detectorMap = new HashMap<>(mapInfo.size);
                    while (i < mapInfo.size) {
                        detectorMap.put(protocol.readString(), ConfigEntry.ADAPTER.read(protocol));
                        i++;
                    }
                    protocol.readMapEnd();
                    v3ConfigBuilder.enabledDetectorsMap = detectorMap;
                } else {
                    SdkUtils.skipThriftField(protocol, typeId);
                }
                protocol.readFieldEnd();
            }
        }

        @Override
        public void write(Protocol protocol, Object obj) throws IOException {
            V3Config v3Config = (V3Config) obj;
            protocol.writeStructBegin("V3Config");
            if (v3Config.enabledDetectorsMap != null) {
                protocol.writeFieldBegin("enabled_detectors_map", 1, (byte) 13);
                // The header declares keys as type 11 (STRING) and values as type 12 (STRUCT),
                // followed by exactly size() entries in the map's iteration order.
                protocol.writeMapBegin((byte) 11, (byte) 12, v3Config.enabledDetectorsMap.size());
                for (Map.Entry<String, ConfigEntry> entry : v3Config.enabledDetectorsMap.entrySet()) {
                    String key = entry.getKey();
                    ConfigEntry configEntry = entry.getValue();
                    protocol.writeString(key);
                    ConfigEntry.ADAPTER.write(protocol, configEntry);
                }
                protocol.writeMapEnd();
                protocol.writeFieldEnd();
            }
            // Null maps are left out, so they read back as null; an empty map is written with a
            // zero count and reads back empty.
            if (v3Config.accidentConfigMap != null) {
                protocol.writeFieldBegin("accident_config_map", 2, (byte) 13);
                protocol.writeMapBegin((byte) 11, (byte) 12, v3Config.accidentConfigMap.size());
                for (Map.Entry<String, AccidentConfig> entry : v3Config.accidentConfigMap.entrySet()) {
                    String key = entry.getKey();
                    AccidentConfig accidentConfig = entry.getValue();
                    protocol.writeString(key);
                    AccidentConfig.ADAPTER.write(protocol, accidentConfig);
                }
                protocol.writeMapEnd();
                protocol.writeFieldEnd();
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }
    }

    public static final class V3ConfigBuilder implements StructBuilder<V3Config> {
        public Map<String, ConfigEntry> enabledDetectorsMap;
        public Map<String, AccidentConfig> accidentConfigMap;

        public V3Config build() {
            return new V3Config(this);
        }

        @Override
        public void reset() {
            // No constructor sets anything, so reset returns the builder to the all-null state of
            // a new one.
            this.enabledDetectorsMap = null;
            this.accidentConfigMap = null;
        }
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }
}
