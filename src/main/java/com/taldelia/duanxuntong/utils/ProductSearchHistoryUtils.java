/*
 * Keeps product search history in one preferences string as JSON shaped as userId → (historyType →
 * list of terms). Each writer reads the whole string, parses it with Gson into nested HashMaps,
 * changes one branch, then serializes and stores the entire map again. A blank stored string
 * counts as having no history. getHistoryNumByUserId is built on getHistory and does no parsing of
 * its own.
 */
package com.taldelia.duanxuntong.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldelia.baselib.utils.SpHelpUtils;
import com.taldelia.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ProductSearchHistoryUtils {

    /**
     * 保存搜索记录
     *
     * @param userId      用户id
     * @param historyType 记录类型
     * @param history     搜索记录
     */
    public static void putHistory(String userId, String historyType, ArrayList<String> history) {
        // The default "" makes a missing key blank, which sends control to the else branch and a
        // fresh map.
        String cacheString = SpHelpUtils.getString(
                "SP_PRODUCT_INFO_SEARCH_HISTORY", "");
        if (!StringUtils.isBlank(cacheString)) {
            HashMap<String, HashMap<String, ArrayList<String>>> map = new Gson().fromJson(cacheString, new TypeToken<HashMap<String, HashMap<String, ArrayList<String>>>>() {
            }.getType());
            // Gson returns null for content such as the JSON literal null, so an empty map is used
            // instead.
            if (map == null) {
                map = new HashMap<>();
            }
            HashMap<String, ArrayList<String>> userHistoryMap = map.get(userId);
            if (userHistoryMap == null) {
                userHistoryMap = new HashMap<>();
            }
            // The list replaces any previous list for this type rather than being merged, e.g.
            // stored {"u1":{"a":["x"]}} with putHistory("u1","a",["y"]) becomes
            // {"u1":{"a":["y"]}}.
            userHistoryMap.put(historyType, history);
            // Needed when userHistoryMap was just created, since the new inner map is not yet in
            // the outer map.
            map.put(userId, userHistoryMap);
            cacheString = new Gson().toJson(map);
            SpHelpUtils.put("SP_PRODUCT_INFO_SEARCH_HISTORY", cacheString);
        } else {
            HashMap<String, HashMap<String, ArrayList<String>>> map = new HashMap<>();
            HashMap<String, ArrayList<String>> userHistoryMap = new HashMap<>();
            userHistoryMap.put(historyType, history);
            map.put(userId, userHistoryMap);
            cacheString = new Gson().toJson(map);
            SpHelpUtils.put("SP_PRODUCT_INFO_SEARCH_HISTORY", cacheString);
        }
    }

    /**
     * 根据userId 获取搜索记录
     *
     * @param userId 用户id
     */
    public static HashMap<String, ArrayList<String>> getHistory(String userId) {
        String cacheString = SpHelpUtils.getString(
                "SP_PRODUCT_INFO_SEARCH_HISTORY", "");
        if (!StringUtils.isBlank(cacheString)) {
            HashMap<String, HashMap<String, ArrayList<String>>> map = new Gson().fromJson(cacheString, new TypeToken<HashMap<String, HashMap<String, ArrayList<String>>>>() {
            }.getType());
            // An unknown user, or stored content that parses to null, falls through to a new empty
            // map.
            if (map != null && map.containsKey(userId)) {
                return map.get(userId);
            }
        }
        return new HashMap<>();
    }

    /**
     * 清除某条浏览历史
     *
     * @param userId      用户id
     * @param historyType 记录类型
     */
    public static void clearHistoryByUserId(String userId, String historyType) {
        String cacheString = SpHelpUtils.getString(
                "SP_PRODUCT_INFO_SEARCH_HISTORY", "");
        if (!StringUtils.isBlank(cacheString)) {
            HashMap<String, HashMap<String, ArrayList<String>>> map = new Gson().fromJson(cacheString, new TypeToken<HashMap<String, HashMap<String, ArrayList<String>>>>() {
            }.getType());
            if (map != null && map.containsKey(userId)) {
                HashMap<String, ArrayList<String>> userHistoryMap = map.get(userId);
                // Storage is rewritten only when an entry was actually removed, so an unknown user
                // or type leaves the stored string untouched.
                if (userHistoryMap != null && userHistoryMap.containsKey(historyType)) {
                    userHistoryMap.remove(historyType);
                    cacheString = new Gson().toJson(map);
                    SpHelpUtils.put("SP_PRODUCT_INFO_SEARCH_HISTORY", cacheString);
                }
            }
        }
    }

    /**
     * 清除某个用户所有浏览历史
     *
     * @param userId 用户id
     */
    public static void clearAllHistoryByUserId(String userId) {
        String cacheString = SpHelpUtils.getString(
                "SP_PRODUCT_INFO_SEARCH_HISTORY", "");
        if (!StringUtils.isBlank(cacheString)) {
            HashMap<String, HashMap<String, ArrayList<String>>> map = new Gson().fromJson(cacheString, new TypeToken<HashMap<String, HashMap<String, ArrayList<String>>>>() {
            }.getType());
            if (map != null && map.containsKey(userId)) {
                // Removes every history type for this user at once and leaves other users' entries
                // intact.
                map.remove(userId);
                cacheString = new Gson().toJson(map);
                SpHelpUtils.put("SP_PRODUCT_INFO_SEARCH_HISTORY", cacheString);
            }
        }
    }

    /**
     * 根据用户id 获取搜索记录总条数
     */
    public static int getHistoryNumByUserId(String userId) {
        // Sums the list sizes across all history types, e.g. {"a":["x","y"],"b":["z"]} gives 2 + 1
        // = 3. Entries that Tools.isEmptyList flags add nothing.
        int count = 0;
        HashMap<String, ArrayList<String>> map = getHistory(userId);
        Iterator<Map.Entry<String, ArrayList<String>>> entries = map.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, ArrayList<String>> entry = entries.next();
            if (!Tools.isEmptyList(entry.getValue())) {
                count += entry.getValue().size();
            }
        }
        return count;
    }
}
