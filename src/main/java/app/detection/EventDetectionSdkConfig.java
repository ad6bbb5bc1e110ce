package app.detection;

import com.gallevo.sdk.detection.TripEventType;
import com.gallevo.sdk.util.SdkUtils;

import java.io.EOFException;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Immutable detection settings. Any field may be null when it was never set or not present on the
 * wire; the two collections are read-only views.
 */
public final class EventDetectionSdkConfig implements c.g.a.b_2 {
  public final Map<TripEventType, String> enabledEvents;
  public final List<EventTypeStruct> enabledEventTypes;
  public final AccidentConfig accidentConfig;
  public final SpeedingConfig speedingConfig;
  public final V3Config v3Config;

  public EventDetectionSdkConfig(Builder builder) {
    // The wrapper is a view, not a copy, so later changes to the builder's map or list still show
    // through.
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
    // When a nested config gains a field, add it both here and in hashCode, or equal configs may
    // hash differently.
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
    // Each field is XORed in and the result is multiplied by 0x811c9dc5, with int overflow
    // wrapping; a null field adds 0. Nested configs are hashed inline the same way, mirroring
    // equals.
    int hashCode = 16777619;
    hashCode ^= (this.enabledEvents == null) ? 0 : this.enabledEvents.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.enabledEventTypes == null) ? 0 : this.enabledEventTypes.hashCode();
    hashCode *= 0x811c9dc5;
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
    return SdkUtils.startStringBuilder("EventDetectionSdkConfig{enabled_events=").append(enabledEvents)
      .append(", enabled_event_types=").append(enabledEventTypes)
      .append(", accident_config=").append(accidentConfig)
      .append(", speeding_config=").append(speedingConfig)
      .append(", v3_config=").append(v3Config)
    .append("}").toString();
  }

  /**
   * Reads and writes this struct as Thrift fields: ids 1 to 5, with type 13 a map, 15 a list and
   * 12 a struct.
   */
  public static final c.g.a.a_2<EventDetectionSdkConfig, Builder> ADAPTER = new Adapter();

  private static final class Adapter implements c.g.a.a_2 {
    public Adapter() {
    }

    @Override
    public void a(c.g.a.a.f_2 protocol, Object o) {
      EventDetectionSdkConfig struct = (EventDetectionSdkConfig) o;
      protocol.c("EventDetectionSdkConfig");
      if (struct.enabledEvents != null) {
        protocol.a("enabled_events", 1, (byte) 13);
        // Map header: keys are type 8, the event type's int value, and values are type 11 strings.
        protocol.a((byte) 8, (byte) 11, struct.enabledEvents.size());
        for (Map.Entry<TripEventType, String> entry : struct.enabledEvents.entrySet())
        {
          TripEventType entryKey = entry.getKey();
          String entryValue = entry.getValue();
          protocol.b(entryKey.value);
          protocol.b(entryValue);
        }
        protocol.G();
        protocol.D();
      }
      if (struct.enabledEventTypes != null) {
        protocol.a("enabled_event_types", 2, (byte) 15);
        // List elements are type 12, each written by the element's own adapter.
        protocol.a((byte) 12, struct.enabledEventTypes.size());
        for (EventTypeStruct _item : struct.enabledEventTypes) {
          EventTypeStruct.ADAPTER.a(protocol, _item);
        }
        protocol.F();
        protocol.D();
      }
      if (struct.accidentConfig != null) {
        protocol.a("accident_config", 3, (byte) 12);
        AccidentConfig.ADAPTER.a(protocol, struct.accidentConfig);
        protocol.D();
      }
      if (struct.speedingConfig != null) {
        protocol.a("speeding_config", 4, (byte) 12);
        SpeedingConfig.ADAPTER.a(protocol, struct.speedingConfig);
        protocol.D();
      }
      if (struct.v3Config != null) {
        protocol.a("v3_config", 5, (byte) 12);
        V3Config.ADAPTER.a(protocol, struct.v3Config);
        protocol.D();
      }
      protocol.E();
      protocol.H();
    }

    @Override
    public EventDetectionSdkConfig a(c.g.a.a.f_2 protocol) throws EOFException, UnsupportedEncodingException, ProtocolException {
      Builder builder = new Builder();
      protocol.B();
      while (true) {
        c.g.a.a.b_2 schemeField = protocol.d();
        // type 0 marks the end of the struct's fields
        if (schemeField.a == 0) {
          break;
        }
        switch (schemeField.b) {
          case 0x01:
            if (schemeField.a == 13) {
              c.g.a.a.e_2 _map = protocol.w();
              Map<TripEventType, String> _mapResult = new HashMap<TripEventType, String>(_map.c);
              for (int i = 0; i < _map.c; ++i) {
                TripEventType _mapKey = TripEventType.findByValue(protocol.s());
                String _mapValue = protocol.A();
                _mapResult.put(_mapKey, _mapValue);
              }
              protocol.x();
              // A repeated field id replaces the earlier value rather than merging with it.
              builder.enabledEvents = _mapResult;
            } else {
              SdkUtils.skipThriftField(protocol, schemeField.a);
            }
            break;
          case 0x02:
            if (schemeField.a == 15) {
              c.g.a.a.d_2 _list = protocol.u();
              List<EventTypeStruct> _listResult = new ArrayList<EventTypeStruct>(_list.b);
              for (int i = 0; i < _list.b; ++i) {
                EventTypeStruct _listElem = EventTypeStruct.ADAPTER.a(protocol);
                _listResult.add(_listElem);
              }
              protocol.v();
              builder.enabledEventTypes = _listResult;
            } else {
              SdkUtils.skipThriftField(protocol, schemeField.a);
            }
            break;
          case 0x03:
            if (schemeField.a == 12) {
             builder.accidentConfig = AccidentConfig.ADAPTER.a(protocol);
            } else {
              SdkUtils.skipThriftField(protocol, schemeField.a);
            }
            break;
          case 0x04:
            if (schemeField.a == 12) {
             builder.speedingConfig = SpeedingConfig.ADAPTER.a(protocol);
            } else {
              SdkUtils.skipThriftField(protocol, schemeField.a);
            }
            break;
          case 0x05:
            if (schemeField.a == 12) {
             builder.v3Config = V3Config.ADAPTER.a(protocol);
            } else {
              SdkUtils.skipThriftField(protocol, schemeField.a);
            }
            break;
          default:
            SdkUtils.skipThriftField(protocol, schemeField.a);
        }
        protocol.q();
      }
      protocol.C();
      return new EventDetectionSdkConfig(builder);
    }

  }

  /**
   * Mutable holder, filled by the adapter's reader or by callers before construction.
   */
  public static final class Builder implements c.g.a.c_2<EventDetectionSdkConfig> {
    public Map<TripEventType, String> enabledEvents;
    public List<EventTypeStruct> enabledEventTypes;
    public AccidentConfig accidentConfig;
    public SpeedingConfig speedingConfig;
    public V3Config v3Config;


    public Builder() {
    }
  }
}
