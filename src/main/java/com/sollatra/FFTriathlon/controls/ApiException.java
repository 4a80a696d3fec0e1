package com.sollatra.FFTriathlon.controls;

/**
 * A failure the service reported, with the message to show the user.
 */
public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
