/*
 * Holds miscellaneous SDK switches as an immutable Thrift struct and converts it to and from the
 * Thrift wire protocol. Values are gathered in MiscSdkConfigBuilder, whose constructor supplies
 * defaults, and build freezes them into a MiscSdkConfig. The private adapter writes each non-null
 * field under a fixed field id from 1 to 8. It reads fields back by id and type and skips anything
 * it does not recognise. equals, hashCode and toString all cover the same eight fields.
 */
package app.detection;

import app.util.SdkUtils;
import com.gallevo.sdk.detection.LogLevel;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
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

public final class MiscSdkConfig implements Struct {

  /** Whether to stop significant location updates on teardown. */
  public final Boolean stopSignificantLocationUpdatesOnTeardown;

  /** Client log level. */
  public final LogLevel clientLogLevel;

  /** Additional data types to generate. */
  public final List<DataTypeStruct> additionalDataTypesToGenerate;

  /** Whether to collect motion data on iPad. */
  public final Boolean collectMotionDataOnIpad;

  /** Whether to enable a wake lock on Android. */
  public final Boolean enableWakeLockOnAndroid;

  /** Whether to compute the pgr distance. */
  public final Boolean computePgrDistance;

  /**
   * Whether GPS fetches switch to high-frequency points; DataPointFetcher reads it with null
   * treated as false.
   */
  public final Boolean enableHighFreqGpsAndroid;

  /** Whether to compute the mount fraction. */
  public final Boolean computeMountFraction;


  /**
   * Single shared adapter used by write and by any code decoding this struct from a Protocol.
   */
  public static final Adapter<MiscSdkConfig, MiscSdkConfigBuilder> ADAPTER = new MiscSdkConfigAdapter();

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public MiscSdkConfig(MiscSdkConfigBuilder builder) {
    this.stopSignificantLocationUpdatesOnTeardown = builder.stopSignificantLocationUpdatesOnTeardown;
    this.clientLogLevel = builder.clientLogLevel;
    // The list is wrapped in a read-only view, not copied, so later changes to the builder's list
    // show through this instance; null stays null.
    this.additionalDataTypesToGenerate = builder.additionalDataTypesToGenerate == null ? null
        : Collections.unmodifiableList(builder.additionalDataTypesToGenerate);
    this.collectMotionDataOnIpad = builder.collectMotionDataOnIpad;
    this.enableWakeLockOnAndroid = builder.enableWakeLockOnAndroid;
    this.computePgrDistance = builder.computePgrDistance;
    this.enableHighFreqGpsAndroid = builder.enableHighFreqGpsAndroid;
    this.computeMountFraction = builder.computeMountFraction;
  }

  @Override public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof MiscSdkConfig)) return false;
    MiscSdkConfig o = (MiscSdkConfig) other;
    // Each field matches when both sides are null or both are non-null and equal; null against a
    // value never matches.
    return ((this.stopSignificantLocationUpdatesOnTeardown == o.stopSignificantLocationUpdatesOnTeardown) || (this.stopSignificantLocationUpdatesOnTeardown != null && this.stopSignificantLocationUpdatesOnTeardown.equals(o.stopSignificantLocationUpdatesOnTeardown)))
        && ((this.clientLogLevel == o.clientLogLevel) || (this.clientLogLevel != null && this.clientLogLevel.equals(o.clientLogLevel)))
        && ((this.additionalDataTypesToGenerate == o.additionalDataTypesToGenerate) || (this.additionalDataTypesToGenerate != null && this.additionalDataTypesToGenerate.equals(o.additionalDataTypesToGenerate)))
        && ((this.collectMotionDataOnIpad == o.collectMotionDataOnIpad) || (this.collectMotionDataOnIpad != null && this.collectMotionDataOnIpad.equals(o.collectMotionDataOnIpad)))
        && ((this.enableWakeLockOnAndroid == o.enableWakeLockOnAndroid) || (this.enableWakeLockOnAndroid != null && this.enableWakeLockOnAndroid.equals(o.enableWakeLockOnAndroid)))
        && ((this.computePgrDistance == o.computePgrDistance) || (this.computePgrDistance != null && this.computePgrDistance.equals(o.computePgrDistance)))
        && ((this.enableHighFreqGpsAndroid == o.enableHighFreqGpsAndroid) || (this.enableHighFreqGpsAndroid != null && this.enableHighFreqGpsAndroid.equals(o.enableHighFreqGpsAndroid)))
        && ((this.computeMountFraction == o.computeMountFraction) || (this.computeMountFraction != null && this.computeMountFraction.equals(o.computeMountFraction)));
  }

  @Override public int hashCode() {
    // Starts from a fixed seed, then for each field in declaration order XORs in its hash (0 for
    // null) and multiplies by a constant, letting int overflow wrap. It uses the same fields and
    // null handling as equals, so equal configs hash alike.
    int hash = 16777619;
    hash ^= (stopSignificantLocationUpdatesOnTeardown == null) ? 0 : this.stopSignificantLocationUpdatesOnTeardown.hashCode();
    hash *= 0x811c9dc5;
    hash ^= (clientLogLevel == null) ? 0 : this.clientLogLevel.hashCode();
    hash *= 0x811c9dc5;
    hash ^= (additionalDataTypesToGenerate == null) ? 0 : this.additionalDataTypesToGenerate.hashCode();
    hash *= 0x811c9dc5;
    hash ^= (collectMotionDataOnIpad == null) ? 0 : this.collectMotionDataOnIpad.hashCode();
    hash *= 0x811c9dc5;
    hash ^= (enableWakeLockOnAndroid == null) ? 0 : this.enableWakeLockOnAndroid.hashCode();
    hash *= 0x811c9dc5;
    hash ^= (computePgrDistance == null) ? 0 : this.computePgrDistance.hashCode();
    hash *= 0x811c9dc5;
    hash ^= (enableHighFreqGpsAndroid == null) ? 0 : this.enableHighFreqGpsAndroid.hashCode();
    hash *= 0x811c9dc5;
    hash ^= (computeMountFraction == null) ? 0 : this.computeMountFraction.hashCode();
    hash *= 0x811c9dc5;
    return hash;
  }

  @Override public String toString() {
    StringBuilder builder = new StringBuilder();
    // Labels use the snake_case wire names, so output reads like
    // "MiscSdkConfig{stop_significant_location_updates_on_teardown=true, ...,
    // additional_data_types_to_generate=null, ...}".
    builder.append("MiscSdkConfig{");
    builder.append("stop_significant_location_updates_on_teardown=");
    builder.append(this.stopSignificantLocationUpdatesOnTeardown);
    builder.append(", ");
    builder.append("client_log_level=");
    builder.append(this.clientLogLevel);
    builder.append(", ");
    builder.append("additional_data_types_to_generate=");
    builder.append(this.additionalDataTypesToGenerate);
    builder.append(", ");
    builder.append("collect_motion_data_on_ipad=");
    builder.append(this.collectMotionDataOnIpad);
    builder.append(", ");
    builder.append("enable_wake_lock_on_android=");
    builder.append(this.enableWakeLockOnAndroid);
    builder.append(", ");
    builder.append("compute_pgr_distance=");
    builder.append(this.computePgrDistance);
    builder.append(", ");
    builder.append("enable_high_freq_gps_android=");
    builder.append(this.enableHighFreqGpsAndroid);
    builder.append(", ");
    builder.append("compute_mount_fraction=");
    builder.append(this.computeMountFraction);
    builder.append("}");
    return builder.toString();
  }

  // Field type codes: 0 ends the struct, 2 bool, 8 i32, 12 struct, 15 list.
  private static final class MiscSdkConfigAdapter
      implements Adapter<MiscSdkConfig, MiscSdkConfigBuilder> {

    public MiscSdkConfigAdapter() {
    }

    @Override
    public void write(Protocol writer, MiscSdkConfig value) throws IOException {
      writer.writeStructBegin("MiscSdkConfig");

      // Only non-null fields are written; a reader then keeps the builder defaults for any field
      // that is absent.
      if (value.stopSignificantLocationUpdatesOnTeardown != null) {
        // Field ids here must match the cases in read, or the value will be skipped on decode and
        // the default used instead.
        writer.writeFieldBegin("stop_significant_location_updates_on_teardown", 1, (byte) 2);
        SdkUtils.writeBooleanValue(value.stopSignificantLocationUpdatesOnTeardown, writer);
      }
      if (value.clientLogLevel != null) {
        writer.writeFieldBegin("client_log_level", 2, (byte) 8);
        // The enum travels as its numeric value and is mapped back with LogLevel.findByValue on
        // read.
        writer.writeI32(value.clientLogLevel.value);
        writer.writeFieldEnd();
      }
      if (value.additionalDataTypesToGenerate != null) {
        writer.writeFieldBegin("additional_data_types_to_generate", 3, (byte) 15);
        // The list header carries the element type and count, and then each element is written by
        // DataTypeStruct's own adapter.
        writer.writeListBegin((byte) 12, value.additionalDataTypesToGenerate.size());
        for (DataTypeStruct item:value.additionalDataTypesToGenerate) {
          DataTypeStruct.ADAPTER.write(writer, item);
        }
        writer.writeListEnd();
        writer.writeFieldEnd();
      }
      if (value.collectMotionDataOnIpad != null) {
        writer.writeFieldBegin("collect_motion_data_on_ipad", 4, (byte) 2);
        SdkUtils.writeBooleanValue(value.collectMotionDataOnIpad, writer);
      }
      if (value.enableWakeLockOnAndroid != null) {
        writer.writeFieldBegin("enable_wake_lock_on_android", 5, (byte) 2);
        SdkUtils.writeBooleanValue(value.enableWakeLockOnAndroid, writer);
      }
      if (value.computePgrDistance != null) {
        writer.writeFieldBegin("compute_pgr_distance", 6, (byte) 2);
        SdkUtils.writeBooleanValue(value.computePgrDistance, writer);
      }
      if (value.enableHighFreqGpsAndroid != null) {
        writer.writeFieldBegin("enable_high_freq_gps_android", 7, (byte) 2);
        SdkUtils.writeBooleanValue(value.enableHighFreqGpsAndroid, writer);
      }
      if (value.computeMountFraction != null) {
        writer.writeFieldBegin("compute_mount_fraction", 8, (byte) 2);
        SdkUtils.writeBooleanValue(value.computeMountFraction, writer);
      }
      // The stop marker ends the field sequence; the read loop exits when it sees it.
      writer.writeFieldStop();
      writer.writeStructEnd();
    }

    @Override
    public MiscSdkConfig read(Protocol reader, MiscSdkConfigBuilder builder) throws IOException {
      // Delegates to read(reader), which decodes into a fresh builder, so the builder passed in is
      // not filled.
      return read(reader);
    }

    @Override
    public MiscSdkConfig read(Protocol reader)
        throws IOException {
      // A new builder starts with the defaults, so a field missing from the input keeps its
      // default rather than null. For example, no field 7 leaves enableHighFreqGpsAndroid false.
      MiscSdkConfigBuilder builder = new MiscSdkConfigBuilder();
      reader.readStructBegin();
      for (;;) {
        FieldMetadata header = reader.readFieldBegin();
        // The stop field has no body and no field end, so the loop leaves before readFieldEnd.
        if (header.typeId == 0) {
          break;
        }

        switch (header.fieldId) {
          case 1:
            // A known id with an unexpected type is skipped and the default stays: id 1 arriving
            // as an i32 leaves the teardown flag at true.
            if (header.typeId == 2) {
              builder.stopSignificantLocationUpdatesOnTeardown = reader.readBool();
              break;
            }
            SdkUtils.skipThriftField(reader, header.typeId);
            break;
          case 2:
            if (header.typeId == 8) {
              builder.clientLogLevel = LogLevel.findByValue(reader.readI32());
              break;
            }
            SdkUtils.skipThriftField(reader, header.typeId);
            break;
          case 3:
            if (header.typeId == 15) {
              final ListMetadata listHeader = reader.readListBegin();
              // Capacity comes from the size in the list header, and exactly that many elements
              // are read before readListEnd.
              final List<DataTypeStruct> additionalDataTypesToGenerate = new ArrayList<>(listHeader.size);
              for (int i = 0; i < listHeader.size; i++) {
                additionalDataTypesToGenerate.add(DataTypeStruct.ADAPTER.read(reader));
              }
              reader.readListEnd();
              // The decoded list replaces the builder's value wholesale; an empty list on the wire
              // gives an empty list, not null.
              builder.additionalDataTypesToGenerate = additionalDataTypesToGenerate;
              break;
            }
            SdkUtils.skipThriftField(reader, header.typeId);
            break;
          case 4:
            if (header.typeId == 2) {
              builder.collectMotionDataOnIpad = reader.readBool();
              break;
            }
            SdkUtils.skipThriftField(reader, header.typeId);
            break;
          case 5:
            if (header.typeId == 2) {
              builder.enableWakeLockOnAndroid = reader.readBool();
              break;
            }
            SdkUtils.skipThriftField(reader, header.typeId);
            break;
          case 6:
            if (header.typeId == 2) {
              builder.computePgrDistance = reader.readBool();
              break;
            }
            SdkUtils.skipThriftField(reader, header.typeId);
            break;
          case 7:
            if (header.typeId == 2) {
              builder.enableHighFreqGpsAndroid = reader.readBool();
              break;
            }
            SdkUtils.skipThriftField(reader, header.typeId);
            break;
          case 8:
            if (header.typeId == 2) {
              builder.computeMountFraction = reader.readBool();
              break;
            }
            SdkUtils.skipThriftField(reader, header.typeId);
            break;
          // Ids outside 1 to 8 are skipped, so input carrying extra fields still decodes.
          default:
            SdkUtils.skipThriftField(reader, header.typeId);
        }

        // Each field, whether recognised or skipped, is closed before the next header is read.
        reader.readFieldEnd();
      }
      reader.readStructEnd();
      return builder.build();
    }

  }

  /**
   * Mutable holder with public fields, which the adapter or other callers set directly before
   * build.
   */
  public static final class MiscSdkConfigBuilder implements StructBuilder<MiscSdkConfig> {
    public Boolean stopSignificantLocationUpdatesOnTeardown;

    public LogLevel clientLogLevel;

    public List<DataTypeStruct> additionalDataTypesToGenerate;

    public Boolean collectMotionDataOnIpad;

    public Boolean enableWakeLockOnAndroid;

    public Boolean computePgrDistance;

    public Boolean enableHighFreqGpsAndroid;

    public Boolean computeMountFraction;

    /**
     * Defaults: stopping updates on teardown and iPad motion collection on, log level Info, the
     * other switches off, and the data-type list left null.
     */
    public MiscSdkConfigBuilder() {
      this.stopSignificantLocationUpdatesOnTeardown = true;
      this.clientLogLevel = LogLevel.Info;
      this.collectMotionDataOnIpad = true;
      this.enableWakeLockOnAndroid = false;
      this.computePgrDistance = false;
      this.enableHighFreqGpsAndroid = false;
      this.computeMountFraction = false;
    }

    /**
     * May be called repeatedly; each call yields a new MiscSdkConfig from the builder's current
     * values.
     */
    public MiscSdkConfig build() {
      return new MiscSdkConfig(this);
    }

    @Override
    public void reset() {
      // Values come from a freshly constructed builder, so the constructor is the one place
      // defaults are defined; the list goes back to null.
      MiscSdkConfigBuilder defaults = new MiscSdkConfigBuilder();
      this.stopSignificantLocationUpdatesOnTeardown = defaults.stopSignificantLocationUpdatesOnTeardown;
      this.clientLogLevel = defaults.clientLogLevel;
      this.additionalDataTypesToGenerate = defaults.additionalDataTypesToGenerate;
      this.collectMotionDataOnIpad = defaults.collectMotionDataOnIpad;
      this.enableWakeLockOnAndroid = defaults.enableWakeLockOnAndroid;
      this.computePgrDistance = defaults.computePgrDistance;
      this.enableHighFreqGpsAndroid = defaults.enableHighFreqGpsAndroid;
      this.computeMountFraction = defaults.computeMountFraction;
    }
  }
}
