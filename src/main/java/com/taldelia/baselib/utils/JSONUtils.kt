/*
 * Tells whether a string parses to a JSON object or array, which lets decode pass JSON through
 * unchanged.
 */
package com.taldelia.baselib.utils

import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

object JSONUtils {

    fun isJSON(data: String?): Boolean {
        if (data.isNullOrBlank()) return false
        try {
            // The bracket check skips parsing for text without braces or brackets, and parse
            // errors fall through to false.
            return if (data.contains("{") && data.contains("}") || (data.contains("[") && data.contains(
                    "]"
                ))
            ) {
                val value = JSONTokener(data).nextValue()
                value != null && (value is JSONObject || value is JSONArray)
            } else {
                false
            }
        } catch (ex: Exception) {
        }
        return false
    }
}
