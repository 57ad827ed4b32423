/*
 * Stand-in for the Layer SDK's LayerObject (not served anywhere): what a change is about.
 */
package com.layer.sdk.messaging;

public interface LayerObject {

    enum Type { CONVERSATION, MESSAGE }
}
