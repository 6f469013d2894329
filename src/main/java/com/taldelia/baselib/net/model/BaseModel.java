/*
 * Status envelope that Gson reads into private fields. When it is read as the raw BaseModel class,
 * response holds Gson's generic maps and lists instead of a typed T.
 */
package com.taldelia.baselib.net.model;

/**
 * The envelope of every reply: {"status":"200","message":"…","response":…}. Status "200" means
 * success; the payload is in response.
 */
public class BaseModel<T> {

    private String status;
    private String message;
    private T response;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getResponse() {
        return response;
    }
}
