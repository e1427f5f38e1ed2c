/*
 * Holds two strings for an event type, a display value and an internal name, each set and read
 * only through its own setter and getter.
 */
package de.elnovel.mvgfahrplan.webservices.dto;

public class EventType {

    private String eventType;
    private String eventTypeInternalName;

    public String getEventType() {
        return eventType;
    }

    public String getEventTypeInternalName() {
        return eventTypeInternalName;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setEventTypeInternalName(String eventTypeInternalName) {
        this.eventTypeInternalName = eventTypeInternalName;
    }
}
