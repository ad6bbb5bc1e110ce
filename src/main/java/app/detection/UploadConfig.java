package app.detection;

import app.util.SdkUtils;
import com.gallevo.sdk.detection.EventType;
import com.gallevo.sdk.detection.UploadPolicy;
import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.protocol.MapMetadata;
import com.microsoft.thrifty.protocol.Protocol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Upload section of the SDK config: which data types go up, how they are batched, and the debug
 * and event data upload rules. Every field is optional; an absent field stays null.
 */
public final class UploadConfig implements Struct {
  public static final Adapter<UploadConfig, Builder> ADAPTER = new UploadConfigAdapter();

  public final List<EventType> eventTypes;
  public final Boolean batchUploads;
  public final Integer maxBatchSize;
  public final Boolean compress;
  public final Boolean encrypt;
  public final Boolean resumable;
  public final Map<EventType, UploadPolicy> policyByType;
  public final List<DataTypeUploadConfig> dataTypeUploads;
  public final Boolean uploadDebugData;
  public final List<DebugDataTypeUploadConfig> debugDataTypeUploads;
  public final EventDataUploadConfig eventDataUpload;
  public final Boolean summaryOnly;

  public UploadConfig(Builder builder) {
    this.eventTypes = builder.eventTypes;
    this.batchUploads = builder.batchUploads;
    this.maxBatchSize = builder.maxBatchSize;
    this.compress = builder.compress;
    this.encrypt = builder.encrypt;
    this.resumable = builder.resumable;
    this.policyByType = builder.policyByType;
    this.dataTypeUploads = builder.dataTypeUploads;
    this.uploadDebugData = builder.uploadDebugData;
    this.debugDataTypeUploads = builder.debugDataTypeUploads;
    this.eventDataUpload = builder.eventDataUpload;
    this.summaryOnly = builder.summaryOnly;
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public String toString() {
    return "UploadConfig{eventTypes=" + eventTypes + ", batchUploads=" + batchUploads
        + ", maxBatchSize=" + maxBatchSize + ", compress=" + compress + ", encrypt=" + encrypt
        + ", resumable=" + resumable + ", policyByType=" + policyByType
        + ", dataTypeUploads=" + dataTypeUploads + ", uploadDebugData=" + uploadDebugData
        + ", debugDataTypeUploads=" + debugDataTypeUploads + ", eventDataUpload=" + eventDataUpload
        + ", summaryOnly=" + summaryOnly + "}";
  }

  public static final class Builder implements StructBuilder<UploadConfig> {
    public List<EventType> eventTypes;
    public Boolean batchUploads;
    public Integer maxBatchSize;
    public Boolean compress;
    public Boolean encrypt;
    public Boolean resumable;
    public Map<EventType, UploadPolicy> policyByType;
    public List<DataTypeUploadConfig> dataTypeUploads;
    public Boolean uploadDebugData;
    public List<DebugDataTypeUploadConfig> debugDataTypeUploads;
    public EventDataUploadConfig eventDataUpload;
    public Boolean summaryOnly;

    @Override
    public UploadConfig build() {
      return new UploadConfig(this);
    }

    @Override
    public void reset() {
      eventTypes = null;
      batchUploads = null;
      maxBatchSize = null;
      compress = null;
      encrypt = null;
      resumable = null;
      policyByType = null;
      dataTypeUploads = null;
      uploadDebugData = null;
      debugDataTypeUploads = null;
      eventDataUpload = null;
      summaryOnly = null;
    }
  }

  private static final class UploadConfigAdapter implements Adapter<UploadConfig, Builder> {
    // Field type ids: 2 = bool, 8 = i32, 12 = struct, 13 = map, 15 = list.
    @Override
    public UploadConfig read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    @Override
    public UploadConfig read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == 0) {
          protocol.readStructEnd();
          return builder.build();
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == 15) {
              ListMetadata list = protocol.readListBegin();
              List<EventType> types = new ArrayList<>(list.size);
              for (int i = 0; i < list.size; i++) {
                // Values this SDK does not know are dropped.
                EventType type = EventType.findByValue(protocol.readI32());
                if (type != null) {
                  types.add(type);
                }
              }
              protocol.readListEnd();
              builder.eventTypes = types;
            } else {
              SdkUtils.skipThriftField(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == 2) {
              builder.batchUploads = protocol.readBool();
            } else {
              SdkUtils.skipThriftField(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == 8) {
              builder.maxBatchSize = protocol.readI32();
            } else {
              SdkUtils.skipThriftField(protocol, field.typeId);
            }
            break;
          case 4:
            if (field.typeId == 2) {
              builder.compress = protocol.readBool();
            } else {
              SdkUtils.skipThriftField(protocol, field.typeId);
            }
            break;
          case 5:
            if (field.typeId == 2) {
              builder.encrypt = protocol.readBool();
            } else {
              SdkUtils.skipThriftField(protocol, field.typeId);
            }
            break;
          case 6:
            if (field.typeId == 2) {
              builder.resumable = protocol.readBool();
            } else {
              SdkUtils.skipThriftField(protocol, field.typeId);
            }
            break;
          case 7:
            if (field.typeId == 13) {
              MapMetadata map = protocol.readMapBegin();
              Map<EventType, UploadPolicy> policies = new HashMap<>();
              for (int i = 0; i < map.size; i++) {
                EventType type = EventType.findByValue(protocol.readI32());
                UploadPolicy policy = UploadPolicy.findByValue(protocol.readI32());
                if (type != null && policy != null) {
                  policies.put(type, policy);
                }
              }
              protocol.readMapEnd();
              builder.policyByType = policies;
            } else {
              SdkUtils.skipThriftField(protocol, field.typeId);
            }
            break;
          case 8:
            if (field.typeId == 15) {
              ListMetadata list = protocol.readListBegin();
              List<DataTypeUploadConfig> uploads = new ArrayList<>(list.size);
              for (int i = 0; i < list.size; i++) {
                uploads.add(DataTypeUploadConfig.SERIALIZER.read(protocol));
              }
              protocol.readListEnd();
              builder.dataTypeUploads = uploads;
            } else {
              SdkUtils.skipThriftField(protocol, field.typeId);
            }
            break;
          case 9:
            if (field.typeId == 2) {
              builder.uploadDebugData = protocol.readBool();
            } else {
              SdkUtils.skipThriftField(protocol, field.typeId);
            }
            break;
          case 10:
            if (field.typeId == 15) {
              ListMetadata list = protocol.readListBegin();
              List<DebugDataTypeUploadConfig> uploads = new ArrayList<>(list.size);
              for (int i = 0; i < list.size; i++) {
                uploads.add(DebugDataTypeUploadConfig.ADAPTER.read(protocol));
              }
              protocol.readListEnd();
              builder.debugDataTypeUploads = uploads;
            } else {
              SdkUtils.skipThriftField(protocol, field.typeId);
            }
            break;
          case 11:
            if (field.typeId == 12) {
              builder.eventDataUpload = EventDataUploadConfig.ADAPTER.read(protocol);
            } else {
              SdkUtils.skipThriftField(protocol, field.typeId);
            }
            break;
          case 12:
            if (field.typeId == 2) {
              builder.summaryOnly = protocol.readBool();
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
    public void write(Protocol protocol, UploadConfig struct) throws IOException {
      protocol.writeStructBegin("UploadConfig");
      if (struct.eventTypes != null) {
        protocol.writeFieldBegin("event_types", 1, (byte) 15);
        protocol.writeListBegin((byte) 8, struct.eventTypes.size());
        for (EventType type : struct.eventTypes) {
          protocol.writeI32(type.value);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      writeBool(protocol, "batch_uploads", 2, struct.batchUploads);
      if (struct.maxBatchSize != null) {
        protocol.writeFieldBegin("max_batch_size", 3, (byte) 8);
        protocol.writeI32(struct.maxBatchSize);
        protocol.writeFieldEnd();
      }
      writeBool(protocol, "compress", 4, struct.compress);
      writeBool(protocol, "encrypt", 5, struct.encrypt);
      writeBool(protocol, "resumable", 6, struct.resumable);
      if (struct.policyByType != null) {
        protocol.writeFieldBegin("policy_by_type", 7, (byte) 13);
        protocol.writeMapBegin((byte) 8, (byte) 8, struct.policyByType.size());
        for (Map.Entry<EventType, UploadPolicy> entry : struct.policyByType.entrySet()) {
          protocol.writeI32(entry.getKey().value);
          protocol.writeI32(entry.getValue().value);
        }
        protocol.writeMapEnd();
        protocol.writeFieldEnd();
      }
      if (struct.dataTypeUploads != null) {
        protocol.writeFieldBegin("data_type_uploads", 8, (byte) 15);
        protocol.writeListBegin((byte) 12, struct.dataTypeUploads.size());
        for (DataTypeUploadConfig upload : struct.dataTypeUploads) {
          DataTypeUploadConfig.SERIALIZER.write(protocol, upload);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      writeBool(protocol, "upload_debug_data", 9, struct.uploadDebugData);
      if (struct.debugDataTypeUploads != null) {
        protocol.writeFieldBegin("debug_data_type_uploads", 10, (byte) 15);
        protocol.writeListBegin((byte) 12, struct.debugDataTypeUploads.size());
        for (DebugDataTypeUploadConfig upload : struct.debugDataTypeUploads) {
          DebugDataTypeUploadConfig.ADAPTER.write(protocol, upload);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      if (struct.eventDataUpload != null) {
        protocol.writeFieldBegin("event_data_upload", 11, (byte) 12);
        EventDataUploadConfig.ADAPTER.write(protocol, struct.eventDataUpload);
        protocol.writeFieldEnd();
      }
      writeBool(protocol, "summary_only", 12, struct.summaryOnly);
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
