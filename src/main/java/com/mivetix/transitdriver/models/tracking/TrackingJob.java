/*
 * Holds a growing list of confirmation number strings.
 */
package com.mivetix.transitdriver.models.tracking;

import java.util.ArrayList;

public final class TrackingJob {
    /**
     * Final only fixes the reference; callers add and remove through the returned list.
     */
    public final ArrayList<String> confirmationNumbers;

    public final ArrayList<String> getConfirmationNumbers() {
        return this.confirmationNumbers;
    }

    public TrackingJob() {
        ArrayList<String> numbers = new ArrayList<>();
        this.confirmationNumbers = numbers;
    }
}
