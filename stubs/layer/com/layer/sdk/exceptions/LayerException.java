/*
 * Stand-in for the Layer SDK's LayerException (not served anywhere), unchecked as there.
 */
package com.layer.sdk.exceptions;

public class LayerException extends RuntimeException {

    public LayerException(String message) {
        super(message);
    }
}
