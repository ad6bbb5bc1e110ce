/*
 * Works out when a data type may be uploaded, from its upload config and the current upload
 * limits; -1 means no upload.
 */
package app.detection;

import com.gallevo.sdk.detection.Clock;
import com.gallevo.sdk.detection.EventType;

import java.util.EnumSet;
import java.util.Set;

public final class TripEligibility {

    // Data types whose cutoff may be extended to the later of the two limit timestamps.
    public static final Set<EventType> EXTENDED_CUTOFF_TYPES = EnumSet.of(EventType.GPS, EventType.Motion);

    public static final long nextTriggerTime(DataTypeUploadConfig dataTypeUploadConfig, UploadLimits uploadLimits) {
        if (!uploadLimits.uploadEnabled || dataTypeUploadConfig.dataType == null) {
            return -1;
        }
        if (dataTypeUploadConfig.onlyOnDebugUpload.booleanValue()) {
            long cutoff = uploadLimits.cutoffTimestamp;
            Long extendedCutoff = uploadLimits.extendedCutoffTimestamp;
            // extendedCutoffTimestamp is unboxed only for GPS or Motion, where it must not be
            // null. The later cutoff applies only when it is non-negative and both conditions
            // hold, e.g. cutoff 1000 and extended 1500 give 1500.
            if (!EXTENDED_CUTOFF_TYPES.contains(dataTypeUploadConfig.dataType) || extendedCutoff.longValue() < 0 || !uploadLimits.secondaryConditionMet || !uploadLimits.primaryConditionMet) {
                return cutoff;
            }
            return Math.max(extendedCutoff.longValue(), cutoff);
        } else if (isEligible(dataTypeUploadConfig.onlyOnWifi.booleanValue(), dataTypeUploadConfig.onlyWhenCharging.booleanValue(), uploadLimits)) {
            return Clock.now();
        } else {
            return -1;
        }
    }

    /**
     * onlyOnWifi arrives as requiresPrimary and onlyWhenCharging as requiresSecondary; each
     * required condition must be met, and one that is not required always passes.
     */
    public static final boolean isEligible(boolean requiresPrimary, boolean requiresSecondary, UploadLimits uploadLimits) {
        boolean primaryOk = !requiresPrimary || uploadLimits.primaryConditionMet;
        if (requiresSecondary) {
            return primaryOk && uploadLimits.secondaryConditionMet;
        }
        return primaryOk;
    }
}
