/*
 * Thin wrappers over android.util.Log. The forms without a tag use "article"; the other forms take
 * the caller's tag.
 */
package com.pridatra.article.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "article";

    public static void logD(String msg) {
        Log.d(TAG, msg);
    }

    public static void logD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logE(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }

    public static void logE(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
