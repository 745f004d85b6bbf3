/*
 * Produces a request signature from a parameter map. signParams joins the entries in sorted key
 * order as key=value pairs separated by "&". wrapWithSalt puts a fixed string before and after
 * that text, and md5Utf8 hashes its UTF-8 bytes into 32 lowercase hex characters. The same map
 * gives the same signature whatever its own iteration order.
 */
package app.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import app.log.LogUtils;

public abstract class ParamSignUtils {

    private static String wrapWithSalt(String rawString) {
        StringBuilder signStr = new StringBuilder();

        // 添加原始数据头部帽子
        signStr.append("SIGN_SALT_PLACEHOLDER");

        signStr.append(rawString);

        // 添加原始数据尾巴帽子
        signStr.append("SIGN_SALT_PLACEHOLDER");
        LogUtils.logError(ParamSignUtils.class.getSimpleName(), "生成的字符串：" + rawString);

        return md5Utf8(signStr.toString());
    }

    public static String signParams(Map params) {
        int i = 0;
        StringBuilder sign = new StringBuilder();
        // Keys sort by String.compareTo, which orders by UTF-16 code units, so uppercase letters
        // sort before lowercase: {b=2, a=1, C=3} becomes "C=3&a=1&b=2". Keys and values must be
        // Strings, and a null key makes the comparator throw.
        Map<String, String> sortedPairs = new TreeMap<String, String>(new Comparator<String>() {
            public int compare(String h1, String h2) {
                return h1.compareTo(h2);
            }
        });
        sortedPairs.putAll(params);
        Set<Map.Entry<String, String>> entrySets = sortedPairs.entrySet();
        for (Map.Entry<String, String> entry : entrySets) {
            sign.append(entry.getKey());
            sign.append("=");
            sign.append(entry.getValue());
            // "&" is appended only between pairs, so the string has no trailing separator. An
            // empty map gives an empty string, which is still salted and hashed.
            if (i < sortedPairs.size() - 1) {
                sign.append("&");
            }
            i++;
        }
        LogUtils.logError("getSortedParamsKeyValue", sign.toString());
        return wrapWithSalt(sign.toString());
    }

    private static String md5Utf8(String content) {

        return md5Hex(content.getBytes(Charset.forName("UTF-8")));
    }

    private static String md5Hex(byte[] in) {
        final char hexDigits[] = {
                '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
        };
        String s = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(in);
            byte tmp[] = md5.digest();
            char str[] = new char[16 * 2];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = tmp[i];
                // The byte is widened with its sign, but the mask after the shift keeps only the
                // high nibble, so byte 0xA5 gives 'a' and then '5'. If MD5 is unavailable, the
                // method returns an empty string.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            s = new String(str);

        } catch (NoSuchAlgorithmException e) {
        }
        return s;
    }
}
