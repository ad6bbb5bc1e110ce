package app.detection;

import com.gallevo.sdk.detection.EventType;
import app.util.SdkUtils;

import java.io.EOFException;
import java.net.ProtocolException;

/**
 * Upload rule for one event type, built through its builder and read and written by SERIALIZER as
 * a Thrift struct with field ids 1 to 4.
 */
public final class DataTypeUploadConfig implements c.g.a.b_2 {
  public static final c.g.a.a_2<DataTypeUploadConfig, DataTypeUploadConfigBuilder> SERIALIZER = new DataTypeUploadConfigSerializer();
  public final EventType dataType;
  public final Boolean onlyOnWifi;
  public final Boolean onlyOnDebugUpload;
  public final Boolean onlyWhenCharging;

  public static final class DataTypeUploadConfigBuilder implements c.g.a.c_2<DataTypeUploadConfig> {
    public EventType dataType;
    /**
     * The flags default to false; dataType has no default and stays null unless set.
     */
    public Boolean onlyOnWifi = false;
    public Boolean onlyOnDebugUpload = false;
    public Boolean onlyWhenCharging = false;

    public DataTypeUploadConfigBuilder() {
    }

    public DataTypeUploadConfig a() {
      return new DataTypeUploadConfig(this);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || !(o instanceof DataTypeUploadConfig)) {
      return false;
    }
    DataTypeUploadConfig dataTypeUploadConfig = (DataTypeUploadConfig) o;
    if (this.dataType == dataTypeUploadConfig.dataType || (this.dataType != null && this.dataType
        .equals(dataTypeUploadConfig.dataType))) {
      if (this.onlyOnWifi == dataTypeUploadConfig.onlyOnWifi || (this.onlyOnWifi != null && this
          .onlyOnWifi
          .equals(dataTypeUploadConfig.onlyOnWifi))) {
        if (this.onlyWhenCharging == dataTypeUploadConfig.onlyWhenCharging || (this
            .onlyWhenCharging != null && this.onlyWhenCharging
            .equals(dataTypeUploadConfig.onlyWhenCharging))) {
          // onlyOnDebugUpload is compared by reference first, then with equals.
          if (this.onlyOnDebugUpload == dataTypeUploadConfig.onlyOnDebugUpload) {
            return true;
          }
          if (this.onlyOnDebugUpload == null || !this.onlyOnDebugUpload
              .equals(dataTypeUploadConfig.onlyOnDebugUpload)) {
            return false;
          }
          return true;
        }
        return false;
      }
      return false;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts from 16777619, then for each field XORs in its hash (0 for null) and multiplies by
    // -2128831035. A field added to equals must also be added here.
    return (((((((16777619 ^ (this.dataType == null ? 0 : this.dataType
        .hashCode())) * -2128831035) ^ (this.onlyOnWifi == null ? 0 : this.onlyOnWifi
        .hashCode())) * -2128831035) ^ (this.onlyWhenCharging == null ? 0 : this.onlyWhenCharging
        .hashCode())) * -2128831035) ^ (this.onlyOnDebugUpload == null ? 0 : this.onlyOnDebugUpload
        .hashCode())) * -2128831035;
  }

  @Override
  public String toString() {
    // Flag names are printed in their wire form.
    return "DataTypeUploadConfig{dataType=" + this.dataType + ", only_on_wifi=" + this.onlyOnWifi
        + ", only_when_charging=" + this.onlyWhenCharging + ", only_on_debug_upload="
        + this.onlyOnDebugUpload + "}";
  }

  private static final class DataTypeUploadConfigSerializer implements
      c.g.a.a_2<DataTypeUploadConfig, DataTypeUploadConfigBuilder> {
    public DataTypeUploadConfigSerializer() {
    }

    @Override
    public void a(c.g.a.a.f_2 protocol, DataTypeUploadConfig dataTypeUploadConfig) {
      protocol.c("DataTypeUploadConfig");
      if (dataTypeUploadConfig.dataType != null) {
        protocol.a("dataType", 4, (byte) 8);
        protocol.b(dataTypeUploadConfig.dataType.value);
        protocol.D();
      }
      if (dataTypeUploadConfig.onlyOnWifi != null) {
        protocol.a("only_on_wifi", 1, (byte) 2);
        SdkUtils.writeBooleanField(dataTypeUploadConfig.onlyOnWifi, protocol);
      }
      if (dataTypeUploadConfig.onlyWhenCharging != null) {
        protocol.a("only_when_charging", 2, (byte) 2);
        SdkUtils.writeBooleanField(dataTypeUploadConfig.onlyWhenCharging, protocol);
      }
      if (dataTypeUploadConfig.onlyOnDebugUpload != null) {
        protocol.a("only_on_debug_upload", 3, (byte) 2);
        SdkUtils.writeBooleanField(dataTypeUploadConfig.onlyOnDebugUpload, protocol);
      }
      protocol.E();
      protocol.H();
    }

    @Override
    public DataTypeUploadConfig a(c.g.a.a.f_2 protocol) throws EOFException, ProtocolException {
      DataTypeUploadConfigBuilder dataTypeUploadConfigBuilder = new DataTypeUploadConfigBuilder();
      protocol.B();
      while (true) {
        c.g.a.a.b_2 field = protocol.d();
        if (field.a == (byte) 0) {
          break;
        }
        switch (field.b) {
          case 1:
            if (field.a == (byte) 2) {
              dataTypeUploadConfigBuilder.onlyOnWifi = protocol.b();
            } else {
              SdkUtils.skipThriftField(protocol, field.a);
            }
            break;
          case 2:
            if (field.a == (byte) 2) {
              dataTypeUploadConfigBuilder.onlyWhenCharging = protocol.b();
            } else {
              SdkUtils.skipThriftField(protocol, field.a);
            }
            break;
          case 3:
            if (field.a == (byte) 2) {
              dataTypeUploadConfigBuilder.onlyOnDebugUpload = protocol.b();
            } else {
              SdkUtils.skipThriftField(protocol, field.a);
            }
            break;
          case 4:
            if (field.a == (byte) 8) {
              dataTypeUploadConfigBuilder.dataType = EventType.findByValue(protocol.s());
            } else {
              SdkUtils.skipThriftField(protocol, field.a);
            }
            break;
          default:
            SdkUtils.skipThriftField(protocol, field.a);
            break;
        }
        // Each field is closed before the next field header is read.
        protocol.q();
      }
      protocol.C();
      return dataTypeUploadConfigBuilder.a();
    }
  }

  public DataTypeUploadConfig(DataTypeUploadConfigBuilder dataTypeUploadConfigBuilder) {
    this.dataType = dataTypeUploadConfigBuilder.dataType;
    this.onlyOnWifi = dataTypeUploadConfigBuilder.onlyOnWifi;
    this.onlyWhenCharging = dataTypeUploadConfigBuilder.onlyWhenCharging;
    this.onlyOnDebugUpload = dataTypeUploadConfigBuilder.onlyOnDebugUpload;
  }
}
