/*
 * Thrift struct that configures SDK logging: a save level, an upload level, Wi-Fi and charging
 * conditions, and limits on retention days, file count and directory size. Builder supplies the
 * defaults. The adapter decodes into a fresh Builder, writes only non-null fields, and skips
 * unknown ids or mismatched types. The field ids are 1, 2 and 4 through 8; id 3 is not used. Enum
 * fields travel as i32 values, are mapped back through findByValue, and are written from their
 * value field.
 */
package app.detection;

import app.util.SdkUtils;
import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.gallevo.sdk.detection.ConditionMode;
import com.gallevo.sdk.detection.LogLevel;
import com.gallevo.sdk.detection.UploadPolicy;

import java.io.EOFException;
import java.io.IOException;
import java.net.ProtocolException;

final public class SdkLogConfig implements Struct {
  /**
   * Thrift i32 field 8. The Builder default is 5,242,880.
   */
  final public Integer maxDirectorySize;
  /**
   * Thrift i32 field 1. Builder sets no default, so it is null unless the input carries it.
   */
  final public LogLevel saveLevel;

  /**
   * Thrift i32 field 4. Defaults to UploadPolicy.Never.
   */
  final public UploadPolicy wifiStateCheck;

  /**
   * Thrift i16 field 6. Defaults to 30.
   */
  final public Short maxRetentionDays;
  /**
   * Thrift i32 field 2. Like saveLevel, it has no default.
   */
  final public LogLevel uploadLevel;
  /**
   * Thrift i16 field 7. Defaults to 1000.
   */
  final public Short maxRetentionFiles;
  /**
   * Thrift i32 field 5. Defaults to ConditionMode.Never.
   */
  final public ConditionMode chargingStateCheck;

  /**
   * The builder's values are copied as they are, without checks, so null or out-of-range values
   * pass through.
   */
  public SdkLogConfig(Builder b) {
    this.saveLevel = b.saveLevel;
    this.uploadLevel = b.uploadLevel;
    this.wifiStateCheck = b.wifiStateCheck;
    this.chargingStateCheck = b.chargingStateCheck;
    this.maxRetentionDays = b.maxRetentionDays;
    this.maxRetentionFiles = b.maxRetentionFiles;
    this.maxDirectorySize = b.maxDirectorySize;
  }

  public static final Adapter<SdkLogConfig, Builder> ADAPTER = new SdkLogConfigAdapter();

  /**
   * Serialization is delegated to the shared stateless adapter.
   */
  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof SdkLogConfig)) return false;
    SdkLogConfig that = (SdkLogConfig) o;
    // Each field matches when both references are identical (which covers both being null) or when
    // the non-null side equals the other.
    return
        ((this.saveLevel == that.saveLevel) || (this.saveLevel!=null && this.saveLevel.equals(that.saveLevel))) &&
        ((this.uploadLevel == that.uploadLevel) || (this.uploadLevel!=null && this.uploadLevel.equals(that.uploadLevel))) &&
        ((this.wifiStateCheck == that.wifiStateCheck) || (this.wifiStateCheck!=null && this.wifiStateCheck.equals(that.wifiStateCheck))) &&
        ((this.chargingStateCheck == that.chargingStateCheck) || (this.chargingStateCheck!=null && this.chargingStateCheck.equals(that.chargingStateCheck))) &&
        ((this.maxRetentionDays == that.maxRetentionDays) || (this.maxRetentionDays!=null && this.maxRetentionDays.equals(that.maxRetentionDays))) &&
        ((this.maxRetentionFiles == that.maxRetentionFiles) || (this.maxRetentionFiles!=null && this.maxRetentionFiles.equals(that.maxRetentionFiles))) &&
        ((this.maxDirectorySize == that.maxDirectorySize) || (this.maxDirectorySize!=null && this.maxDirectorySize.equals(that.maxDirectorySize)));
  }

  @Override
  public int hashCode() {
    // Each field's hash (0 for null) is XORed in and the result is multiplied by -2128831035, in
    // field order, with int overflow wrapping.
    int hashCode = 16777619;
    hashCode = (hashCode ^ (saveLevel == null ? 0 : this.saveLevel.hashCode())) * -2128831035;
    hashCode = (hashCode ^ (uploadLevel == null ? 0 : this.uploadLevel.hashCode())) * -2128831035;
    hashCode = (hashCode ^ (wifiStateCheck == null ? 0 : this.wifiStateCheck.hashCode())) * -2128831035;
    hashCode = (hashCode ^ (chargingStateCheck == null ? 0 : this.chargingStateCheck.hashCode())) * -2128831035;
    hashCode = (hashCode ^ (maxRetentionDays == null ? 0 : this.maxRetentionDays.hashCode())) * -2128831035;
    hashCode = (hashCode ^ (maxRetentionFiles == null ? 0 : this.maxRetentionFiles.hashCode())) * -2128831035;
    hashCode = (hashCode ^ (maxDirectorySize == null ? 0 : this.maxDirectorySize.hashCode())) * -2128831035;
    return hashCode ;
  }

  @Override
  public String toString() {
    // Labels use the Thrift field names.
    return "SdkLogConfig{" +
        "save_level=" + saveLevel + ", " +
        "upload_level=" + uploadLevel + ", " +
        "wifi_state_check=" + wifiStateCheck + ", " +
        "charging_state_check=" + chargingStateCheck + ", " +
        "max_retention_days=" + maxRetentionDays + ", " +
        "max_retention_files=" + maxRetentionFiles + ", " +
        "max_directory_size=" + maxDirectorySize +
        "}";
  }

  public static final class Builder implements StructBuilder<SdkLogConfig> {
    public LogLevel saveLevel;
    public LogLevel uploadLevel;
    public UploadPolicy wifiStateCheck;
    public ConditionMode chargingStateCheck;
    public Short maxRetentionDays;
    public Short maxRetentionFiles;
    public Integer maxDirectorySize;

    /**
     * The two log levels get no default and stay null.
     */
    public Builder() {
      wifiStateCheck = UploadPolicy.Never;
      chargingStateCheck = ConditionMode.Never;
      maxRetentionDays = 30;
      maxRetentionFiles = 1000;
      // 5 * 1024 * 1024 = 5,242,880.
      maxDirectorySize = 5*1024*1024; // 5 MB
    }

    /**
     * Builds without validation.
     */
    public SdkLogConfig build() {
      return new SdkLogConfig(this);
    }

    /**
     * Copies a fresh Builder's values, which restores the defaults and nulls both log levels.
     */
    @Override
    public void reset() {
      Builder defaults = new Builder();
      saveLevel = defaults.saveLevel;
      uploadLevel = defaults.uploadLevel;
      wifiStateCheck = defaults.wifiStateCheck;
      chargingStateCheck = defaults.chargingStateCheck;
      maxRetentionDays = defaults.maxRetentionDays;
      maxRetentionFiles = defaults.maxRetentionFiles;
      maxDirectorySize = defaults.maxDirectorySize;
    }
  }

  private static final class SdkLogConfigAdapter implements Adapter<SdkLogConfig, Builder> {
    public SdkLogConfigAdapter() {
    }

    /**
     * The builder passed in is ignored; a new one is always used.
     */
    @Override
    public SdkLogConfig read(Protocol oprot, Builder builder) throws IOException {
      return read(oprot);
    }

    @Override
    public SdkLogConfig read(Protocol oprot) throws IOException {
      // A fresh Builder means any field absent from the input keeps its default. The two levels
      // stay null.
      Builder builder = new Builder();
      oprot.readStructBegin();
      while (true) {
        // Field headers are read until STOP, and readFieldEnd follows each field.
        FieldMetadata schemeField = oprot.readFieldBegin();
        if (schemeField.typeId == TType.STOP) {
          break;
        }
        switch (schemeField.fieldId) {
          case 1: // SAVE_LEVEL
            if (schemeField.typeId == TType.I32) {
              // The raw i32 is turned into a LogLevel through findByValue.
              builder.saveLevel = LogLevel.findByValue(oprot.readI32());
            } else {
              SdkUtils.skipThriftField(oprot, schemeField.typeId);
            }
            break;
          case 2: // UPLOAD_LEVEL
            if (schemeField.typeId == TType.I32) {
              builder.uploadLevel = LogLevel.findByValue(oprot.readI32());
            } else {
              SdkUtils.skipThriftField(oprot, schemeField.typeId);
            }
            break;
          // There is no case for id 3, so a field with that id reaches the default branch and is
          // skipped.
          case 4: // WIFI_STATE_CHECK
            if (schemeField.typeId == TType.I32) {
              builder.wifiStateCheck = UploadPolicy.findByValue(oprot.readI32());
            } else {
              SdkUtils.skipThriftField(oprot, schemeField.typeId);
            }
            break;
          case 5: // CHARGING_STATE_CHECK
            if (schemeField.typeId == TType.I32) {
              builder.chargingStateCheck = ConditionMode.findByValue(oprot.readI32());
            } else {
              SdkUtils.skipThriftField(oprot, schemeField.typeId);
            }
            break;
          case 6: // MAX_RETENTION_DAYS
            // Only an I16 value is accepted; any other type is skipped and the default of 30
            // stays.
            if (schemeField.typeId == TType.I16) {
              builder.maxRetentionDays = oprot.readI16();
            } else {
              SdkUtils.skipThriftField(oprot, schemeField.typeId);
            }
            break;
          case 7: // MAX_RETENTION_FILES
            if (schemeField.typeId == TType.I16) {
              builder.maxRetentionFiles = oprot.readI16();
            } else {
              SdkUtils.skipThriftField(oprot, schemeField.typeId);
            }
            break;
          case 8: // MAX_DIRECTORY_SIZE
            // Only an I32 value is accepted, so the size must fit in a signed 32-bit int.
            if (schemeField.typeId == TType.I32) {
              builder.maxDirectorySize = oprot.readI32();
            } else {
              SdkUtils.skipThriftField(oprot, schemeField.typeId);
            }
            break;
          // Unknown ids are skipped, so input carrying extra fields still decodes.
          default:
            SdkUtils.skipThriftField(oprot, schemeField.typeId);
            break;
        }
        oprot.readFieldEnd();
      }
      oprot.readStructEnd();
      // Unlike the direct construction used elsewhere, this goes through build(), which gives the
      // same result.
      return builder.build();
    }

    @Override
    public void write(Protocol oprot, SdkLogConfig struct) throws IOException {
      oprot.writeStructBegin("SdkLogConfig"); // insert TStruct
      // Null fields are omitted. Enum fields are written as their numeric value.
      if (struct.saveLevel != null) {
        oprot.writeFieldBegin("save_level", 1, TType.I32);
        oprot.writeI32(struct.saveLevel.value);
        oprot.writeFieldEnd();
      }
      if (struct.uploadLevel != null) {
        oprot.writeFieldBegin("upload_level", 2, TType.I32);
        oprot.writeI32(struct.uploadLevel.value);
        oprot.writeFieldEnd();
      }
      if (struct.wifiStateCheck != null) {
        oprot.writeFieldBegin("wifi_state_check", 4, TType.I32);
        oprot.writeI32(struct.wifiStateCheck.value);
        oprot.writeFieldEnd();
      }
      if (struct.chargingStateCheck != null) {
        oprot.writeFieldBegin("charging_state_check", 5, TType.I32);
        oprot.writeI32(struct.chargingStateCheck.value);
        oprot.writeFieldEnd();
      }
      if (struct.maxRetentionDays != null) {
        oprot.writeFieldBegin("max_retention_days", 6, TType.I16);
        oprot.writeI16(struct.maxRetentionDays);
        oprot.writeFieldEnd();
      }
      if (struct.maxRetentionFiles != null) {
        oprot.writeFieldBegin("max_retention_files", 7, TType.I16);
        oprot.writeI16(struct.maxRetentionFiles);
        oprot.writeFieldEnd();
      }
      if (struct.maxDirectorySize != null) {
        oprot.writeFieldBegin("max_directory_size", 8, TType.I32);
        oprot.writeI32(struct.maxDirectorySize);
        oprot.writeFieldEnd();
      }
      // The STOP marker written here ends the read loop on decode.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }
  }
}
