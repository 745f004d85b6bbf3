/*
 * Takes a throwable and does nothing with it, so a call to it discards the exception.
 */
package app.util;

public abstract class ThrowableUtil {
    public static void ignore (Throwable ig) {

    }

}
