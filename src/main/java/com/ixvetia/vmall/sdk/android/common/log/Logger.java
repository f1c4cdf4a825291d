package com.ixvetia.vmall.sdk.android.common.log;

import android.util.Log;

/**
 * Log model class
 * <p>
 *
 */
public class Logger {
    /**
     * LOG level definition.
     * <p>
     * The log will be printed base on the log level.
     */
    public enum LogLevel {
        /**
         * Do not need to print logInfo.
         */
        OFF,
        /**
         * Print error level logInfo and above.
         */
        ERROR,
        /**
         * Print warning level logInfo and above.
         */
        WARNING,
        /**
         * Print info level logInfo and above.
         */
        INFO,
        /**
         * Print all the logInfo.
         */
        ALL,
    }

    /**
     * Starts at OFF, so nothing is printed until setLogLevel raises the level.
     */
    private static LogLevel logLevel = LogLevel.OFF;

    private static final String TAG = "huawei_imax_sdk_android->";

    public static LogLevel getLogLevel() {
        return logLevel;
    }

    /**
     * A null level makes every later logging call throw NullPointerException.
     */
    public static void setLogLevel(LogLevel logLevel) {
        Logger.logLevel = logLevel;
    }

    public static void error(String curTag, String logInfo) {
        // Filtering compares declaration positions in LogLevel, so reordering the enum constants
        // changes which calls print.
        if (logLevel.ordinal() >= LogLevel.ERROR.ordinal()) {
            Log.v(TAG + curTag, logInfo);
        }
    }

    public static void warning(String curTag, String logInfo) {
        if (logLevel.ordinal() >= LogLevel.WARNING
                .ordinal()) {
            Log.v(TAG + curTag, logInfo);
        }
    }

    public static void info(String curTag, String logInfo) {
        if (logLevel.ordinal() >= LogLevel.INFO.ordinal()) {
            Log.v(TAG + curTag, logInfo);
        }
    }

    public static void info(LogLevel level, String curTag, String logInfo) {
        // A null level here throws NullPointerException.
        if (logLevel.ordinal() >= level.ordinal()) {
            Log.v(TAG + curTag, logInfo);
        }
    }

}
