/*
 * Thin wrapper over LogUtils that forwards debug, verbose, error, info and warn messages, plus
 * json and xml output, only while IS_DEBUG is true. Each of these five levels has three overloads,
 * tag plus text, text alone, and varargs objects, and each passes its arguments straight through.
 */
package com.brivitia.onlineclasses.utils;

import com.blankj.utilcode.util.LogUtils;

public class LoggUtils {
    /**
     * Constant flag, currently true, so every method logs; setting it to false silences every
     * method in this class at once.
     */
    private static final boolean IS_DEBUG = true;

    public static void d(String tag, String contents) {
        if (IS_DEBUG) {
            LogUtils.d(tag, contents);
        }
    }

    public static void d(String contents) {
        if (IS_DEBUG) {
            LogUtils.d(contents);
        }
    }

    /**
     * Overload resolution decides which method runs: d("a") goes to the single-String version,
     * d("a", "b") goes to the tag version, and d("a", "b", "c") or d(5) ends up in this varargs
     * version. The other levels follow the same rule.
     */
    public static void d(Object... contents) {
        if (IS_DEBUG) {
            LogUtils.d(contents);
        }
    }


    public static void v(String tag, String contents) {
        if (IS_DEBUG) {
            LogUtils.v(tag, contents);
        }
    }

    public static void v(String contents) {
        if (IS_DEBUG) {
            LogUtils.v(contents);
        }
    }

    public static void v(Object... contents) {
        if (IS_DEBUG) {
            LogUtils.v(contents);
        }
    }

    public static void e(String tag, String contents) {
        if (IS_DEBUG) {
            LogUtils.e(tag, contents);
        }
    }

    public static void e(String contents) {
        if (IS_DEBUG) {
            LogUtils.e(contents);
        }
    }

    public static void e(Object... contents) {
        if (IS_DEBUG) {
            LogUtils.e(contents);
        }
    }



    public static void i(String tag, String contents) {
        if (IS_DEBUG) {
            LogUtils.i(tag, contents);
        }
    }

    public static void i(String contents) {
        if (IS_DEBUG) {
            LogUtils.i(contents);
        }
    }

    public static void i(Object... contents) {
        if (IS_DEBUG) {
            LogUtils.i(contents);
        }
    }

    public static void w(String tag, String contents) {
        if (IS_DEBUG) {
            LogUtils.w(tag, contents);
        }
    }

    public static void w(String contents) {
        if (IS_DEBUG) {
            LogUtils.w(contents);
        }
    }


    public static void w(Object... contents) {
        if (IS_DEBUG) {
            LogUtils.w(contents);
        }
    }



    /**
     * The raw string is handed to LogUtils for formatting; the tagless forms below let LogUtils
     * pick the tag.
     */
    public static void json(String tag, String jsonFormat) {
        if (IS_DEBUG) {
            LogUtils.json(tag,jsonFormat);
        }
    }
    public static void xml(String tag, String xmlFormat) {
        if (IS_DEBUG) {
            LogUtils.xml(tag,xmlFormat);
        }
    }
    public static void json( String jsonFormat) {
        if (IS_DEBUG) {
            LogUtils.json(jsonFormat);
        }
    }
    public static void xml(String xmlFormat) {
        if (IS_DEBUG) {
            LogUtils.xml(xmlFormat);
        }
    }
}
