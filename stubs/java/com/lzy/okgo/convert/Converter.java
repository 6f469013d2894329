package com.lzy.okgo.convert;

/**
 * Stand-in for OkGo 3 (com.lzy.okgo): turns the raw OkHttp response into the callback's type.
 * Called on the OkHttp worker thread.
 */
public interface Converter<T> {

    T convertResponse(okhttp3.Response response) throws Throwable;
}
