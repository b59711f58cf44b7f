/*
 * Provides static logging entry points by tag and message, optionally with a Throwable; every body
 * is empty, so calls produce no output.
 */
package com.fendanix.hiione.utils;

public class Log {
    public static void log(String tag, String msg){
    }
    public static void logThrowable(String tag, String msg, Throwable tr){
    }

    public static void logError(String tag, String msg){
    }
    public static void logErrorThrowable(String tag, String msg, Throwable tr){
    }
}
