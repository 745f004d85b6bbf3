/*
 * Front end for app logging: the public methods fix a level and pass the message to log, which
 * reads the calling class, method and line from the stack, builds a header from them and hands
 * header and message to LogPrinter, or to JsonLogger for level 7. The enabled flag turns all of
 * this off except logThrowable, which goes straight to LogPrinter.
 */
package app.log;

import android.text.TextUtils;

public abstract class LogUtils {
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    public static boolean enabled = true;
    private static String tag;
    private static boolean useDefaultTag = true;

    public static void logDebug(String tagStr, String message) {
        log(2, tagStr, message);
    }

    public static void logError(String tagStr, String message) {
        log(5, tagStr, message);
    }

    public static void logExceptionMessage(String message) {
        log(5, "Exception", message);
    }

    public static void logThrowable(Throwable throwable) {
        LogPrinter.logException("Exception", throwable);
    }


    /**
     * One object becomes its toString or "null"; several become lines of the form Param[i] =
     * value. Public callers pass one message, so a null String logs as "null".
     */
    private static String buildMessage(Object... msg) {
        if (msg.length > 1) {
            StringBuilder sb = new StringBuilder();
            sb.append("\n");

            int i;
            for(i = 0; i < msg.length; ++i) {
                Object object = msg[i];
                if (object == null) {
                    sb.append("Param").append("[").append(i).append("]").append(" = ").append("null").append("\n");
                } else {
                    sb.append("Param").append("[").append(i).append("]").append(" = ").append(object.toString()).append("\n");
                }
            }

            return sb.toString();
        } else {
            Object object = msg[0];
            return object == null ? "null" : object.toString();
        }
    }

    public static void logInfo(String tagStr, String message) {
        log(3, tagStr, message);
    }
    private static void log(int logType, String tagStr, Object... objects) {
        if (enabled) {
            // Depth 5 assumes exactly one public wrapper such as logError between the caller and
            // log; adding or removing a layer makes the header name the wrong frame.
            String[] contents = resolveLogInfo(5, tagStr, objects);
            String tag = contents[0];
            String msg = contents[1];
            String headString = contents[2];
            switch(logType) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    headString = headString + LINE_SEPARATOR + msg;
                    LogPrinter.logChunked(logType, tag, headString);
                    break;
                case 7:
                    JsonLogger.logJson(tag, msg, headString);
                default:
            }

        }
    }

    // 取调用栈中指定层级的类名、方法名和行号
    private static String[] resolveLogInfo(int methodCallDepth, String tagStr, Object... objects) {
        StackTraceElement stackTrace = Thread.currentThread().getStackTrace()[methodCallDepth];
        String className = stackTrace.getClassName();
        // Example: class a.b.Foo$1 becomes Foo$1.java, then Foo.java, so inner and anonymous
        // classes are reported under their outer file.
        String[] classNameInfo = className.split("\\.");
        if (classNameInfo.length > 0) {
            className = classNameInfo[classNameInfo.length - 1] + ".java";
        }

        if (className.contains("$")) {
            className = className.split("\\$")[0] + ".java";
        }

        String methodName = stackTrace.getMethodName();
        int lineNumber = stackTrace.getLineNumber();
        // An unknown line is reported as negative and shown as 0.
        lineNumber = lineNumber < 0 ? 0 : lineNumber;
        String msg = objects == null ? "Log with null object" : buildMessage(objects);
        String headerInfo = "[ (" + className + ":" + lineNumber + ")#" + methodName + " ] ";
        // A null tag falls back to the class file name; an empty tag becomes NLog while
        // useDefaultTag holds.
        if (tagStr == null) {
            tagStr = className;
        }

        if (useDefaultTag && TextUtils.isEmpty(tagStr)) {
            tagStr = "NLog";
        } else if (!useDefaultTag) {
            tagStr = tag;
        }

        return new String[]{tagStr, msg, headerInfo};
    }
}
