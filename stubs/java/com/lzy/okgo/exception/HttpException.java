package com.lzy.okgo.exception;

/**
 * Stand-in for OkGo 3 (com.lzy.okgo): the server answered with HTTP 404 or a 5xx code. The
 * callbacks read the code from the failed Response.
 */
public class HttpException extends RuntimeException {

    public HttpException(int code, String message) {
        super("HTTP " + code + " " + message);
    }
}
