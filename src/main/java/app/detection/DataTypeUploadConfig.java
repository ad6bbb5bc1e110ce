/*
 * Immutable Thrift struct giving the upload conditions for one event type: upload only on Wi-Fi,
 * only for debug uploads, or only while charging. Values are gathered in the mutable builder and
 * copied by the constructor. The nested serializer writes and reads the Thrift wire form, with
 * field ids 1 to 3 for the booleans and 4 for the event type. equals, hashCode and toString cover
 * the same four fields.
 */
package app.detection;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import java.io.IOException;

import com.gallevo.sdk.detection.EventType;
import app.util.SdkUtils;

import java.io.EOFException;
import java.net.ProtocolException;

public final class DataTypeUploadConfig implements Struct {
  public static final Adapter<DataTypeUploadConfig, DataTypeUploadConfigBuilder> SERIALIZER = new DataTypeUploadConfigSerializer();
  public final EventType dataType;
  public final Boolean onlyOnWifi;
  public final Boolean onlyOnDebugUpload;
  public final Boolean onlyWhenCharging;

  /**
   * Mutable holder that callers or the serializer's read fill in field by field before build
   * copies it into a config; the flags start false and dataType starts null.
   */
  public static final class DataTypeUploadConfigBuilder implements StructBuilder<DataTypeUploadConfig> {
      @Override
      public void reset() {
          // Copies from a freshly made builder, so reset restores exactly the field-initializer
          // defaults: null dataType and false for each flag.
          DataTypeUploadConfigBuilder defaults = new DataTypeUploadConfigBuilder();
          this.dataType = defaults.dataType;
          this.onlyOnWifi = defaults.onlyOnWifi;
          this.onlyOnDebugUpload = defaults.onlyOnDebugUpload;
          this.onlyWhenCharging = defaults.onlyWhenCharging;
      }

    public EventType dataType;
    public Boolean onlyOnWifi = false;
    public Boolean onlyOnDebugUpload = false;
    public Boolean onlyWhenCharging = false;

    public DataTypeUploadConfigBuilder() {
    }

    public DataTypeUploadConfig build() {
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
    // A field counts as equal when both references match, or when this side is non-null and equals
    // the other; a null here against a non-null there is unequal.
    if (this.dataType == dataTypeUploadConfig.dataType || (this.dataType != null && this.dataType
        .equals(dataTypeUploadConfig.dataType))) {
      if (this.onlyOnWifi == dataTypeUploadConfig.onlyOnWifi || (this.onlyOnWifi != null && this
          .onlyOnWifi
          .equals(dataTypeUploadConfig.onlyOnWifi))) {
        if (this.onlyWhenCharging == dataTypeUploadConfig.onlyWhenCharging || (this
            .onlyWhenCharging != null && this.onlyWhenCharging
            .equals(dataTypeUploadConfig.onlyWhenCharging))) {
          // The last field follows the same rule written in inverted form: identical references
          // return true, otherwise this side must be non-null and equal.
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
    // Starts from a seed, then for dataType, onlyOnWifi, onlyWhenCharging and onlyOnDebugUpload in
    // turn XORs in the field's hash (0 for null) and multiplies by a constant, with int overflow
    // wrapping; it uses the same fields as equals, so equal configs hash alike.
    return (((((((16777619 ^ (this.dataType == null ? 0 : this.dataType
        .hashCode())) * -2128831035) ^ (this.onlyOnWifi == null ? 0 : this.onlyOnWifi
        .hashCode())) * -2128831035) ^ (this.onlyWhenCharging == null ? 0 : this.onlyWhenCharging
        .hashCode())) * -2128831035) ^ (this.onlyOnDebugUpload == null ? 0 : this.onlyOnDebugUpload
        .hashCode())) * -2128831035;
  }

  @Override
  public String toString() {
    return "DataTypeUploadConfig{dataType=" + this.dataType + ", only_on_wifi=" + this.onlyOnWifi
        + ", only_when_charging=" + this.onlyWhenCharging + ", only_on_debug_upload="
        + this.onlyOnDebugUpload + "}";
  }

  private static final class DataTypeUploadConfigSerializer implements
      Adapter<DataTypeUploadConfig, DataTypeUploadConfigBuilder> {
      @Override
      public DataTypeUploadConfig read(Protocol protocol, DataTypeUploadConfigBuilder builder) throws IOException {
          return read(protocol);
      }

    public DataTypeUploadConfigSerializer() {
    }

    @Override
    public void write(Protocol protocol, DataTypeUploadConfig dataTypeUploadConfig) throws IOException {
      // Writes only the non-null fields, each tagged with its field id and Thrift type id (8 for a
      // 32-bit int, 2 for a bool), then a stop marker; the event type goes out as its integer
      // value.
      protocol.writeStructBegin("DataTypeUploadConfig");
      if (dataTypeUploadConfig.dataType != null) {
        protocol.writeFieldBegin("dataType", 4, (byte) 8);
        protocol.writeI32(dataTypeUploadConfig.dataType.value);
        protocol.writeFieldEnd();
      }
      if (dataTypeUploadConfig.onlyOnWifi != null) {
        protocol.writeFieldBegin("only_on_wifi", 1, (byte) 2);
        SdkUtils.writeBooleanField(dataTypeUploadConfig.onlyOnWifi, protocol);
      }
      if (dataTypeUploadConfig.onlyWhenCharging != null) {
        protocol.writeFieldBegin("only_when_charging", 2, (byte) 2);
        SdkUtils.writeBooleanField(dataTypeUploadConfig.onlyWhenCharging, protocol);
      }
      if (dataTypeUploadConfig.onlyOnDebugUpload != null) {
        protocol.writeFieldBegin("only_on_debug_upload", 3, (byte) 2);
        SdkUtils.writeBooleanField(dataTypeUploadConfig.onlyOnDebugUpload, protocol);
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public DataTypeUploadConfig read(Protocol protocol) throws IOException {
      // A fresh builder supplies the defaults, so a boolean missing from the input reads back as
      // false and a missing event type as null; for example, a config written with onlyOnWifi null
      // omits field 1 and reads back with false.
      DataTypeUploadConfigBuilder dataTypeUploadConfigBuilder = new DataTypeUploadConfigBuilder();
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        // Type id 0 is the Thrift stop marker that ends the field list.
        if (field.typeId == (byte) 0) {
          break;
        }
        // A known id with an unexpected type, or an unknown id, is skipped according to its type
        // so the reader stays aligned with the stream.
        switch (field.fieldId) {
          case 1:
            if (field.typeId == (byte) 2) {
              dataTypeUploadConfigBuilder.onlyOnWifi = protocol.readBool();
            } else {
              SdkUtils.skipThriftField(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == (byte) 2) {
              dataTypeUploadConfigBuilder.onlyWhenCharging = protocol.readBool();
            } else {
              SdkUtils.skipThriftField(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == (byte) 2) {
              dataTypeUploadConfigBuilder.onlyOnDebugUpload = protocol.readBool();
            } else {
              SdkUtils.skipThriftField(protocol, field.typeId);
            }
            break;
          case 4:
            if (field.typeId == (byte) 8) {
              // Maps the integer back to an EventType by value, the reverse of the write path.
              dataTypeUploadConfigBuilder.dataType = EventType.findByValue(protocol.readI32());
            } else {
              SdkUtils.skipThriftField(protocol, field.typeId);
            }
            break;
          default:
            SdkUtils.skipThriftField(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return dataTypeUploadConfigBuilder.build();
    }
  }

  /**
   * Copies each builder field as given, with no checks, so any of the four may be null.
   */
  public DataTypeUploadConfig(DataTypeUploadConfigBuilder dataTypeUploadConfigBuilder) {
    this.dataType = dataTypeUploadConfigBuilder.dataType;
    this.onlyOnWifi = dataTypeUploadConfigBuilder.onlyOnWifi;
    this.onlyWhenCharging = dataTypeUploadConfigBuilder.onlyWhenCharging;
    this.onlyOnDebugUpload = dataTypeUploadConfigBuilder.onlyOnDebugUpload;
  }

    @Override
    public void write(Protocol protocol) throws IOException {
        // Delegates to the shared SERIALIZER, the same adapter that reads this struct.
        SERIALIZER.write(protocol, this);
    }
}
