/*
 * Obscures text for HTTP use and reverses it: encode URL-encodes the string, Base64-encodes its
 * UTF-8 bytes without line breaks, reverses that and, from 20 characters up, exchanges the first
 * and last 10 characters, while decode undoes each step in reverse order. Null or blank input
 * gives an empty string, and any exception returns the input unchanged.
 */
package com.taldelia.baselib.utils

import java.net.URLDecoder
import java.net.URLEncoder

object HttpBase64Utils {

    fun encode(data: String?): String {
        if (data.isNullOrBlank()) return ""
        try {
            // URLEncoder writes a space as '+', so "a b" becomes "a+b" and then "a%20b".
            val urlEncoded = URLEncoder.encode(data, Charsets.UTF_8.name()).replace("+", "%20")
            val encodeStr =
                android.util.Base64.encodeToString(
                    urlEncoded.toByteArray(Charsets.UTF_8),
                    android.util.Base64.NO_WRAP
                ).reversed()
            // Swap the first and last 10 characters of long results
            return if (encodeStr.length < 20) {
                encodeStr
            } else {
                encodeStr.substring(encodeStr.length - 10) +
                        encodeStr.substring(10, encodeStr.length - 10) +
                        encodeStr.substring(0, 10)
            }
        } catch (e: Exception) {
        }
        return data
    }


    fun decode(data: String?): String {
        if (data.isNullOrBlank()) return ""
        // JSON text is treated as never encoded and returned as it is.
        if (JSONUtils.isJSON(data)) return data
        try {
            val originData = data.replace("\"", "")
            // Undo the swap of the first and last 10 characters
            val unswapped =
                if (originData.length < 20) {
                    originData
                } else {
                    // Exchanging the end blocks twice restores the original order, so this is the
                    // same expression as in encode.
                    originData.substring(originData.length - 10) +
                            originData.substring(10, originData.length - 10) +
                            originData.substring(0, 10)
                }
            val decodedBytes =
                android.util.Base64.decode(
                    unswapped.reversed().replace(" ", "+"),
                    android.util.Base64.NO_WRAP
                )
            return URLDecoder.decode(String(decodedBytes, Charsets.UTF_8), Charsets.UTF_8.name())
        } catch (e: Exception) {

        }
        return data
    }
}
