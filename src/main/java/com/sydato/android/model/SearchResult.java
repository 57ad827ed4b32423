/*
 * Bundles two search sections of different item types, connections and attendees, so one result
 * can be shown as two lists; it only holds what the caller passes in.
 */
package com.sydato.android.model;

import com.sydato.android.Connection;
import com.sydato.android.appguidedatabase.Attendee;

/**
 * A guide's attendees found by a search: those the user is connected with, and the others.
 */
public class SearchResult {

    private final SectionResult<Connection> connectedAttendees;

    private final SectionResult<Attendee> otherAttendees;

    /**
     * Either section is stored as given, with no null check.
     */
    public SearchResult(SectionResult<Connection> connectedAttendees, SectionResult<Attendee> otherAttendees) {
        this.connectedAttendees = connectedAttendees;
        this.otherAttendees = otherAttendees;
    }

    public SectionResult<Connection> getConnectedAttendees() {
        return connectedAttendees;
    }

    public SectionResult<Attendee> getOtherAttendees() {
        return otherAttendees;
    }
}
