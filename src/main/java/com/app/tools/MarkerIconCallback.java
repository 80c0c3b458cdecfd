/*
 * Both methods default to doing nothing, so an implementer overrides only the one its caller
 * invokes, and the other stays silent.
 */
package com.app.tools;

/**
 * Gets a map marker's icon view once its picture has loaded; each map screen overrides the form
 * it calls.
 */
public interface MarkerIconCallback {

    default void onIconReady(Object icon) {
    }

    default void onResult(Object icon) {
    }
}
