/*
 * A map grid cell whose key is a formatted request for railway nodes in a bounding box. The box
 * starts at the cell's longitude and latitude and extends bboxSize units in each direction. Both
 * constructors fix bboxSize at 1, the default blob is an empty JSON object, and no extra request
 * headers are supplied.
 */
package com.gallevo.sdk.detection;

import app.detection.BaseGrid;

import com.gallevo.sdk.data.GPS;

import okhttp3.Headers;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class GisGrid extends BaseGrid {
    /**
     * The four placeholders are filled in order with min longitude, min latitude, max longitude
     * and max latitude.
     */
    public final String urlFormat = "https://sdk-api.example"
                                    + "/v4/transit_detection?node_type=railway&bbox=%d,%d,%d,%d&response_type=cartesian";
    public final int    bboxSize;

    public GisGrid(GPS gps) {
        super(gps);
        this.bboxSize = 1;
    }

    public GisGrid(long gridLat, long gridLong, long lastVisitTimestamp, byte[] blob) {
        super(gridLat, gridLong, lastVisitTimestamp, blob);
        this.bboxSize = 1;
    }

    @Override
    public String getGridUrl() {
        return "gis";
    }

    @Override
    public byte[] getDefaultBlob() {
        return Companion.emptyJsonBody();
    }

    @Override
    public String getGridKey() {
        // Locale.US keeps the digits ASCII whatever the device locale is. Example: gridLong 13 and
        // gridLat 52 give bbox=13,52,14,53.
        return String.format(Locale.US, this.urlFormat, this.gridLong, this.gridLat,
                             this.gridLong + this.bboxSize, this.gridLat + this.bboxSize);
    }

    @Override
    public Headers getRequestHeaders() {
        return null;
    }

    @Override
    public String toString() {
        return "GisGrid{" +
               "gridLat=" + gridLat +
               ", gridLong=" + gridLong +
               '}';
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {

        /**
         * Each call returns a new UTF-8 array holding the two bytes of "{}".
         */
        public final byte[] emptyJsonBody() {
            return "{}".getBytes(StandardCharsets.UTF_8);
        }

    }
}
