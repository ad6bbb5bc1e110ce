/*
 * Thrift struct holding per-platform lists of data-type cleanup settings and two default retention
 * limits. It is built through Builder and serialized by ADAPTER. Reading starts from a fresh
 * Builder, so absent fields keep the defaults of 3 days and 30 hours while the lists stay null.
 * Writing emits only non-null fields, so a null list is omitted while an empty list is sent as a
 * zero-length list. Unknown field ids, and known ids with an unexpected wire type, are skipped
 * instead of failing the read.
 */
package app.detection;

import app.util.SdkUtils;
import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.protocol.Protocol;

import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final public class DatastoreConfig implements Struct {
  /**
   * Thrift field 1. This is an unmodifiable view of the builder's list, not a copy, so changing
   * that list after build changes this one too.
   */
  final public List<DataTypeCleanupConfig> customDataTypesCleanupAndroid;

  /**
   * Thrift field 2, wrapped the same way as the Android list.
   */
  final public List<DataTypeCleanupConfig> customDataTypesCleanupIos;

  /**
   * Thrift i16 field 3. The Builder default is 3.
   */
  final public Short maxDefaultNonTripRetentionDays;

  /**
   * Thrift i16 field 4. The Builder default is 30.
   */
  final public Short maxDefaultTripDataRetentionHours;

  /**
   * Null lists stay null instead of becoming empty. No field is validated, so any field can be
   * null if the builder set it so.
   */
  public DatastoreConfig(Builder b) {
    this.customDataTypesCleanupAndroid = b.customDataTypesCleanupAndroid == null ? null : Collections.unmodifiableList(b.customDataTypesCleanupAndroid);
    this.customDataTypesCleanupIos = b.customDataTypesCleanupIos == null ? null : Collections.unmodifiableList(b.customDataTypesCleanupIos);
    this.maxDefaultNonTripRetentionDays = b.maxDefaultNonTripRetentionDays;
    this.maxDefaultTripDataRetentionHours = b.maxDefaultTripDataRetentionHours;
  }

  /**
   * One adapter instance is shared by all reads and writes; it keeps no state between calls.
   */
  public static final Adapter<DatastoreConfig, Builder> ADAPTER = new DatastoreConfigAdapter();

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof DatastoreConfig)) return false;
    DatastoreConfig that = (DatastoreConfig) o;
    // Each field matches when both references are identical (which covers both being null) or when
    // the non-null side equals the other.
    return
        ((this.customDataTypesCleanupAndroid == that.customDataTypesCleanupAndroid) || (this.customDataTypesCleanupAndroid!=null && this.customDataTypesCleanupAndroid.equals(that.customDataTypesCleanupAndroid))) &&
        ((this.customDataTypesCleanupIos == that.customDataTypesCleanupIos) || (this.customDataTypesCleanupIos!=null && this.customDataTypesCleanupIos.equals(that.customDataTypesCleanupIos))) &&
        ((this.maxDefaultNonTripRetentionDays == that.maxDefaultNonTripRetentionDays) || (this.maxDefaultNonTripRetentionDays!=null && this.maxDefaultNonTripRetentionDays.equals(that.maxDefaultNonTripRetentionDays))) &&
        ((this.maxDefaultTripDataRetentionHours == that.maxDefaultTripDataRetentionHours) || (this.maxDefaultTripDataRetentionHours!=null && this.maxDefaultTripDataRetentionHours.equals(that.maxDefaultTripDataRetentionHours)));
  }

  @Override
  public int hashCode() {
    // Each field's hash (0 for null) is XORed in and the result is multiplied by -2128831035 with
    // int overflow wrapping. The result depends on field order, so swapping the two lists usually
    // changes it.
    int hashCode = 16777619;
    hashCode = (hashCode ^ (customDataTypesCleanupAndroid == null ? 0 : this.customDataTypesCleanupAndroid.hashCode())) * -2128831035;
    hashCode = (hashCode ^ (customDataTypesCleanupIos == null ? 0 : this.customDataTypesCleanupIos.hashCode())) * -2128831035;
    hashCode = (hashCode ^ (maxDefaultNonTripRetentionDays == null ? 0 : this.maxDefaultNonTripRetentionDays.hashCode())) * -2128831035;
    hashCode = (hashCode ^ (maxDefaultTripDataRetentionHours == null ? 0 : this.maxDefaultTripDataRetentionHours.hashCode())) * -2128831035;
    return hashCode ;
  }

  @Override
  public String toString() {
    // Labels use the Thrift field names, not the Java field names.
    return "DatastoreConfig{" +
        "custom_data_types_cleanup_config_android=" + customDataTypesCleanupAndroid + ", " +
        "custom_data_types_cleanup_config_ios=" + customDataTypesCleanupIos + ", " +
        "max_default_non_trip_retention_days=" + maxDefaultNonTripRetentionDays + ", " +
        "max_default_trip_data_retention_hours=" + maxDefaultTripDataRetentionHours +
        "}";
  }

  public static final class Builder implements StructBuilder<DatastoreConfig> {
      /**
       * Copies values from a freshly built Builder, which restores null lists and the 3-day and
       * 30-hour defaults.
       */
      @Override
      public void reset() {
          Builder defaults = new Builder();
          this.customDataTypesCleanupAndroid = defaults.customDataTypesCleanupAndroid;
          this.customDataTypesCleanupIos = defaults.customDataTypesCleanupIos;
          this.maxDefaultNonTripRetentionDays = defaults.maxDefaultNonTripRetentionDays;
          this.maxDefaultTripDataRetentionHours = defaults.maxDefaultTripDataRetentionHours;
      }

    public List<DataTypeCleanupConfig> customDataTypesCleanupAndroid;
    public List<DataTypeCleanupConfig> customDataTypesCleanupIos;
    public Short maxDefaultNonTripRetentionDays;
    public Short maxDefaultTripDataRetentionHours;

    /**
     * Builds without checks; whatever the fields hold, including null, goes into the struct.
     */
    @Override
    public DatastoreConfig build() {
      return new DatastoreConfig(this);
    }

    /**
     * These defaults are what a decoded struct holds when the input omits fields 3 or 4.
     */
    public Builder() {
      maxDefaultNonTripRetentionDays = 3;
      maxDefaultTripDataRetentionHours = 30;
    }
  }

  private static final class DatastoreConfigAdapter implements Adapter<DatastoreConfig, Builder> {
      /**
       * The builder passed in is ignored; decoding always starts from a new Builder.
       */
      @Override
      public DatastoreConfig read(Protocol protocol, Builder builder) throws IOException {
          return read(protocol);
      }

    public DatastoreConfigAdapter() {
    }

    @Override
    public DatastoreConfig read(Protocol oprot) throws IOException {
      // A new Builder is used so that any field missing from the input keeps its default value.
      Builder builder = new Builder();
      oprot.readStructBegin();
      while (true) {
        // Field headers are read until a STOP marker; each non-stop field is consumed exactly once
        // before the next header.
        FieldMetadata schemeField = oprot.readFieldBegin();
        if (schemeField.typeId == TType.STOP) {
          break;
        }
        switch (schemeField.fieldId) {
          case 1: // CUSTOM_DATA_TYPES_CLEANUP_ANDROID
            // A field with id 1 but a non-LIST type is skipped, which leaves the list null.
            if (schemeField.typeId == TType.LIST) {
              {
                ListMetadata listMeta = oprot.readListBegin();
                // The list is presized to the declared element count, and exactly that many
                // elements are read.
                builder.customDataTypesCleanupAndroid = new ArrayList<DataTypeCleanupConfig>(listMeta.size);
                for (int i = 0; 
                     i < listMeta.size
                ; ++i)
                {
                  DataTypeCleanupConfig element;
                  // Each element is decoded by the nested struct adapter from the same protocol
                  // stream.
                  element = DataTypeCleanupConfig.ADAPTER.read(oprot);
                  builder.customDataTypesCleanupAndroid.add(element);
                }
                oprot.readListEnd();
              }
            } else { 
              SdkUtils.skipThriftField(oprot, schemeField.typeId);
            }
            break;
          case 2: // CUSTOM_DATA_TYPES_CLEANUP_IOS
            // Decoded the same way as field 1; a type mismatch again leaves the list null.
            if (schemeField.typeId == TType.LIST) {
              {
                ListMetadata listMeta = oprot.readListBegin();
                builder.customDataTypesCleanupIos = new ArrayList<DataTypeCleanupConfig>(listMeta.size);
                for (int i = 0; 
                     i < listMeta.size
                ; ++i)
                {
                  DataTypeCleanupConfig element;
                  element = DataTypeCleanupConfig.ADAPTER.read(oprot);
                  builder.customDataTypesCleanupIos.add(element);
                }
                oprot.readListEnd();
              }
            } else { 
              SdkUtils.skipThriftField(oprot, schemeField.typeId);
            }
            break;
          case 3: // MAX_DEFAULT_NON_TRIP_RETENTION_DAYS
            // Only an I16 value is accepted. Anything else is skipped, and the default of 3 stays
            // in place.
            if (schemeField.typeId == TType.I16) {
              builder.maxDefaultNonTripRetentionDays = oprot.readI16();
            } else {
              SdkUtils.skipThriftField(oprot, schemeField.typeId);
            }
            break;
          case 4: // MAX_DEFAULT_TRIP_DATA_RETENTION_HOURS
            // As with field 3, a type mismatch leaves the default of 30.
            if (schemeField.typeId == TType.I16) {
              builder.maxDefaultTripDataRetentionHours = oprot.readI16();
            } else {
              SdkUtils.skipThriftField(oprot, schemeField.typeId);
            }
            break;
          // Ids this struct does not know are skipped, so input carrying extra fields still
          // decodes.
          default:
            SdkUtils.skipThriftField(oprot, schemeField.typeId);
            break;
        }
        // readFieldEnd is called after every field, skipped ones included, so the protocol stays
        // in step.
        oprot.readFieldEnd();
      }
      oprot.readStructEnd();
      // Building directly from the builder gives the same result as builder.build().
      return new DatastoreConfig(builder);
    }

    @Override
    public void write(Protocol oprot, DatastoreConfig struct) throws IOException {
      oprot.writeStructBegin("DatastoreConfig"); // insert TStruct
      // A null list writes nothing. A non-null list, even an empty one, writes a field header and
      // a list of STRUCT elements sized by size().
      if (struct.customDataTypesCleanupAndroid != null) {
        oprot.writeFieldBegin("custom_data_types_cleanup_config_android", 1, TType.LIST);
        {
          oprot.writeListBegin(TType.STRUCT, struct.customDataTypesCleanupAndroid.size());
          for (DataTypeCleanupConfig config
               : struct.customDataTypesCleanupAndroid)
          {
            DataTypeCleanupConfig.ADAPTER.write(oprot, config);
          }
          oprot.writeListEnd();
        }
        oprot.writeFieldEnd();
      }
      if (struct.customDataTypesCleanupIos != null) {
        oprot.writeFieldBegin("custom_data_types_cleanup_config_ios", 2, TType.LIST);
        {
          oprot.writeListBegin(TType.STRUCT, struct.customDataTypesCleanupIos.size());
          for (DataTypeCleanupConfig config
               : struct.customDataTypesCleanupIos)
          {
            DataTypeCleanupConfig.ADAPTER.write(oprot, config);
          }
          oprot.writeListEnd();
        }
        oprot.writeFieldEnd();
      }
      // The retention values are written only when non-null; with the Builder defaults they are
      // normally present.
      if (struct.maxDefaultNonTripRetentionDays != null) {
        oprot.writeFieldBegin("max_default_non_trip_retention_days", 3, TType.I16);
        oprot.writeI16(struct.maxDefaultNonTripRetentionDays);
        oprot.writeFieldEnd();
      }
      if (struct.maxDefaultTripDataRetentionHours != null) {
        oprot.writeFieldBegin("max_default_trip_data_retention_hours", 4, TType.I16);
        oprot.writeI16(struct.maxDefaultTripDataRetentionHours);
        oprot.writeFieldEnd();
      }
      // The STOP marker written here is what ends the read loop on decode.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }
  }

    /**
     * Serialization is delegated to the shared adapter.
     */
    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }
}
