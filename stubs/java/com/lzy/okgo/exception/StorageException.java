package com.lzy.okgo.exception;

/**
 * Stand-in for OkGo 3 (com.lzy.okgo): storage (sd card) failure. Only tested with instanceof by
 * the callbacks; no request here writes files.
 */
public class StorageException extends Exception {

    public StorageException(String message) {
        super(message);
    }
}
