/*
 * Checked exception type that carries an optional message.
 */
package com.torrevan.android.api;

public class NetworkingException extends Exception {

    public NetworkingException() {
        super();
    }

    public NetworkingException(String message) {
        super(message);
    }
}
