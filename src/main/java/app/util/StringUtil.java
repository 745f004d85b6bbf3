/*
 * Small string helpers: a blank check that also treats "null" as blank, joining an iterator's
 * values with a separator, and number parsing that returns a default instead of throwing.
 */
package app.util;

import java.util.Iterator;

import app.log.LogUtils;

public abstract class StringUtil {

    /**
     * 判断字符串是否为空、"null"或仅含空白字符
     */
    public static boolean isBlankText(String text) {
        // Returns true for null, "", or text whose trimmed form is "null". Otherwise it returns
        // true only if every character is a space, tab, CR or LF, so " null " is blank but "\f" is
        // not.
        if (text != null && !"".equals(text) && !"null".equals(text.trim())) {
            char[] chars = text.toCharArray();
            for (char c : chars) {
                if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Returns null for a null iterator, "" for an empty one, and the single element's text or ""
     * when there is one element. Null elements become empty slots, so [a, null, b] with "," gives
     * "a,,b".
     */
    public static String joinValues(Iterator iterator, String split) {
        if (iterator == null) {
            return null;
        } else if (!iterator.hasNext()) {
            return "";
        } else {
            Object first = iterator.next();
            if (!iterator.hasNext()) {
                return first == null ? "" : first.toString();
            } else {
                StringBuilder buf = new StringBuilder(256);
                if (first != null) {
                    buf.append(first);
                }

                while (iterator.hasNext()) {
                    buf.append(split);
                    Object obj = iterator.next();
                    if (obj != null) {
                        buf.append(obj);
                    }
                }

                return buf.toString();
            }
        }
    }


    /**
     * A null value gives 0. Anything else is parsed from its toString().
     */
    public static int toInt(Object value) {
        if (value == null) {
            return 0;
        }
        return parseIntOr(value.toString(), 0);
    }

    public static int parseIntOr(String value, int def) {
        try {
            // Parses as a double and truncates toward zero, so "3.9" gives 3 and "-2.5" gives -2.
            // Values outside the int range clamp to Integer.MAX_VALUE or MIN_VALUE, and "NaN"
            // gives 0.
            return (int) Double.valueOf(value).doubleValue();
        } catch (Exception e) {
            LogUtils.logError("Exception", e.toString());
        }
        return def;
    }

    /**
     * Accepts only whole-number text, so "1.5" fails. A failure returns 0, which cannot be told
     * apart from a real "0".
     */
    public static long parseLongSafe(String v) {
        try {
            return Long.parseLong(v);
        } catch (Exception e) {
            LogUtils.logExceptionMessage(e.toString());
        }
        return 0;
    }
}
