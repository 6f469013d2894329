/*
 * Keeps one shared-preferences JSON entry that maps a channel type id to a stored channel id, and
 * uses it to decide whether a channel counts as read. Every write loads, changes and saves the
 * whole map.
 */
package com.taldelia.duanxuntong.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldelia.baselib.utils.SpHelpUtils;

import java.util.HashMap;

public class HomeReadProductUtils {

    //保存首页产品频道阅读记录
    public static void putReadProduct(long channelTypeId, long channelId) {
        // Ids of zero or less are ignored. Otherwise the new id replaces the old one even when it
        // is lower: storing 5 and then 3 leaves 3.
        if (channelTypeId > 0 && channelId > 0) {
            HashMap<Long, Long> readProductMap = getReadProduct();
            readProductMap.put(channelTypeId, channelId);
            SpHelpUtils.put("SP_HOME_READ_PRODUCT_MAP", new Gson().toJson(readProductMap));
        }
    }

    //获取首页产品频道阅读记录
    public static HashMap<Long, Long> getReadProduct() {
        try {
            String readProduct = SpHelpUtils.getString("SP_HOME_READ_PRODUCT_MAP");
            // A missing entry makes Gson return null, which becomes an empty map; any parse
            // failure is caught and also yields an empty map.
            HashMap<Long, Long> readProductMap = new Gson().fromJson(readProduct, new TypeToken<HashMap<Long, Long>>() {
            }.getType());
            if (readProductMap == null) {
                readProductMap = new HashMap<>();
            }
            return readProductMap;
        } catch (Exception e) {
            e.printStackTrace();
            return new HashMap<>();
        }
    }

    /**
     * Ids of zero or less always count as read. For example, with 10 stored for type 2, channel 8
     * or 10 counts as read and channel 12 does not.
     */
    public static boolean isReadProduct(long channelTypeId, long channelId) {
        if (channelTypeId > 0 && channelId > 0) {
            HashMap<Long, Long> readProductMap = getReadProduct();
            if (readProductMap.containsKey(channelTypeId)) {
                long readChannelId = readProductMap.get(channelTypeId);
                return channelId <= readChannelId;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

}
