package app.detection;

import app.trip.SafetyEvent;

/** Holder for a SafetyEvent object. */
public class ServiceHolder {
    /**
     * Mutable slot for one SafetyEvent; it stays null until assigned.
     */
    public SafetyEvent tripSnapshot;
}
