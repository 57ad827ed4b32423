/*
 * Carries a connection's note as a request body; setConnection copies the note at that moment, so
 * a later change to the connection is not sent unless it is called again.
 */
package com.sydato.android.model;

import com.sydato.android.Connection;

/**
 * The body of a connection edit: the connection's note. The connection itself stays out of the
 * body; it names the connection to edit.
 */
public class EditConnectionData {

    private transient Connection connection;

    private String note;

    /**
     * Must be called before the body is sent or getConnection is used; a null connection throws
     * here.
     */
    public void setConnection(Connection connection) {
        this.connection = connection;
        this.note = connection.getNote();
    }

    public Connection getConnection() {
        return connection;
    }
}
