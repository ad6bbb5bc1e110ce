/*
 * Holds one SDK configuration record, nine nullable final fields taken from a Builder, and moves
 * it to and from a Thrift Protocol through the shared ADAPTER. Reading fills a fresh Builder field
 * by field until the stop marker, then builds the record. Writing emits only the non-null fields
 * under ids 1 to 9, each with a fixed type byte, then the stop marker. equals and hashCode do not
 * call the nested config types' own methods. They reach into those types and compare or hash the
 * same listed nested fields inline, so the two stay consistent with each other.
 */
package app.detection;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import app.util.SdkUtils;
import com.gallevo.sdk.detection.ConditionMode;
import com.gallevo.sdk.detection.DetectionMode;
import com.gallevo.sdk.detection.LogLevel;
import com.gallevo.sdk.detection.RecognitionMode;
import com.gallevo.sdk.detection.UploadPolicy;

import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.util.List;
import java.util.Map;

/**
 * Every field may be null, and null stands for "absent on the wire": write skips it, and read
 * leaves it null when the stream lacks it.
 */
public final class SdkConfig implements Struct {
   /**
    * The adapter has no fields of its own, so this one static instance can serve every read and
    * write call. It is also what the instance method write(Protocol) uses.
    */
   public static final Adapter<SdkConfig, Builder> ADAPTER = new SdkConfig.SdkConfigAdapter();
   /**
    * sdkKey and experimentId travel as Thrift strings (type 11, ids 1 and 6). The five config
    * fields and the two trailing ones travel as nested structs (type 12).
    */
   public final String sdkKey;
   public final TripConfig tripDetection;
   public final EventDetectionSdkConfig eventDetection;
   public final UploadConfig upload;
   public final MiscSdkConfig misc;
   public final String experimentId;
   /**
    * Kept boxed so that "not set" (null) differs from 0. It is written as an i32 (type 8, id 7)
    * only when non-null.
    */
   public final Integer schemaVersion;
   public final SdkLogConfig sdkLogConfig;
   public final DatastoreConfig datastoreConfig;

   /**
    * Copies the Builder's nine references as they stand at this moment. Later assignments to the
    * Builder do not reach this object, but nested config objects are shared, not cloned.
    */
   public SdkConfig(SdkConfig.Builder builder) {
      this.sdkKey = builder.sdkKey;
      this.tripDetection = builder.tripDetection;
      this.eventDetection = builder.eventDetection;
      this.upload = builder.upload;
      this.misc = builder.misc;
      this.experimentId = builder.experimentId;
      this.schemaVersion = builder.schemaVersion;
      this.sdkLogConfig = builder.sdkLogConfig;
      this.datastoreConfig = builder.datastoreConfig;
   }

   /**
    * Compares all nine top-level fields in declaration order and stops at the first mismatch.
    * Nested config types are opened and their fields compared one by one here. Only the nested
    * fields named below take part, so a field added to one of those types is ignored by this
    * method (and by hashCode) unless it is added here too.
    */
   @Override
   public boolean equals(Object other) {
      if(other == this) {
         return true;
      } else if(other == null) {
         return false;
      } else if(!(other instanceof SdkConfig)) {
         return false;
      } else {
         boolean result;
         // Two labelled blocks replace early returns. "break different" jumps to the false result
         // after the inner block, "break same" jumps to the true result after the outer block, and
         // falling through every check reaches the true return at the end of the inner block.
         same: {
            different: {
               SdkConfig that = (SdkConfig)other;
               String key = this.sdkKey;
               String otherKey = that.sdkKey;
               // Null handling used for every leaf field below. If both values are the same
               // reference (both null included), the check passes. If only this side is null, they
               // differ. Otherwise equals decides, and it returns false for a null other side, so
               // "a" against null differs and null against "a" differs.
               if(key != otherKey) {
                  if(key == null) {
                     break different;
                  }

                  if(!key.equals(otherKey)) {
                     break different;
                  }
               }

               // Nested structs are compared by identity first. The same object, or both null,
               // means equal without looking inside. This side being null while the other is not
               // means different.
               TripConfig trip = this.tripDetection;
               TripConfig otherTrip = that.tripDetection;
               if(trip != otherTrip) {
                  if(trip == null) {
                     break different;
                  }

                  if(trip != otherTrip) {
                     // Reaching here, this side's TripConfig is non-null and a different object,
                     // so a null on the other side is the only way left to differ before the field
                     // checks.
                     if(otherTrip == null) {
                        break different;
                     }

                     Boolean flag = trip.enabled;
                     Boolean otherFlag = otherTrip.enabled;
                     // Boolean flags use the same leaf rule. A null flag never equals a flag set
                     // to false, so "unset" and "off" count as different configurations.
                     if(flag != otherFlag) {
                        if(flag == null) {
                           break different;
                        }

                        if(!flag.equals(otherFlag)) {
                           break different;
                        }
                     }

                     flag = trip.autoStart;
                     otherFlag = otherTrip.autoStart;
                     if(flag != otherFlag) {
                        if(flag == null) {
                           break different;
                        }

                        if(!flag.equals(otherFlag)) {
                           break different;
                        }
                     }

                     flag = trip.allowBackground;
                     otherFlag = otherTrip.allowBackground;
                     if(flag != otherFlag) {
                        if(flag == null) {
                           break different;
                        }

                        if(!flag.equals(otherFlag)) {
                           break different;
                        }
                     }

                     // != on two Integer objects compares references. Two separately boxed equal
                     // values outside the small-value cache can be distinct objects, so equals
                     // makes the final decision.
                     Integer maxTrips = trip.maxTrips;
                     Integer otherMaxTrips = otherTrip.maxTrips;
                     if(maxTrips != otherMaxTrips) {
                        if(maxTrips == null) {
                           break different;
                        }

                        if(!maxTrips.equals(otherMaxTrips)) {
                           break different;
                        }
                     }

                     // Enum values are singletons, so here identity and equals agree. The equals
                     // call only runs when the references differ, and then it returns false.
                     DetectionMode detectionMode = trip.detectionMode;
                     DetectionMode otherDetectionMode = otherTrip.detectionMode;
                     if(detectionMode != otherDetectionMode) {
                        if(detectionMode == null) {
                           break different;
                        }

                        if(!detectionMode.equals(otherDetectionMode)) {
                           break different;
                        }
                     }

                     RecognitionMode recognitionMode = trip.recognitionMode;
                     RecognitionMode otherRecognitionMode = otherTrip.recognitionMode;
                     if(recognitionMode != otherRecognitionMode) {
                        if(recognitionMode == null) {
                           break different;
                        }

                        if(!recognitionMode.equals(otherRecognitionMode)) {
                           break different;
                        }
                     }

                     recognitionMode = trip.fallbackRecognitionMode;
                     otherRecognitionMode = otherTrip.fallbackRecognitionMode;
                     if(recognitionMode != otherRecognitionMode) {
                        if(recognitionMode == null) {
                           break different;
                        }

                        if(!recognitionMode.equals(otherRecognitionMode)) {
                           break different;
                        }
                     }

                     // DvpConfig is a struct nested two levels deep. It gets the same
                     // identity-then-null-then-fields treatment, and only its two flags are
                     // compared.
                     DvpConfig dvp = trip.dvpConfig;
                     DvpConfig otherDvp = otherTrip.dvpConfig;
                     if(dvp != otherDvp) {
                        if(dvp == null) {
                           break different;
                        }

                        if(dvp != otherDvp) {
                           if(otherDvp == null) {
                              break different;
                           }

                           flag = dvp.enableFeatureGeneration;
                           otherFlag = otherDvp.enableFeatureGeneration;
                           if(flag != otherFlag) {
                              if(flag == null) {
                                 break different;
                              }

                              if(!flag.equals(otherFlag)) {
                                 break different;
                              }
                           }

                           flag = dvp.isProd;
                           otherFlag = otherDvp.isProd;
                           if(flag != otherFlag) {
                              if(flag == null) {
                                 break different;
                              }

                              if(!flag.equals(otherFlag)) {
                                 break different;
                              }
                           }
                        }
                     }
                  }
               }

               // Same pattern for the event detection block. A null block on one side and a
               // present block with all-null fields on the other are treated as different.
               EventDetectionSdkConfig events = this.eventDetection;
               EventDetectionSdkConfig otherEvents = that.eventDetection;
               if(events != otherEvents) {
                  if(events == null) {
                     break different;
                  }

                  if(events != otherEvents) {
                     if(otherEvents == null) {
                        break different;
                     }

                     // Map equality ignores entry order. Two maps with the same key/value pairs
                     // compare equal however they were filled, and each value's own equals decides
                     // matches.
                     Map enabledEvents = events.enabledEvents;
                     Map otherEnabledEvents = otherEvents.enabledEvents;
                     if(enabledEvents != otherEnabledEvents) {
                        if(enabledEvents == null) {
                           break different;
                        }

                        if(!enabledEvents.equals(otherEnabledEvents)) {
                           break different;
                        }
                     }

                     // List equality is order-sensitive. [A, B] and [B, A] make the configurations
                     // differ, so reordering a list counts as a configuration change.
                     List eventTypes = events.enabledEventTypes;
                     List otherEventTypes = otherEvents.enabledEventTypes;
                     if(eventTypes != otherEventTypes) {
                        if(eventTypes == null) {
                           break different;
                        }

                        if(!eventTypes.equals(otherEventTypes)) {
                           break different;
                        }
                     }

                     // Only the two accident flags are compared. An AccidentConfig that is present
                     // on both sides with both flags null compares equal.
                     AccidentConfig accident = events.accidentConfig;
                     AccidentConfig otherAccident = otherEvents.accidentConfig;
                     if(accident != otherAccident) {
                        if(accident == null) {
                           break different;
                        }

                        if(accident != otherAccident) {
                           if(otherAccident == null) {
                              break different;
                           }

                           Boolean accidentFlag = accident.saveNearAccident;
                           Boolean otherAccidentFlag = otherAccident.saveNearAccident;
                           if(accidentFlag != otherAccidentFlag) {
                              if(accidentFlag == null) {
                                 break different;
                              }

                              if(!accidentFlag.equals(otherAccidentFlag)) {
                                 break different;
                              }
                           }

                           accidentFlag = accident.uploadRawDataOnHighImpulseNearAccident;
                           otherAccidentFlag = otherAccident.uploadRawDataOnHighImpulseNearAccident;
                           if(accidentFlag != otherAccidentFlag) {
                              if(accidentFlag == null) {
                                 break different;
                              }

                              if(!accidentFlag.equals(otherAccidentFlag)) {
                                 break different;
                              }
                           }
                        }
                     }

                     // SpeedingConfig contributes a single flag to the comparison.
                     SpeedingConfig speeding = events.speedingConfig;
                     SpeedingConfig otherSpeeding = otherEvents.speedingConfig;
                     if(speeding != otherSpeeding) {
                        if(speeding == null) {
                           break different;
                        }

                        if(speeding != otherSpeeding) {
                           if(otherSpeeding == null) {
                              break different;
                           }

                           Boolean speedLimit = speeding.usePostedSpeedLimit;
                           Boolean otherSpeedLimit = otherSpeeding.usePostedSpeedLimit;
                           if(speedLimit != otherSpeedLimit) {
                              if(speedLimit == null) {
                                 break different;
                              }

                              if(!speedLimit.equals(otherSpeedLimit)) {
                                 break different;
                              }
                           }
                        }
                     }

                     // The null checks here are flattened into one level, unlike the other nested
                     // blocks, but they reach the same outcomes: identity, then this-side null,
                     // then other-side null, then the two detector maps.
                     V3Config v3 = events.v3Config;
                     V3Config otherV3 = otherEvents.v3Config;
                     if(v3 != otherV3) {
                        if(v3 == null) {
                           break different;
                        }

                        if(otherV3 == null) {
                           break different;
                        }

                        Map detectorMap = v3.enabledDetectorsMap;
                        Map otherDetectorMap = otherV3.enabledDetectorsMap;
                        if(detectorMap != otherDetectorMap) {
                           if(detectorMap == null) {
                              break different;
                           }

                           if(!detectorMap.equals(otherDetectorMap)) {
                              break different;
                           }
                        }

                        detectorMap = v3.accidentConfigMap;
                        otherDetectorMap = otherV3.accidentConfigMap;
                        if(detectorMap != otherDetectorMap) {
                           if(detectorMap == null) {
                              break different;
                           }

                           if(!detectorMap.equals(otherDetectorMap)) {
                              break different;
                           }
                        }
                     }
                  }
               }

               // The upload block has the most fields. It mixes lists, flags, a boxed batch size,
               // a policy map and one more nested struct, all compared with the leaf rule.
               UploadConfig upload = this.upload;
               UploadConfig otherUpload = that.upload;
               if(upload != otherUpload) {
                  if(upload == null) {
                     break different;
                  }

                  if(upload != otherUpload) {
                     if(otherUpload == null) {
                        break different;
                     }

                     List uploadEventTypes = upload.eventTypes;
                     List otherUploadEventTypes = otherUpload.eventTypes;
                     if(uploadEventTypes != otherUploadEventTypes) {
                        if(uploadEventTypes == null) {
                           break different;
                        }

                        if(!uploadEventTypes.equals(otherUploadEventTypes)) {
                           break different;
                        }
                     }

                     Boolean uploadFlag = upload.batchUploads;
                     Boolean otherUploadFlag = otherUpload.batchUploads;
                     if(uploadFlag != otherUploadFlag) {
                        if(uploadFlag == null) {
                           break different;
                        }

                        if(!uploadFlag.equals(otherUploadFlag)) {
                           break different;
                        }
                     }

                     // Same boxed-Integer reasoning as maxTrips: equals, not !=, settles equality.
                     Integer maxBatchSize = upload.maxBatchSize;
                     Integer otherMaxBatchSize = otherUpload.maxBatchSize;
                     if(maxBatchSize != otherMaxBatchSize) {
                        if(maxBatchSize == null) {
                           break different;
                        }

                        if(!maxBatchSize.equals(otherMaxBatchSize)) {
                           break different;
                        }
                     }

                     uploadFlag = upload.compress;
                     otherUploadFlag = otherUpload.compress;
                     if(uploadFlag != otherUploadFlag) {
                        if(uploadFlag == null) {
                           break different;
                        }

                        if(!uploadFlag.equals(otherUploadFlag)) {
                           break different;
                        }
                     }

                     uploadFlag = upload.encrypt;
                     otherUploadFlag = otherUpload.encrypt;
                     if(uploadFlag != otherUploadFlag) {
                        if(uploadFlag == null) {
                           break different;
                        }

                        if(!uploadFlag.equals(otherUploadFlag)) {
                           break different;
                        }
                     }

                     uploadFlag = upload.resumable;
                     otherUploadFlag = otherUpload.resumable;
                     if(uploadFlag != otherUploadFlag) {
                        if(uploadFlag == null) {
                           break different;
                        }

                        if(!uploadFlag.equals(otherUploadFlag)) {
                           break different;
                        }
                     }

                     // policyByType is a Map, so entry order is ignored. dataTypeUploads and
                     // debugDataTypeUploads just below are Lists, where order matters.
                     Map policyByType = upload.policyByType;
                     Map otherPolicyByType = otherUpload.policyByType;
                     if(policyByType != otherPolicyByType) {
                        if(policyByType == null) {
                           break different;
                        }

                        if(!policyByType.equals(otherPolicyByType)) {
                           break different;
                        }
                     }

                     List dataTypeUploads = upload.dataTypeUploads;
                     List otherDataTypeUploads = otherUpload.dataTypeUploads;
                     if(dataTypeUploads != otherDataTypeUploads) {
                        if(dataTypeUploads == null) {
                           break different;
                        }

                        if(!dataTypeUploads.equals(otherDataTypeUploads)) {
                           break different;
                        }
                     }

                     Boolean debugData = upload.uploadDebugData;
                     Boolean otherDebugData = otherUpload.uploadDebugData;
                     if(debugData != otherDebugData) {
                        if(debugData == null) {
                           break different;
                        }

                        if(!debugData.equals(otherDebugData)) {
                           break different;
                        }
                     }

                     List debugDataTypeUploads = upload.debugDataTypeUploads;
                     List otherDebugDataTypeUploads = otherUpload.debugDataTypeUploads;
                     if(debugDataTypeUploads != otherDebugDataTypeUploads) {
                        if(debugDataTypeUploads == null) {
                           break different;
                        }

                        if(!debugDataTypeUploads.equals(otherDebugDataTypeUploads)) {
                           break different;
                        }
                     }

                     // EventDataUploadConfig sits inside UploadConfig. Both of its lists must
                     // match element by element and in order.
                     EventDataUploadConfig eventDataUpload = upload.eventDataUpload;
                     EventDataUploadConfig otherEventDataUpload = otherUpload.eventDataUpload;
                     if(eventDataUpload != otherEventDataUpload) {
                        if(eventDataUpload == null) {
                           break different;
                        }

                        if(otherEventDataUpload == null) {
                           break different;
                        }

                        List eventDataList = eventDataUpload.enabledUploadTypes;
                        List otherEventDataList = otherEventDataUpload.enabledUploadTypes;
                        if(eventDataList != otherEventDataList) {
                           if(eventDataList == null) {
                              break different;
                           }

                           if(!eventDataList.equals(otherEventDataList)) {
                              break different;
                           }
                        }

                        eventDataList = eventDataUpload.eventDetectorIds;
                        otherEventDataList = otherEventDataUpload.eventDetectorIds;
                        if(eventDataList != otherEventDataList) {
                           if(eventDataList == null) {
                              break different;
                           }

                           if(!eventDataList.equals(otherEventDataList)) {
                              break different;
                           }
                        }
                     }
                  }
               }

               // The misc block holds seven nullable flags and a log level list mix. Each flag is
               // checked with the same null-aware rule, so null and false are distinct.
               MiscSdkConfig misc = this.misc;
               MiscSdkConfig otherMisc = that.misc;
               if(misc != otherMisc) {
                  if(misc == null) {
                     break different;
                  }

                  if(misc != otherMisc) {
                     if(otherMisc == null) {
                        break different;
                     }

                     Boolean miscFlag = misc.stopSignificantLocationUpdatesOnTeardown;
                     Boolean otherMiscFlag = otherMisc.stopSignificantLocationUpdatesOnTeardown;
                     if(miscFlag != otherMiscFlag) {
                        if(miscFlag == null) {
                           break different;
                        }

                        if(!miscFlag.equals(otherMiscFlag)) {
                           break different;
                        }
                     }

                     LogLevel clientLogLevel = misc.clientLogLevel;
                     LogLevel otherClientLogLevel = otherMisc.clientLogLevel;
                     if(clientLogLevel != otherClientLogLevel) {
                        if(clientLogLevel == null) {
                           break different;
                        }

                        if(!clientLogLevel.equals(otherClientLogLevel)) {
                           break different;
                        }
                     }

                     // A List of data types, so the generation order must match as well as the
                     // contents.
                     List additionalDataTypes = misc.additionalDataTypesToGenerate;
                     List otherAdditionalDataTypes = otherMisc.additionalDataTypesToGenerate;
                     if(additionalDataTypes != otherAdditionalDataTypes) {
                        if(additionalDataTypes == null) {
                           break different;
                        }

                        if(!additionalDataTypes.equals(otherAdditionalDataTypes)) {
                           break different;
                        }
                     }

                     miscFlag = misc.collectMotionDataOnIpad;
                     otherMiscFlag = otherMisc.collectMotionDataOnIpad;
                     if(miscFlag != otherMiscFlag) {
                        if(miscFlag == null) {
                           break different;
                        }

                        if(!miscFlag.equals(otherMiscFlag)) {
                           break different;
                        }
                     }

                     miscFlag = misc.enableWakeLockOnAndroid;
                     otherMiscFlag = otherMisc.enableWakeLockOnAndroid;
                     if(miscFlag != otherMiscFlag) {
                        if(miscFlag == null) {
                           break different;
                        }

                        if(!miscFlag.equals(otherMiscFlag)) {
                           break different;
                        }
                     }

                     miscFlag = misc.computePgrDistance;
                     otherMiscFlag = otherMisc.computePgrDistance;
                     if(miscFlag != otherMiscFlag) {
                        if(miscFlag == null) {
                           break different;
                        }

                        if(!miscFlag.equals(otherMiscFlag)) {
                           break different;
                        }
                     }

                     miscFlag = misc.enableHighFreqGpsAndroid;
                     otherMiscFlag = otherMisc.enableHighFreqGpsAndroid;
                     if(miscFlag != otherMiscFlag) {
                        if(miscFlag == null) {
                           break different;
                        }

                        if(!miscFlag.equals(otherMiscFlag)) {
                           break different;
                        }
                     }

                     miscFlag = misc.computeMountFraction;
                     otherMiscFlag = otherMisc.computeMountFraction;
                     if(miscFlag != otherMiscFlag) {
                        if(miscFlag == null) {
                           break different;
                        }

                        if(!miscFlag.equals(otherMiscFlag)) {
                           break different;
                        }
                     }
                  }
               }

               // experimentId and schemaVersion are plain leaf fields on SdkConfig itself,
               // compared without any nested step.
               String experiment = this.experimentId;
               String otherExperiment = that.experimentId;
               if(experiment != otherExperiment) {
                  if(experiment == null) {
                     break different;
                  }

                  if(!experiment.equals(otherExperiment)) {
                     break different;
                  }
               }

               Integer version = this.schemaVersion;
               Integer otherVersion = that.schemaVersion;
               if(version != otherVersion) {
                  if(version == null) {
                     break different;
                  }

                  if(!version.equals(otherVersion)) {
                     break different;
                  }
               }

               // SdkLogConfig mixes two log levels, a wifi upload policy, a charging condition,
               // and Short and Integer limits.
               SdkLogConfig logConfig = this.sdkLogConfig;
               SdkLogConfig otherLogConfig = that.sdkLogConfig;
               if(logConfig != otherLogConfig) {
                  if(logConfig == null) {
                     break different;
                  }

                  if(logConfig != otherLogConfig) {
                     if(otherLogConfig == null) {
                        break different;
                     }

                     LogLevel level = logConfig.saveLevel;
                     LogLevel otherLevel = otherLogConfig.saveLevel;
                     if(level != otherLevel) {
                        if(level == null) {
                           break different;
                        }

                        if(!level.equals(otherLevel)) {
                           break different;
                        }
                     }

                     level = logConfig.uploadLevel;
                     otherLevel = otherLogConfig.uploadLevel;
                     if(level != otherLevel) {
                        if(level == null) {
                           break different;
                        }

                        if(!level.equals(otherLevel)) {
                           break different;
                        }
                     }

                     UploadPolicy wifiCheck = logConfig.wifiStateCheck;
                     UploadPolicy otherWifiCheck = otherLogConfig.wifiStateCheck;
                     if(wifiCheck != otherWifiCheck) {
                        if(wifiCheck == null) {
                           break different;
                        }

                        if(!wifiCheck.equals(otherWifiCheck)) {
                           break different;
                        }
                     }

                     ConditionMode chargingCheck = logConfig.chargingStateCheck;
                     ConditionMode otherChargingCheck = otherLogConfig.chargingStateCheck;
                     if(chargingCheck != otherChargingCheck) {
                        if(chargingCheck == null) {
                           break different;
                        }

                        if(!chargingCheck.equals(otherChargingCheck)) {
                           break different;
                        }
                     }

                     // Retention counts are boxed Shorts. As with the Integers, two equal values
                     // may be distinct objects, so equals decides.
                     Short retention = logConfig.maxRetentionDays;
                     Short otherRetention = otherLogConfig.maxRetentionDays;
                     if(retention != otherRetention) {
                        if(retention == null) {
                           break different;
                        }

                        if(!retention.equals(otherRetention)) {
                           break different;
                        }
                     }

                     retention = logConfig.maxRetentionFiles;
                     otherRetention = otherLogConfig.maxRetentionFiles;
                     if(retention != otherRetention) {
                        if(retention == null) {
                           break different;
                        }

                        if(!retention.equals(otherRetention)) {
                           break different;
                        }
                     }

                     Integer directorySize = logConfig.maxDirectorySize;
                     Integer otherDirectorySize = otherLogConfig.maxDirectorySize;
                     if(directorySize != otherDirectorySize) {
                        if(directorySize == null) {
                           break different;
                        }

                        if(!directorySize.equals(otherDirectorySize)) {
                           break different;
                        }
                     }
                  }
               }

               // The last field can end the method either way. Identity (both null included) jumps
               // straight to the true result, and any later mismatch jumps to false.
               DatastoreConfig datastore = this.datastoreConfig;
               DatastoreConfig otherDatastore = that.datastoreConfig;
               if(datastore == otherDatastore) {
                  break same;
               }

               if(datastore == null) {
                  break different;
               }

               // Repeats the identity test after the this-side null check. It can only succeed on
               // the same path as the first test, so the outcome is unchanged.
               if(datastore == otherDatastore) {
                  break same;
               }

               if(otherDatastore == null) {
                  break different;
               }

               // Android and iOS cleanup lists are compared separately, each order-sensitive.
               List cleanupTypes = datastore.customDataTypesCleanupAndroid;
               List otherCleanupTypes = otherDatastore.customDataTypesCleanupAndroid;
               if(cleanupTypes != otherCleanupTypes) {
                  if(cleanupTypes == null) {
                     break different;
                  }

                  if(!cleanupTypes.equals(otherCleanupTypes)) {
                     break different;
                  }
               }

               cleanupTypes = datastore.customDataTypesCleanupIos;
               otherCleanupTypes = otherDatastore.customDataTypesCleanupIos;
               if(cleanupTypes != otherCleanupTypes) {
                  if(cleanupTypes == null) {
                     break different;
                  }

                  if(!cleanupTypes.equals(otherCleanupTypes)) {
                     break different;
                  }
               }

               // Both retention values are Shorts, compared with the same boxed-value rule.
               Short datastoreRetention = datastore.maxDefaultNonTripRetentionDays;
               Short otherDatastoreRetention = otherDatastore.maxDefaultNonTripRetentionDays;
               if(datastoreRetention != otherDatastoreRetention) {
                  if(datastoreRetention == null) {
                     break different;
                  }

                  if(!datastoreRetention.equals(otherDatastoreRetention)) {
                     break different;
                  }
               }

               datastoreRetention = datastore.maxDefaultTripDataRetentionHours;
               otherDatastoreRetention = otherDatastore.maxDefaultTripDataRetentionHours;
               if(datastoreRetention != otherDatastoreRetention) {
                  if(datastoreRetention == null) {
                     break different;
                  }

                  if(!datastoreRetention.equals(otherDatastoreRetention)) {
                     break different;
                  }
               }

               // Every field matched. The method returns from inside the inner block, so the false
               // assignment after it is reached only through "break different".
               result = true;
               return result;
            }

            // Target of every "break different" in the method.
            result = false;
            return result;
         }

         // Target of "break same", reached only when the two datastore configs are the same
         // reference or both null after all earlier fields matched.
         result = true;
         return result;
      }
   }

   // Combines every field hash, nested structs included, by xor and multiply.
   @Override
   public int hashCode() {
      // Uses the same fields, in the same order, that equals compares. Configurations that are
      // equal therefore hash alike, provided the element types' own hashCode agrees with their
      // equals, as it does for String, boxed numbers, enums, List and Map.
      String key = this.sdkKey;
      // Each step xors a field's hash into the running value and multiplies by the constant, with
      // int overflow wrapping silently. Worked case with every top-level field null: each later
      // step xors 0, so the result is 16777619 multiplied by the constant nine times.
      int hash = ((key == null ? 0 : key.hashCode()) ^ 16777619) * -2128831035;

      TripConfig trip = this.tripDetection;
      int tripHash;
      // A null nested struct contributes 0. A present struct whose fields are all null still
      // starts from 16777619 and is multiplied, so it contributes a non-zero value, matching
      // equals, which also tells the two apart.
      if(trip == null) {
         tripHash = 0;
      } else {
         // Each field step is order-sensitive. Swapping values between two flags, for example
         // enabled and autoStart, generally changes the hash.
         tripHash = ((trip.enabled == null ? 0 : trip.enabled.hashCode()) ^ 16777619) * -2128831035;
         tripHash = (tripHash ^ (trip.autoStart == null ? 0 : trip.autoStart.hashCode())) * -2128831035;
         tripHash = (tripHash ^ (trip.allowBackground == null ? 0 : trip.allowBackground.hashCode())) * -2128831035;
         tripHash = (tripHash ^ (trip.maxTrips == null ? 0 : trip.maxTrips.hashCode())) * -2128831035;
         tripHash = (tripHash ^ (trip.detectionMode == null ? 0 : trip.detectionMode.hashCode())) * -2128831035;
         tripHash = (tripHash ^ (trip.recognitionMode == null ? 0 : trip.recognitionMode.hashCode())) * -2128831035;
         tripHash = (tripHash ^ (trip.fallbackRecognitionMode == null ? 0 : trip.fallbackRecognitionMode.hashCode())) * -2128831035;
         DvpConfig dvp = trip.dvpConfig;
         int dvpHash;
         if(dvp == null) {
            dvpHash = 0;
         } else {
            dvpHash = ((dvp.enableFeatureGeneration == null ? 0 : dvp.enableFeatureGeneration.hashCode()) ^ 16777619) * -2128831035;
            // Xor is commutative, so putting the field's hash on the left here instead of the
            // right gives the same value as the other steps' form.
            dvpHash = ((dvp.isProd == null ? 0 : dvp.isProd.hashCode()) ^ dvpHash) * -2128831035;
         }

         // Folds the DvpConfig sub-hash into the trip hash with one more xor and multiply, the
         // same way each leaf field is folded.
         tripHash = (dvpHash ^ tripHash) * -2128831035;
      }

      // The trip block's result enters the top-level hash as if it were one field.
      hash = (hash ^ tripHash) * -2128831035;

      EventDetectionSdkConfig events = this.eventDetection;
      int eventsHash;
      if(events == null) {
         eventsHash = 0;
      } else {
         // The event block starts from the same seed. Its map hash is order-independent, because
         // Map hashCode sums entry hashes, while its list hash depends on order.
         eventsHash = ((events.enabledEvents == null ? 0 : events.enabledEvents.hashCode()) ^ 16777619) * -2128831035;
         eventsHash = (eventsHash ^ (events.enabledEventTypes == null ? 0 : events.enabledEventTypes.hashCode())) * -2128831035;
         AccidentConfig accident = events.accidentConfig;
         int accidentHash;
         if(accident == null) {
            accidentHash = 0;
         } else {
            accidentHash = ((accident.saveNearAccident == null ? 0 : accident.saveNearAccident.hashCode()) ^ 16777619) * -2128831035;
            accidentHash = ((accident.uploadRawDataOnHighImpulseNearAccident == null ? 0 : accident.uploadRawDataOnHighImpulseNearAccident.hashCode()) ^ accidentHash) * -2128831035;
         }

         // Accident, speeding and v3 sub-hashes are each computed from their own seed, or 0 when
         // absent, then folded into the event hash in that order.
         eventsHash = (eventsHash ^ accidentHash) * -2128831035;
         SpeedingConfig speeding = events.speedingConfig;
         int speedingHash;
         if(speeding == null) {
            speedingHash = 0;
         } else {
            speedingHash = ((speeding.usePostedSpeedLimit == null ? 0 : speeding.usePostedSpeedLimit.hashCode()) ^ 16777619) * -2128831035;
         }

         eventsHash = (eventsHash ^ speedingHash) * -2128831035;
         V3Config v3 = events.v3Config;
         int v3Hash;
         if(v3 == null) {
            v3Hash = 0;
         } else {
            v3Hash = ((v3.enabledDetectorsMap == null ? 0 : v3.enabledDetectorsMap.hashCode()) ^ 16777619) * -2128831035;
            v3Hash = ((v3.accidentConfigMap == null ? 0 : v3.accidentConfigMap.hashCode()) ^ v3Hash) * -2128831035;
         }

         eventsHash = (v3Hash ^ eventsHash) * -2128831035;
      }

      // A null event block leaves the top-level hash multiplied by the constant with nothing xored
      // in.
      hash = (hash ^ eventsHash) * -2128831035;

      UploadConfig upload = this.upload;
      int uploadHash;
      if(upload == null) {
         uploadHash = 0;
      } else {
         // The upload block folds ten leaf fields in declaration order, then the nested event data
         // upload sub-hash.
         uploadHash = ((upload.eventTypes == null ? 0 : upload.eventTypes.hashCode()) ^ 16777619) * -2128831035;
         uploadHash = (uploadHash ^ (upload.batchUploads == null ? 0 : upload.batchUploads.hashCode())) * -2128831035;
         uploadHash = (uploadHash ^ (upload.maxBatchSize == null ? 0 : upload.maxBatchSize.hashCode())) * -2128831035;
         uploadHash = (uploadHash ^ (upload.compress == null ? 0 : upload.compress.hashCode())) * -2128831035;
         uploadHash = (uploadHash ^ (upload.encrypt == null ? 0 : upload.encrypt.hashCode())) * -2128831035;
         uploadHash = (uploadHash ^ (upload.resumable == null ? 0 : upload.resumable.hashCode())) * -2128831035;
         uploadHash = (uploadHash ^ (upload.policyByType == null ? 0 : upload.policyByType.hashCode())) * -2128831035;
         uploadHash = (uploadHash ^ (upload.dataTypeUploads == null ? 0 : upload.dataTypeUploads.hashCode())) * -2128831035;
         uploadHash = (uploadHash ^ (upload.uploadDebugData == null ? 0 : upload.uploadDebugData.hashCode())) * -2128831035;
         uploadHash = (uploadHash ^ (upload.debugDataTypeUploads == null ? 0 : upload.debugDataTypeUploads.hashCode())) * -2128831035;
         EventDataUploadConfig eventDataUpload = upload.eventDataUpload;
         int eventDataHash;
         if(eventDataUpload == null) {
            eventDataHash = 0;
         } else {
            eventDataHash = ((eventDataUpload.enabledUploadTypes == null ? 0 : eventDataUpload.enabledUploadTypes.hashCode()) ^ 16777619) * -2128831035;
            eventDataHash = ((eventDataUpload.eventDetectorIds == null ? 0 : eventDataUpload.eventDetectorIds.hashCode()) ^ eventDataHash) * -2128831035;
         }

         // Operands are swapped relative to the leaf steps. Because xor is commutative, the value
         // is the same as folding the sub-hash last.
         uploadHash = (eventDataHash ^ uploadHash) * -2128831035;
      }

      // Folds the finished upload block hash, or 0 when upload is null, into the running top-level
      // hash.
      hash = (hash ^ uploadHash) * -2128831035;

      MiscSdkConfig misc = this.misc;
      int miscHash;
      if(misc == null) {
         miscHash = 0;
      } else {
         // The misc block folds its eight values in declaration order. Null flags count as 0, true
         // and false use Boolean's own hash, so each of the three states differs.
         miscHash = ((misc.stopSignificantLocationUpdatesOnTeardown == null ? 0 : misc.stopSignificantLocationUpdatesOnTeardown.hashCode()) ^ 16777619) * -2128831035;
         miscHash = (miscHash ^ (misc.clientLogLevel == null ? 0 : misc.clientLogLevel.hashCode())) * -2128831035;
         miscHash = (miscHash ^ (misc.additionalDataTypesToGenerate == null ? 0 : misc.additionalDataTypesToGenerate.hashCode())) * -2128831035;
         miscHash = (miscHash ^ (misc.collectMotionDataOnIpad == null ? 0 : misc.collectMotionDataOnIpad.hashCode())) * -2128831035;
         miscHash = (miscHash ^ (misc.enableWakeLockOnAndroid == null ? 0 : misc.enableWakeLockOnAndroid.hashCode())) * -2128831035;
         miscHash = (miscHash ^ (misc.computePgrDistance == null ? 0 : misc.computePgrDistance.hashCode())) * -2128831035;
         miscHash = (miscHash ^ (misc.enableHighFreqGpsAndroid == null ? 0 : misc.enableHighFreqGpsAndroid.hashCode())) * -2128831035;
         miscHash = ((misc.computeMountFraction == null ? 0 : misc.computeMountFraction.hashCode()) ^ miscHash) * -2128831035;
      }

      hash = (hash ^ miscHash) * -2128831035;

      String experiment = this.experimentId;
      // Leaf fields on SdkConfig itself fold straight into the running hash, with no per-struct
      // seed.
      hash = (hash ^ (experiment == null ? 0 : experiment.hashCode())) * -2128831035;
      Integer version = this.schemaVersion;
      hash = (hash ^ (version == null ? 0 : version.hashCode())) * -2128831035;

      SdkLogConfig logConfig = this.sdkLogConfig;
      int logHash;
      if(logConfig == null) {
         logHash = 0;
      } else {
         // The log block uses the same seeded chain over its seven fields, with boxed Short and
         // Integer limits hashed by value.
         logHash = ((logConfig.saveLevel == null ? 0 : logConfig.saveLevel.hashCode()) ^ 16777619) * -2128831035;
         logHash = (logHash ^ (logConfig.uploadLevel == null ? 0 : logConfig.uploadLevel.hashCode())) * -2128831035;
         logHash = (logHash ^ (logConfig.wifiStateCheck == null ? 0 : logConfig.wifiStateCheck.hashCode())) * -2128831035;
         logHash = (logHash ^ (logConfig.chargingStateCheck == null ? 0 : logConfig.chargingStateCheck.hashCode())) * -2128831035;
         logHash = (logHash ^ (logConfig.maxRetentionDays == null ? 0 : logConfig.maxRetentionDays.hashCode())) * -2128831035;
         logHash = (logHash ^ (logConfig.maxRetentionFiles == null ? 0 : logConfig.maxRetentionFiles.hashCode())) * -2128831035;
         logHash = ((logConfig.maxDirectorySize == null ? 0 : logConfig.maxDirectorySize.hashCode()) ^ logHash) * -2128831035;
      }

      // Folds the finished log block hash, or 0 when sdkLogConfig is null, into the running
      // top-level hash.
      hash = (hash ^ logHash) * -2128831035;

      DatastoreConfig datastore = this.datastoreConfig;
      // Starts at 0 so that a null datastore contributes 0, as the other nested blocks do.
      int datastoreHash = 0;
      if(datastore != null) {
         // Here the seed is xored first and the field second, the same value as the other blocks'
         // first step. For a present datastore with all four fields null, the chain below yields
         // 16777619 multiplied by the constant four times.
         int partial = (16777619 ^ (datastore.customDataTypesCleanupAndroid == null ? 0 : datastore.customDataTypesCleanupAndroid.hashCode())) * -2128831035;
         partial = (partial ^ (datastore.customDataTypesCleanupIos == null ? 0 : datastore.customDataTypesCleanupIos.hashCode())) * -2128831035;
         partial = (partial ^ (datastore.maxDefaultNonTripRetentionDays == null ? 0 : datastore.maxDefaultNonTripRetentionDays.hashCode())) * -2128831035;
         Short retentionHours = datastore.maxDefaultTripDataRetentionHours;
         // The fourth field is taken on its own, 0 when null, and combined with the partial chain
         // in the step after.
         if(retentionHours != null) {
            datastoreHash = retentionHours.hashCode();
         }

         datastoreHash = (datastoreHash ^ partial) * -2128831035;
      }

      // The final fold applies the constant once more to the datastore contribution. This makes
      // the last of the nine multiplications counted in the all-null example.
      return (hash ^ datastoreHash) * -2128831035;
   }

   @Override
   public String toString() {
      // Labels use the snake_case names that write also sends. StringBuilder.append prints "null"
      // for absent fields, and nested configs appear through their own toString.
      StringBuilder builder = new StringBuilder();
      builder.append("SdkConfig{");
      builder.append("sdk_key=");
      builder.append(this.sdkKey);
      builder.append(", ");
      builder.append("trip_detection=");
      builder.append(this.tripDetection);
      builder.append(", ");
      builder.append("event_detection=");
      builder.append(this.eventDetection);
      builder.append(", ");
      builder.append("upload=");
      builder.append(this.upload);
      builder.append(", ");
      builder.append("misc=");
      builder.append(this.misc);
      builder.append(", ");
      builder.append("experiment_id=");
      builder.append(this.experimentId);
      builder.append(", ");
      builder.append("schema_version=");
      builder.append(this.schemaVersion);
      builder.append(", ");
      builder.append("sdk_log_config=");
      builder.append(this.sdkLogConfig);
      builder.append(", ");
      builder.append("datastore_config=");
      builder.append(this.datastoreConfig);
      builder.append("}");
      return builder.toString();
   }

   /**
    * Stateless apart from what each call creates. Reading always builds a fresh Builder, so
    * concurrent reads do not share partial state through this object.
    */
   private static final class SdkConfigAdapter implements Adapter<SdkConfig, SdkConfig.Builder> {
      public SdkConfigAdapter() {
      }

      // Field type ids: 0 = stop, 8 = i32, 11 = string, 12 = struct.
      @Override
      public SdkConfig read(Protocol protocol, SdkConfig.Builder builder) throws IOException {
         // Delegates to the single-argument read below.
         return read(protocol);
      }

      @Override
      public SdkConfig read(Protocol protocol) throws IOException {
         // Every field starts null. Any field id missing from the stream stays null in the built
         // config.
         SdkConfig.Builder builder = new SdkConfig.Builder();
         protocol.readStructBegin();

         FieldMetadata field;
         while(true) {
            // Reads one field header per pass. The loop only exits through the stop marker, and
            // errors from the protocol propagate as IOException.
            field = protocol.readFieldBegin();
            // Type id 0 is the stop marker that write emits last. Reaching it closes the struct
            // and builds from whatever was collected.
            if(field.typeId == 0) {
               protocol.readStructEnd();
               return builder.build();
            }

            // Dispatches on the numeric field id, not the name, so renaming a field on the writing
            // side does not affect reading. A field id seen twice overwrites the earlier value
            // with the later one.
            switch(field.fieldId) {
            case 1:
               // Each case stores a value only when the wire type matches the expected one. A
               // field that arrives with another type is passed to SdkUtils.skipThriftField and
               // the builder field keeps its previous value, usually null.
               if(field.typeId == 11) {
                  builder.sdkKey = protocol.readString();
               } else {
                  SdkUtils.skipThriftField(protocol, field.typeId);
               }
               break;
            case 2:
               if(field.typeId == 12) {
                  // Nested structs are read by their own adapters, which consume the struct up to
                  // and including its stop marker before control returns here.
                  builder.tripDetection = TripConfig.ADAPTER.read(protocol);
               } else {
                  SdkUtils.skipThriftField(protocol, field.typeId);
               }
               break;
            case 3:
               if(field.typeId == 12) {
                  builder.eventDetection = EventDetectionSdkConfig.ADAPTER.read(protocol);
               } else {
                  SdkUtils.skipThriftField(protocol, field.typeId);
               }
               break;
            case 4:
               if(field.typeId == 12) {
                  builder.upload = UploadConfig.ADAPTER.read(protocol);
               } else {
                  SdkUtils.skipThriftField(protocol, field.typeId);
               }
               break;
            case 5:
               if(field.typeId == 12) {
                  builder.misc = MiscSdkConfig.ADAPTER.read(protocol);
               } else {
                  SdkUtils.skipThriftField(protocol, field.typeId);
               }
               break;
            case 6:
               if(field.typeId == 11) {
                  builder.experimentId = protocol.readString();
               } else {
                  SdkUtils.skipThriftField(protocol, field.typeId);
               }
               break;
            case 7:
               // Same type guard as the other cases, written as an early skip-and-break instead of
               // an if/else.
               if(field.typeId != 8) {
                  SdkUtils.skipThriftField(protocol, field.typeId);
                  break;
               }

               // Boxes the i32 so that the builder can also hold null for "not present".
               builder.schemaVersion = Integer.valueOf(protocol.readI32());
               break;
            case 8:
               if(field.typeId == 12) {
                  builder.sdkLogConfig = SdkLogConfig.ADAPTER.read(protocol);
               } else {
                  SdkUtils.skipThriftField(protocol, field.typeId);
               }
               break;
            case 9:
               if(field.typeId == 12) {
                  builder.datastoreConfig = DatastoreConfig.ADAPTER.read(protocol);
               } else {
                  SdkUtils.skipThriftField(protocol, field.typeId);
               }
               break;
            // Ids outside 1 to 9 are passed to SdkUtils.skipThriftField and then ignored, so data
            // written with extra fields can still be read into this shape.
            default:
               SdkUtils.skipThriftField(protocol, field.typeId);
            }

            // Closes every field header, whether it was stored or skipped, before the next
            // readFieldBegin.
            protocol.readFieldEnd();
         }
      }

      @Override
      public void write(Protocol protocol, SdkConfig struct) throws IOException {
         // Fields go out in id order 1 to 9. The name, id and type byte given to writeFieldBegin
         // must match what read expects: 11 for strings, 12 for structs, 8 for the i32.
         protocol.writeStructBegin("SdkConfig");
         // Null fields are left out entirely instead of being written empty. A round trip through
         // write and read therefore keeps nulls as nulls.
         if(struct.sdkKey != null) {
            protocol.writeFieldBegin("sdk_key", 1, (byte)11);
            protocol.writeString(struct.sdkKey);
            protocol.writeFieldEnd();
         }

         if(struct.tripDetection != null) {
            protocol.writeFieldBegin("trip_detection", 2, (byte)12);
            TripConfig.ADAPTER.write(protocol, struct.tripDetection);
            protocol.writeFieldEnd();
         }

         if(struct.eventDetection != null) {
            protocol.writeFieldBegin("event_detection", 3, (byte)12);
            EventDetectionSdkConfig.ADAPTER.write(protocol, struct.eventDetection);
            protocol.writeFieldEnd();
         }

         if(struct.upload != null) {
            protocol.writeFieldBegin("upload", 4, (byte)12);
            UploadConfig.ADAPTER.write(protocol, struct.upload);
            protocol.writeFieldEnd();
         }

         if(struct.misc != null) {
            protocol.writeFieldBegin("misc", 5, (byte)12);
            MiscSdkConfig.ADAPTER.write(protocol, struct.misc);
            protocol.writeFieldEnd();
         }

         if(struct.experimentId != null) {
            protocol.writeFieldBegin("experiment_id", 6, (byte)11);
            protocol.writeString(struct.experimentId);
            protocol.writeFieldEnd();
         }

         if(struct.schemaVersion != null) {
            // intValue is safe to call here because the null check above already excluded an
            // absent version.
            protocol.writeFieldBegin("schema_version", 7, (byte)8);
            protocol.writeI32(struct.schemaVersion.intValue());
            protocol.writeFieldEnd();
         }

         if(struct.sdkLogConfig != null) {
            protocol.writeFieldBegin("sdk_log_config", 8, (byte)12);
            SdkLogConfig.ADAPTER.write(protocol, struct.sdkLogConfig);
            protocol.writeFieldEnd();
         }

         if(struct.datastoreConfig != null) {
            protocol.writeFieldBegin("datastore_config", 9, (byte)12);
            DatastoreConfig.ADAPTER.write(protocol, struct.datastoreConfig);
            protocol.writeFieldEnd();
         }

         // The stop marker ends the field list. A reader of this struct relies on it to know when
         // to build, as read above does with type id 0.
         protocol.writeFieldStop();
         protocol.writeStructEnd();
      }
   }

   /**
    * Mutable holder with public fields, filled directly by read or by callers, then turned into a
    * SdkConfig with build. One Builder can be reused across builds after reset.
    */
   public static final class Builder implements StructBuilder<SdkConfig> {
      public String sdkKey;
      public TripConfig tripDetection;
      public EventDetectionSdkConfig eventDetection;
      public UploadConfig upload;
      public MiscSdkConfig misc;
      public String experimentId;
      public Integer schemaVersion;
      public SdkLogConfig sdkLogConfig;
      public DatastoreConfig datastoreConfig;

      /**
       * Creates a new SdkConfig from the current field values each time it is called, so two calls
       * give two distinct objects that compare equal.
       */
      public SdkConfig build() {
         return new SdkConfig(this);
      }

      /**
       * Clears all nine fields to null, the same state as a newly created Builder.
       */
      @Override
      public void reset() {
         this.sdkKey = null;
         this.tripDetection = null;
         this.eventDetection = null;
         this.upload = null;
         this.misc = null;
         this.experimentId = null;
         this.schemaVersion = null;
         this.sdkLogConfig = null;
         this.datastoreConfig = null;
      }
   }

   /**
    * Instance form of serialization. It hands this object to the shared ADAPTER, so both paths
    * produce identical output.
    */
   @Override
   public void write(Protocol protocol) throws IOException {
      ADAPTER.write(protocol, this);
   }
}
