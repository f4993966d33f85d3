/*
 * Serializable record of one event: an id, a value string and a long eventObtain. All three are
 * set by the single constructor and can be changed through setters.
 */
package com.valvodex.model.analysis;

import java.io.Serializable;

public class EventBean implements Serializable {
    private static final long serialVersionUID = -5246463152032328645L;

    /**
     * event ID
     */
    private String eventId;

    /**
     * value
     */
    private String eventValue;

    /**
     * A long with no unit stated here; the constructor stores whatever the caller passes.
     */
    private long eventObtain;

    public EventBean(String eventID, String eventValue, long eventObtain) {
        this.eventId = eventID;
        this.eventValue = eventValue;
        this.eventObtain = eventObtain;
    }

    /**
     * The accessors use EventID casing while the field is eventId, so bean-style tools see an
     * eventID property.
     */
    public String getEventID() {
        return eventId;
    }

    public long getEventObtain() {
        return eventObtain;
    }

    public String getEventValue() {
        return eventValue;
    }

    public void setEventID(String eventID) {
        this.eventId = eventID;
    }

    public void setEventObtain(long eventObtain) {
        this.eventObtain = eventObtain;
    }

    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }
}
