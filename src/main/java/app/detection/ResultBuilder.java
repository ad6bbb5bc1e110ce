package app.detection;

import com.gallevo.sdk.detection.DataPoint;

/**
 * Abstract base class for creating result instances.
 *
 */
public abstract class ResultBuilder<T extends DataPoint> {

    /**
     * Returns the result instance being built.
     * @return The result instance being built.
     */
    public abstract T build();
}
