/*
 * Holds a Thrift configuration struct with five optional final fields: a map from TripEventType to
 * String, a list of ConfigEntry, and three nested configs. Instances come from a mutable Builder
 * whose public fields are set either directly or by the Adapter while decoding. ADAPTER.write
 * emits only the non-null fields, each with its field id and Thrift type code. Adapter.read fills
 * a Builder field by field and skips anything with an unknown id or unexpected type. equals and
 * hashCode reach into the nested configs and use the same fields.
 */
package app.detection;

import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.protocol.MapMetadata;
import java.io.IOException;

import com.gallevo.sdk.detection.TripEventType;
import app.util.SdkUtils;

import java.io.EOFException;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Any field may be null, meaning it was absent; neither build nor read requires any field.
 */
public final class EventDetectionSdkConfig implements Struct {
  public final Map<TripEventType, String> enabledEvents;
  public final List<ConfigEntry> enabledEventTypes;
  public final AccidentConfig accidentConfig;
  public final SpeedingConfig speedingConfig;
  public final V3Config v3Config;

  /**
   * The map and list are wrapped in unmodifiable views over the builder's own collections, so they
   * cannot be changed through this object, but later changes to the builder's collections still
   * show through. Null stays null rather than becoming empty.
   */
  public EventDetectionSdkConfig(Builder builder) {
    this.enabledEvents =
        builder.enabledEvents == null ? null : Collections.unmodifiableMap(builder.enabledEvents);
    this.enabledEventTypes = builder.enabledEventTypes == null ? null : Collections.unmodifiableList(builder.enabledEventTypes);
    this.accidentConfig = builder.accidentConfig;
    this.speedingConfig = builder.speedingConfig;
    this.v3Config = builder.v3Config;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof EventDetectionSdkConfig )) {
      return false;
    }
    // A field matches when both references are identical, including both null, or when this side
    // is non-null and equals the other. A nested config needs both sides non-null and its listed
    // fields matching, so a null config never equals a non-null one.
    EventDetectionSdkConfig that = (EventDetectionSdkConfig) obj;
    // Nested configs are compared field by field.
    return (this.enabledEvents == that.enabledEvents || (this.enabledEvents != null && this.enabledEvents.equals(that.enabledEvents)))
       && (this.enabledEventTypes == that.enabledEventTypes || (this.enabledEventTypes != null && this.enabledEventTypes.equals(that.enabledEventTypes)))
       && (this.accidentConfig == that.accidentConfig || (this.accidentConfig != null && that.accidentConfig != null
           && (this.accidentConfig.saveNearAccident == that.accidentConfig.saveNearAccident || (this.accidentConfig.saveNearAccident != null && this.accidentConfig.saveNearAccident.equals(that.accidentConfig.saveNearAccident)))
           && (this.accidentConfig.uploadRawDataOnHighImpulseNearAccident == that.accidentConfig.uploadRawDataOnHighImpulseNearAccident || (this.accidentConfig.uploadRawDataOnHighImpulseNearAccident != null && this.accidentConfig.uploadRawDataOnHighImpulseNearAccident.equals(that.accidentConfig.uploadRawDataOnHighImpulseNearAccident)))))
       && (this.speedingConfig == that.speedingConfig || (this.speedingConfig != null && that.speedingConfig != null
           && (this.speedingConfig.usePostedSpeedLimit == that.speedingConfig.usePostedSpeedLimit || (this.speedingConfig.usePostedSpeedLimit != null && this.speedingConfig.usePostedSpeedLimit.equals(that.speedingConfig.usePostedSpeedLimit)))))
       && (this.v3Config == that.v3Config || (this.v3Config != null && that.v3Config != null
           && (this.v3Config.enabledDetectorsMap == that.v3Config.enabledDetectorsMap || (this.v3Config.enabledDetectorsMap != null && this.v3Config.enabledDetectorsMap.equals(that.v3Config.enabledDetectorsMap)))
           && (this.v3Config.accidentConfigMap == that.v3Config.accidentConfigMap || (this.v3Config.accidentConfigMap != null && this.v3Config.accidentConfigMap.equals(that.v3Config.accidentConfigMap)))))
       ;
  }

  @Override
  public int hashCode() {
    // Starts from 16777619; for each of the five fields in order it XORs in the field's hash, then
    // multiplies by 0x811c9dc5, letting int overflow wrap. A null field XORs in 0, so only the
    // multiplication applies and field position still affects the result.
    int hashCode = 16777619;
    hashCode ^= (this.enabledEvents == null) ? 0 : this.enabledEvents.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.enabledEventTypes == null) ? 0 : this.enabledEventTypes.hashCode();
    hashCode *= 0x811c9dc5;
    // Nested configs are hashed inline with the same start value and multiplier, over exactly the
    // fields equals compares, so equal objects get equal hashes whatever the nested classes' own
    // hashCode does.
    hashCode ^= this.accidentConfig == null ? 0 : (
        (((16777619
       ^ (this.accidentConfig.saveNearAccident == null ? 0 : this.accidentConfig.saveNearAccident.hashCode())) * 0x811c9dc5)
       ^ (this.accidentConfig.uploadRawDataOnHighImpulseNearAccident == null ? 0 : this.accidentConfig.uploadRawDataOnHighImpulseNearAccident.hashCode())) * 0x811c9dc5
      );
    hashCode *= 0x811c9dc5;
    hashCode ^= this.speedingConfig == null ? 0 : (
        (16777619
       ^ (this.speedingConfig.usePostedSpeedLimit == null ? 0 : this.speedingConfig.usePostedSpeedLimit.hashCode())) * 0x811c9dc5
      );
    hashCode *= 0x811c9dc5;
    hashCode ^= this.v3Config == null ? 0 : (
        (((16777619
       ^ (this.v3Config.enabledDetectorsMap == null ? 0 : this.v3Config.enabledDetectorsMap.hashCode())) * 0x811c9dc5)
       ^ (this.v3Config.accidentConfigMap == null ? 0 : this.v3Config.accidentConfigMap.hashCode())) * 0x811c9dc5
      );
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    // Each field is appended after the text given to SdkUtils.startStringBuilder; a null field
    // appears as null through StringBuilder.append.
    return SdkUtils.startStringBuilder("EventDetectionSdkConfig{enabled_events=").append(enabledEvents)
      .append(", enabled_event_types=").append(enabledEventTypes)
      .append(", accident_config=").append(accidentConfig)
      .append(", speeding_config=").append(speedingConfig)
      .append(", v3_config=").append(v3Config)
    .append("}").toString();
  }

  /**
   * A shared codec with no state, used by write(Protocol); nested field types use their own
   * ADAPTER instances.
   */
  public static final com.microsoft.thrifty.Adapter<EventDetectionSdkConfig, Builder> ADAPTER = new Adapter();

  private static final class Adapter implements com.microsoft.thrifty.Adapter {
      @Override
      public Object read(Protocol protocol, StructBuilder builder) throws IOException {
          return read(protocol);
      }

    public Adapter() {
    }

    @Override
    public void write(Protocol protocol, Object o) throws IOException {
      // Each non-null field is written as field begin, value, field end; null fields are left out
      // entirely, and read treats them as absent.
      EventDetectionSdkConfig struct = (EventDetectionSdkConfig) o;
      protocol.writeStructBegin("EventDetectionSdkConfig");
      if (struct.enabledEvents != null) {
        // Field 1 has type code 13, a Thrift map, with I32 keys (8) and string values (11).
        protocol.writeFieldBegin("enabled_events", 1, (byte) 13);
        protocol.writeMapBegin((byte) 8, (byte) 11, struct.enabledEvents.size());
        for (Map.Entry<TripEventType, String> entry : struct.enabledEvents.entrySet())
        {
          TripEventType entryKey = entry.getKey();
          String entryValue = entry.getValue();
          // Keys are written as their int value, so every key must be non-null; the map's
          // iteration order sets the order on the wire.
          protocol.writeI32(entryKey.value);
          protocol.writeString(entryValue);
        }
        protocol.writeMapEnd();
        protocol.writeFieldEnd();
      }
      if (struct.enabledEventTypes != null) {
        // Field 2 has type code 15, a list of struct elements (12), each encoded by
        // ConfigEntry.ADAPTER.
        protocol.writeFieldBegin("enabled_event_types", 2, (byte) 15);
        protocol.writeListBegin((byte) 12, struct.enabledEventTypes.size());
        for (ConfigEntry _item : struct.enabledEventTypes) {
          ConfigEntry.ADAPTER.write(protocol, _item);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      if (struct.accidentConfig != null) {
        // Fields 3 to 5 are nested structs (type 12), each written by its own adapter.
        protocol.writeFieldBegin("accident_config", 3, (byte) 12);
        AccidentConfig.ADAPTER.write(protocol, struct.accidentConfig);
        protocol.writeFieldEnd();
      }
      if (struct.speedingConfig != null) {
        protocol.writeFieldBegin("speeding_config", 4, (byte) 12);
        SpeedingConfig.ADAPTER.write(protocol, struct.speedingConfig);
        protocol.writeFieldEnd();
      }
      if (struct.v3Config != null) {
        protocol.writeFieldBegin("v3_config", 5, (byte) 12);
        V3Config.ADAPTER.write(protocol, struct.v3Config);
        protocol.writeFieldEnd();
      }
      // The stop marker is required: read keeps looping until it sees type 0.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public EventDetectionSdkConfig read(Protocol protocol) throws IOException {
      // Fields never seen in the input stay null on this builder.
      Builder builder = new Builder();
      protocol.readStructBegin();
      while (true) {
        FieldMetadata schemeField = protocol.readFieldBegin();
        // type 0 marks the end of the struct's fields
        if (schemeField.typeId == 0) {
          break;
        }
        // A known field id with an unexpected type, and any unknown id, is skipped with
        // SdkUtils.skipThriftField instead of failing, so data carrying extra fields still
        // decodes.
        switch (schemeField.fieldId) {
          case 0x01:
            if (schemeField.typeId == 13) {
              MapMetadata _map = protocol.readMapBegin();
              // The declared size sets the HashMap's initial capacity and bounds the loop; a
              // repeated key keeps the last value read.
              Map<TripEventType, String> _mapResult = new HashMap<TripEventType, String>(_map.size);
              for (int i = 0; i < _map.size; ++i) {
                // The key is whatever TripEventType.findByValue returns for the decoded int.
                TripEventType _mapKey = TripEventType.findByValue(protocol.readI32());
                String _mapValue = protocol.readString();
                _mapResult.put(_mapKey, _mapValue);
              }
              protocol.readMapEnd();
              builder.enabledEvents = _mapResult;
            } else {
              SdkUtils.skipThriftField(protocol, schemeField.typeId);
            }
            break;
          case 0x02:
            if (schemeField.typeId == 15) {
              ListMetadata _list = protocol.readListBegin();
              // Elements are decoded in sequence, so list order matches wire order.
              List<ConfigEntry> _listResult = new ArrayList<ConfigEntry>(_list.size);
              for (int i = 0; i < _list.size; ++i) {
                ConfigEntry _listElem = ConfigEntry.ADAPTER.read(protocol);
                _listResult.add(_listElem);
              }
              protocol.readListEnd();
              builder.enabledEventTypes = _listResult;
            } else {
              SdkUtils.skipThriftField(protocol, schemeField.typeId);
            }
            break;
          case 0x03:
            if (schemeField.typeId == 12) {
             builder.accidentConfig = AccidentConfig.ADAPTER.read(protocol);
            } else {
              SdkUtils.skipThriftField(protocol, schemeField.typeId);
            }
            break;
          case 0x04:
            if (schemeField.typeId == 12) {
             builder.speedingConfig = SpeedingConfig.ADAPTER.read(protocol);
            } else {
              SdkUtils.skipThriftField(protocol, schemeField.typeId);
            }
            break;
          case 0x05:
            if (schemeField.typeId == 12) {
             builder.v3Config = V3Config.ADAPTER.read(protocol);
            } else {
              SdkUtils.skipThriftField(protocol, schemeField.typeId);
            }
            break;
          default:
            SdkUtils.skipThriftField(protocol, schemeField.typeId);
        }
        // readFieldEnd runs after every field, including skipped ones.
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return new EventDetectionSdkConfig(builder);
    }

  }

  /**
   * Mutable holder whose public fields the Adapter sets during read; build does no validation.
   */
  public static final class Builder implements StructBuilder<EventDetectionSdkConfig> {
      @Override
      public void reset() {
          // A new Builder has every field null, so reset clears all five fields.
          Builder defaults = new Builder();
          this.enabledEvents = defaults.enabledEvents;
          this.enabledEventTypes = defaults.enabledEventTypes;
          this.accidentConfig = defaults.accidentConfig;
          this.speedingConfig = defaults.speedingConfig;
          this.v3Config = defaults.v3Config;
      }

    public Map<TripEventType, String> enabledEvents;
    public List<ConfigEntry> enabledEventTypes;
    public AccidentConfig accidentConfig;
    public SpeedingConfig speedingConfig;
    public V3Config v3Config;


    public Builder() {
    }

    @Override
    public EventDetectionSdkConfig build() {
      return new EventDetectionSdkConfig(this);
    }
  }

    /**
     * Encodes this instance through the shared ADAPTER.
     */
    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }
}
