package com.sollatra.FFTriathlon.controls.ws.main;

/**
 * A place SOAP control, as its listener's callbacks name it; the listener casts it back to the
 * control it made when it needs one.
 */
public interface BaseWSControl {
}
