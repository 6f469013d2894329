/*
 * Orders by String.compareTo, that is, by UTF-16 code unit, so "Z" sorts before "a".
 */
package com.taldelia.baselib.net.model;

import java.util.Comparator;

/**
 * Orders parameter names ascending, for the request signature.
 */
public class MapKeyComparator implements Comparator<String> {

    @Override
    public int compare(String key1, String key2) {
        return key1.compareTo(key2);
    }
}
