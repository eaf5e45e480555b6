/* Stand-in for the com.apkfuns.logutils library: logs through android.util.Log with a tag made of
 * the configured prefix and format tag, while logging is allowed. */
package com.apkfuns.logutils;

import android.util.Log;

import java.util.regex.Matcher;

public class LogUtils {

    private static final LogConfig sConfig = new LogConfig();

    public static LogConfig getLogConfig() {
        return sConfig;
    }

    public static void e(Object msg) {
        log(Log.ERROR, String.valueOf(msg));
    }

    public static void d(String msg) {
        log(Log.DEBUG, msg);
    }

    public static void i(String msg) {
        log(Log.INFO, msg);
    }

    private static void log(int priority, String msg) {
        if (!sConfig.allowLog) {
            return;
        }
        Log.println(priority, tag(), String.valueOf(msg));
    }

    private static String tag() {
        String tag = sConfig.formatTag.replaceAll("%c(\\{[^}]*\\})?", Matcher.quoteReplacement(callerClassName()));
        if (sConfig.tagPrefix.length() == 0) {
            return tag;
        }
        return sConfig.tagPrefix + "-" + tag;
    }

    /** Simple name of the class that called e/d/i (the outer class for inner ones). */
    private static String callerClassName() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        boolean inLogUtils = false;
        for (StackTraceElement element : stack) {
            boolean ours = element.getClassName().equals(LogUtils.class.getName());
            if (ours) {
                inLogUtils = true;
            } else if (inLogUtils) {
                String name = element.getClassName();
                name = name.substring(name.lastIndexOf('.') + 1);
                int inner = name.indexOf('$');
                return inner > 0 ? name.substring(0, inner) : name;
            }
        }
        return LogUtils.class.getSimpleName();
    }
}
