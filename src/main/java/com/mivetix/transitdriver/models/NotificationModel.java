/*
 * Holds an in-app notification message together with an id and a creation time, both set when it
 * is built.
 */
package com.mivetix.transitdriver.models;

import java.util.UUID;

public final class NotificationModel {
    public String id;
    public String message;
    public long timestamp;

    public final String getId() {
        return this.id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getMessage() {
        return this.message;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Each new instance gets a fresh random UUID string as its id and the current time in
     * milliseconds since the epoch as its timestamp.
     */
    public NotificationModel(String message) {
        super();
        this.message = message;
        String id = UUID.randomUUID().toString();
        this.id = id;
        this.timestamp = System.currentTimeMillis();
    }
}
