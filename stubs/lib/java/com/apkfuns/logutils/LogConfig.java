/* Stand-in for the com.apkfuns.logutils library: the settings LogUtils logs with, set by chained calls. */
package com.apkfuns.logutils;

public class LogConfig {

    boolean allowLog = true;
    String tagPrefix = "";
    String formatTag = "%c";

    LogConfig() {
    }

    public LogConfig configAllowLog(boolean allowLog) {
        this.allowLog = allowLog;
        return this;
    }

    public LogConfig configTagPrefix(String tagPrefix) {
        this.tagPrefix = tagPrefix == null ? "" : tagPrefix;
        return this;
    }

    /** Borders are not drawn: the app configures them off. */
    public LogConfig configShowBorders(boolean showBorders) {
        return this;
    }

    /** "%c", optionally followed by "{...}", stands for the calling class's simple name. */
    public LogConfig configFormatTag(String formatTag) {
        this.formatTag = formatTag == null ? "%c" : formatTag;
        return this;
    }
}
