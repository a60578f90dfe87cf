package com.brivitia.onlineclasses.utils;

import com.blankj.utilcode.util.LogUtils;

/**
 * Wrapper over LogUtils that gates every call on IS_DEBUG. When IS_DEBUG is false, every method
 * does nothing.
 */
public class LoggUtils {
    /**
     * Set to false to silence all logging that goes through this class.
     */
    private static final boolean IS_DEBUG = true;

    public static void d(String TAG, String contents) {
        if (IS_DEBUG) {
            LogUtils.d(TAG, contents);
        }
    }

    public static void d(String contents) {
        if (IS_DEBUG) {
            LogUtils.d(contents);
        }
    }

    /**
     * A single String argument binds to d(String), so this overload takes several values or
     * non-string objects.
     */
    public static void d(Object... contents) {
        if (IS_DEBUG) {
            LogUtils.d(contents);
        }
    }


    public static void v(String TAG, String contents) {
        if (IS_DEBUG) {
            LogUtils.v(TAG, contents);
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

    public static void e(String TAG, String contents) {
        if (IS_DEBUG) {
            LogUtils.e(TAG, contents);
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



    public static void i(String TAG, String contents) {
        if (IS_DEBUG) {
            LogUtils.i(TAG, contents);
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

    public static void w(String TAG, String contents) {
        if (IS_DEBUG) {
            LogUtils.w(TAG, contents);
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
     * The JSON and XML helpers format their input through LogUtils and are gated by IS_DEBUG like
     * the rest.
     */
    public static void json(String TAG, String JsonFormat) {
        if (IS_DEBUG) {
            LogUtils.json(TAG,JsonFormat);
        }
    }
    public static void xml(String TAG, String xmlFormat) {
        if (IS_DEBUG) {
            LogUtils.xml(TAG,xmlFormat);
        }
    }
    public static void json( String JsonFormat) {
        if (IS_DEBUG) {
            LogUtils.json(JsonFormat);
        }
    }
    public static void xml(String xmlFormat) {
        if (IS_DEBUG) {
            LogUtils.xml(xmlFormat);
        }
    }
}
