package com.lzy.okgo.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Stand-in for OkGo 3 (com.lzy.okgo): the request parameters. Keys keep their insertion order;
 * a null value or file is dropped.
 */
public class HttpParams {

    /** Plain parameters: the query string of a GET, the form fields of a POST. */
    public LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();

    /** File parameters: sent as multipart file parts of a POST. */
    public LinkedHashMap<String, List<File>> fileParamsMap = new LinkedHashMap<>();

    /**
     * With replace the key keeps only this value (and its first position); otherwise the value is
     * added to the key's values.
     */
    public void put(String key, String value, boolean replace) {
        if (key == null || value == null) {
            return;
        }
        List<String> values = urlParamsMap.get(key);
        if (values == null) {
            values = new ArrayList<>();
            urlParamsMap.put(key, values);
        }
        if (replace) {
            values.clear();
        }
        values.add(value);
    }

    /**
     * This stub stores the File as it is, and a media type is guessed only when the POST body is
     * built. OkGo wraps each file with its file name and a guessed media type as soon as it is
     * put.
     */
    public void put(String key, File file) {
        if (key == null || file == null) {
            return;
        }
        List<File> files = fileParamsMap.get(key);
        if (files == null) {
            files = new ArrayList<>();
            fileParamsMap.put(key, files);
        }
        files.add(file);
    }
}
