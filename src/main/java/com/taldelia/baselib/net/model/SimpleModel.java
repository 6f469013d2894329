/*
 * Gson fills only message here; every other field of the reply, the payload included, is skipped.
 */
package com.taldelia.baselib.net.model;

/**
 * The envelope without its payload, read when the payload does not match the expected model.
 */
public class SimpleModel {

    private String message;

    public String getMessage() {
        return message;
    }
}
