/*
 * Reads the reply body once into a string, checks its status envelope, then parses the same string
 * into the requested type T.
 */
package com.taldelia.baselib.net.convert;

import com.google.gson.Gson;
import com.lzy.okgo.convert.Converter;
import com.taldelia.baselib.net.ServerStateException;
import com.taldelia.baselib.net.model.BaseModel;

import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Turns a JSON reply into T with Gson. A reply whose status is not "200" becomes a
 * ServerStateException carrying the server's message and status.
 */
public class JsonConvert<T> implements Converter<T> {

    private Type type;
    private Class<T> clazz;

    public JsonConvert(Type type) {
        this.type = type;
    }

    public JsonConvert(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        // The body stream can be read only once, so the text is kept and parsed twice: first as
        // the envelope, then as T.
        String json = body.string();
        Gson gson = new Gson();
        BaseModel baseModel = gson.fromJson(json, BaseModel.class);
        // A null envelope, e.g. from an empty body, skips the check. A missing status is not
        // "200", so it throws with a null code.
        if (baseModel != null && !"200".equals(baseModel.getStatus())) {
            throw new ServerStateException(baseModel.getMessage(), baseModel.getStatus());
        }
        return gson.fromJson(json, type != null ? type : clazz);
    }
}
