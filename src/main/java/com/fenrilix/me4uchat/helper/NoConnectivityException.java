/*
 * An IOException whose message is fixed text meant for the user, whatever caused it.
 */
package com.fenrilix.me4uchat.helper;

import java.io.IOException;

/**
 * Thrown by ApiClient's interceptor, before any connection is tried, when the device is offline.
 * The screens show its message to the user.
 */
public class NoConnectivityException extends IOException {

    /**
     * Overridden so the text is the same for every instance.
     */
    @Override
    public String getMessage() {
        return "No internet connection, please check your network and try again";
    }
}
