/*
 * Unchecked exception for a reply whose status is not "200". It keeps the server's status string
 * beside its message.
 */
package com.taldelia.baselib.net;

/**
 * The server answered, but with a status other than "200"; the message is the server's own.
 */
public class ServerStateException extends RuntimeException {

    private final String code;

    public ServerStateException(String message, String code) {
        super(message);
        this.code = code;
    }

    /**
     * @return the server status, e.g. "201" or "209"
     */
    public String code() {
        return code;
    }
}
