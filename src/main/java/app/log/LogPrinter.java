/*
 * Writes messages to the Android log at a numeric level, splitting long ones so each Log call
 * stays under logcat's per-entry size limit.
 */
package app.log;

import android.util.Log;

public abstract class LogPrinter {
    public static void logChunked(int level, String tag, String message) {
        int msgLen = message.length();
        int maxLen = 4000;
        // Example: 9500 chars gives chunkCount 2, so [0,4000) and [4000,8000) print, then the rest
        // [8000,9500). Exactly 8000 chars ends with an empty piece; under 4000 prints once.
        int chunkCount = msgLen / maxLen;
        if (chunkCount > 0) {
            int start = 0;
            int i = 0;
            while (true) {
                if (i >= chunkCount) {
                    printLog(level, tag, message.substring(start, msgLen));
                    break;
                }

                int chunkEnd = start + maxLen;
                printLog(level, tag, message.substring(start, chunkEnd));
                ++i;
                start = chunkEnd;
            }
        } else {
            printLog(level, tag, message);
        }
    }

    public static void logException(String tag, Throwable tr) {
        String stacktrace = Log.getStackTraceString(tr);
        // Stack traces go out at level 5, error, in one call without chunking.
        printLog(5, tag, stacktrace);
    }

    private static void printLog(int level, String tag, String message) {
        // Levels 1 to 6 map to verbose, debug, info, warn, error and wtf; any other level prints
        // nothing.
        switch (level) {
            case 1:
                Log.v(tag, message);
                break;
            case 2:
                Log.d(tag, message);
                break;
            case 3:
                Log.i(tag, message);
                break;
            case 4:
                Log.w(tag, message);
                break;
            case 5:
                Log.e(tag, message);
                break;
            case 6:
                Log.wtf(tag, message);
                break;
            default:
                break;
        }

    }
}
