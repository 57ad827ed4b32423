/*
 * Stand-in for the Layer SDK's LayerChange (not served anywhere): one change to a conversation or
 * a message.
 */
package com.layer.sdk.changes;

import com.layer.sdk.messaging.LayerObject;

public class LayerChange {

    public enum Type { INSERT, UPDATE, DELETE }

    private final Type changeType;
    private final LayerObject.Type objectType;
    private final Object object;

    public LayerChange(Type changeType, LayerObject.Type objectType, Object object) {
        this.changeType = changeType;
        this.objectType = objectType;
        this.object = object;
    }

    public Type getChangeType() {
        return changeType;
    }

    public LayerObject.Type getObjectType() {
        return objectType;
    }

    public Object getObject() {
        return object;
    }
}
