package app.detection;

import app.util.SdkUtils;
import com.gallevo.sdk.detection.DetectionMode;
import com.gallevo.sdk.detection.RecognitionMode;
import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;

import java.io.IOException;

/**
 * Trip detection section of the SDK config. Every field is optional; an absent field stays null.
 */
public final class TripConfig implements Struct {
  public static final Adapter<TripConfig, Builder> ADAPTER = new TripConfigAdapter();

  public final Boolean enabled;
  public final Boolean autoStart;
  public final Boolean allowBackground;
  public final Integer maxTrips;
  public final DetectionMode detectionMode;
  public final RecognitionMode recognitionMode;
  public final RecognitionMode fallbackRecognitionMode;
  public final DvpConfig dvpConfig;
  public final Boolean bicyclingEnabled;
  public final Boolean transitEnabled;

  public TripConfig(Builder builder) {
    this.enabled = builder.enabled;
    this.autoStart = builder.autoStart;
    this.allowBackground = builder.allowBackground;
    this.maxTrips = builder.maxTrips;
    this.detectionMode = builder.detectionMode;
    this.recognitionMode = builder.recognitionMode;
    this.fallbackRecognitionMode = builder.fallbackRecognitionMode;
    this.dvpConfig = builder.dvpConfig;
    this.bicyclingEnabled = builder.bicyclingEnabled;
    this.transitEnabled = builder.transitEnabled;
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public String toString() {
    return "TripConfig{enabled=" + enabled + ", autoStart=" + autoStart
        + ", allowBackground=" + allowBackground + ", maxTrips=" + maxTrips
        + ", detectionMode=" + detectionMode + ", recognitionMode=" + recognitionMode
        + ", fallbackRecognitionMode=" + fallbackRecognitionMode + ", dvpConfig=" + dvpConfig
        + ", bicyclingEnabled=" + bicyclingEnabled + ", transitEnabled=" + transitEnabled + "}";
  }

  public static final class Builder implements StructBuilder<TripConfig> {
    public Boolean enabled;
    public Boolean autoStart;
    public Boolean allowBackground;
    public Integer maxTrips;
    public DetectionMode detectionMode;
    public RecognitionMode recognitionMode;
    public RecognitionMode fallbackRecognitionMode;
    public DvpConfig dvpConfig;
    public Boolean bicyclingEnabled;
    public Boolean transitEnabled;

    @Override
    public TripConfig build() {
      return new TripConfig(this);
    }

    @Override
    public void reset() {
      enabled = null;
      autoStart = null;
      allowBackground = null;
      maxTrips = null;
      detectionMode = null;
      recognitionMode = null;
      fallbackRecognitionMode = null;
      dvpConfig = null;
      bicyclingEnabled = null;
      transitEnabled = null;
    }
  }

  private static final class TripConfigAdapter implements Adapter<TripConfig, Builder> {
    // Field type ids: 2 = bool, 8 = i32, 12 = struct.
    @Override
    public TripConfig read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    @Override
    public TripConfig read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == 0) {
          protocol.readStructEnd();
          return builder.build();
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == 2) {
              builder.enabled = protocol.readBool();
            } else {
              SdkUtils.skipThriftField(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == 2) {
              builder.autoStart = protocol.readBool();
            } else {
              SdkUtils.skipThriftField(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == 2) {
              builder.allowBackground = protocol.readBool();
            } else {
              SdkUtils.skipThriftField(protocol, field.typeId);
            }
            break;
          case 4:
            if (field.typeId == 8) {
              builder.maxTrips = protocol.readI32();
            } else {
              SdkUtils.skipThriftField(protocol, field.typeId);
            }
            break;
          case 5:
            if (field.typeId == 8) {
              // An unknown enum value reads as null.
              builder.detectionMode = DetectionMode.findByValue(protocol.readI32());
            } else {
              SdkUtils.skipThriftField(protocol, field.typeId);
            }
            break;
          case 6:
            if (field.typeId == 8) {
              builder.recognitionMode = RecognitionMode.findByValue(protocol.readI32());
            } else {
              SdkUtils.skipThriftField(protocol, field.typeId);
            }
            break;
          case 7:
            if (field.typeId == 8) {
              builder.fallbackRecognitionMode = RecognitionMode.findByValue(protocol.readI32());
            } else {
              SdkUtils.skipThriftField(protocol, field.typeId);
            }
            break;
          case 8:
            if (field.typeId == 12) {
              builder.dvpConfig = DvpConfig.ADAPTER.read(protocol);
            } else {
              SdkUtils.skipThriftField(protocol, field.typeId);
            }
            break;
          case 9:
            if (field.typeId == 2) {
              builder.bicyclingEnabled = protocol.readBool();
            } else {
              SdkUtils.skipThriftField(protocol, field.typeId);
            }
            break;
          case 10:
            if (field.typeId == 2) {
              builder.transitEnabled = protocol.readBool();
            } else {
              SdkUtils.skipThriftField(protocol, field.typeId);
            }
            break;
          default:
            SdkUtils.skipThriftField(protocol, field.typeId);
        }
        protocol.readFieldEnd();
      }
    }

    @Override
    public void write(Protocol protocol, TripConfig struct) throws IOException {
      protocol.writeStructBegin("TripConfig");
      writeBool(protocol, "enabled", 1, struct.enabled);
      writeBool(protocol, "auto_start", 2, struct.autoStart);
      writeBool(protocol, "allow_background", 3, struct.allowBackground);
      if (struct.maxTrips != null) {
        protocol.writeFieldBegin("max_trips", 4, (byte) 8);
        protocol.writeI32(struct.maxTrips);
        protocol.writeFieldEnd();
      }
      if (struct.detectionMode != null) {
        protocol.writeFieldBegin("detection_mode", 5, (byte) 8);
        protocol.writeI32(struct.detectionMode.value);
        protocol.writeFieldEnd();
      }
      if (struct.recognitionMode != null) {
        protocol.writeFieldBegin("recognition_mode", 6, (byte) 8);
        protocol.writeI32(struct.recognitionMode.value);
        protocol.writeFieldEnd();
      }
      if (struct.fallbackRecognitionMode != null) {
        protocol.writeFieldBegin("fallback_recognition_mode", 7, (byte) 8);
        protocol.writeI32(struct.fallbackRecognitionMode.value);
        protocol.writeFieldEnd();
      }
      if (struct.dvpConfig != null) {
        protocol.writeFieldBegin("dvp_config", 8, (byte) 12);
        DvpConfig.ADAPTER.write(protocol, struct.dvpConfig);
        protocol.writeFieldEnd();
      }
      writeBool(protocol, "bicycling_enabled", 9, struct.bicyclingEnabled);
      writeBool(protocol, "transit_enabled", 10, struct.transitEnabled);
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    private static void writeBool(Protocol protocol, String name, int id, Boolean value)
        throws IOException {
      if (value != null) {
        protocol.writeFieldBegin(name, id, (byte) 2);
        protocol.writeBool(value);
        protocol.writeFieldEnd();
      }
    }
  }
}
