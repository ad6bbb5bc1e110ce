/*
 * Gathers GPS points in a list that can be passed straight to TrackingLocationBody.setGPS.
 */
package com.mivetix.transitdriver.models.tracking;

import com.mivetix.transitdriver.models.TrackingLocationBody;

import java.util.ArrayList;

public final class TrackingPoints {
    /**
     * The list starts empty and is changed in place, since the reference is final.
     */
    public final ArrayList<TrackingLocationBody.GPS> points;

    public final ArrayList<TrackingLocationBody.GPS> getPoints() {
        return this.points;
    }

    public TrackingPoints() {
        ArrayList<TrackingLocationBody.GPS> list = new ArrayList<>();
        this.points = list;
    }
}
