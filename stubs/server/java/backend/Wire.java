/*
 * Part of the stand-in for the app's backend: the wire protocol the app speaks (encodeData,
 * checkCodeKey, the sign header, form and multipart bodies) and the small PNGs of the image host.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Wire {

    /** AES key and IV of the app's CryptoUtils (checkCodeKey). */
    private static final String AES_KEY = "YOUR_AES_KEY_16B";
    private static final String AES_IV = "YOUR_AES_IV_16BY";

    /**
     * Every parameter name the app puts into encodeData. A "k=v" piece whose k is not one of them
     * belongs to the previous value (a literal '&' typed into feedback text, a keyword, a reason).
     */
    private static final Set<String> KEYS = new HashSet<>(Arrays.asList(
            "account", "password", "pushToken", "machineInfo", "machineCode", "accessToken", "osType",
            "softVersion", "content", "userId", "checkCodeKey", "validateCode", "cellPhone", "phone",
            "smsCode", "userNameOrMobile", "type", "mobile", "code", "userName", "refereeName",
            "needPush", "needSend", "device", "clientVersion", "versionCode", "marketType", "clientType",
            "channelId", "pageNum", "pageSize", "keyword", "unitId", "time", "searchAfterSort", "date",
            "msgId", "businessId", "businessType", "voiceNotice", "smsDisplayStyle", "fontSize"));

    private Wire() {
    }

    /** Inverse of HttpBase64Utils.encode: swap10, reverse, Base64, URL-decode. */
    static String decodeData(String data) {
        String s = data.replace("\"", "");
        if (s.length() >= 20) {
            s = s.substring(s.length() - 10) + s.substring(10, s.length() - 10) + s.substring(0, 10);
        }
        String b64 = new StringBuilder(s).reverse().toString().replace(" ", "+");
        String url = new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8);
        return URLDecoder.decode(url, StandardCharsets.UTF_8);
    }

    /** Splits the decoded "k1=v1&k2=v2" on '&' and each pair on its first '='. */
    static Map<String, String> splitPairs(String plain) {
        Map<String, String> map = new LinkedHashMap<>();
        String last = null;
        for (String piece : plain.split("&", -1)) {
            int eq = piece.indexOf('=');
            String key = eq < 0 ? null : piece.substring(0, eq);
            if (key != null && (KEYS.contains(key) || last == null)) {
                map.put(key, piece.substring(eq + 1));
                last = key;
            } else if (last != null) {
                map.put(last, map.get(last) + "&" + piece);
            }
        }
        return map;
    }

    /** application/x-www-form-urlencoded text (a body or a query) into a map. */
    static void form(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** One part of a multipart/form-data body. */
    static final class Part {
        final String name;
        final String fileName;
        final byte[] data;

        Part(String name, String fileName, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.data = data;
        }
    }

    /** Parts of a multipart/form-data body, by name. */
    static Map<String, Part> multipart(byte[] body, String contentType) {
        Map<String, Part> parts = new LinkedHashMap<>();
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.startsWith("boundary=")) {
                boundary = p.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return parts;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd > 0 && headerEnd < next) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                String name = attr(headers, "name");
                byte[] data = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
                if (name != null) {
                    parts.put(name, new Part(name, attr(headers, "filename"), data));
                }
            }
            pos = next;
        }
        return parts;
    }

    private static String attr(String headers, String attr) {
        for (String piece : headers.split("[;\r\n]")) {
            piece = piece.trim();
            if (piece.startsWith(attr + "=")) {
                return piece.substring(attr.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The app's sign: MD5 upper hex of "path"+url.substring(27)+"timestamp"+ts+"version1.0.0"+secret. */
    static String sign(String url, String timestamp, String secret) {
        String s = "path" + url.substring(27) + "timestamp" + timestamp + "version" + "1.0.0" + secret;
        return md5Hex(s.trim().getBytes(StandardCharsets.UTF_8)).toUpperCase();
    }

    static String md5Hex(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** checkCodeKey: Base64 of AES/CBC/PKCS5Padding, back to "machineCode|phone". */
    static String decryptCheckCodeKey(String b64) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(AES_IV.getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(b64)), StandardCharsets.UTF_8);
    }

    /** A 64x64 PNG: a colour taken from the key's hash, with a lighter inner square. */
    static byte[] png(String key) {
        int size = 64;
        int h = key.hashCode();
        int r = 80 + ((h >> 16) & 0x7f), g = 80 + ((h >> 8) & 0x7f), b = 80 + (h & 0x7f);
        byte[] raw = new byte[size * (1 + size * 3)];
        int i = 0;
        for (int y = 0; y < size; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < size; x++) {
                boolean inner = x >= 16 && x < 48 && y >= 16 && y < 48;
                raw[i++] = (byte) (inner ? (r + 255) / 2 : r);
                raw[i++] = (byte) (inner ? (g + 255) / 2 : g);
                raw[i++] = (byte) (inner ? (b + 255) / 2 : b);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        writeInt(out, data.length);
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
