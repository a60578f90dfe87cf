/*
 * Walks both cache directories recursively. getTotalCacheSize adds up file lengths and formats the
 * total. clearAllCache deletes everything under each directory but keeps the directories
 * themselves. A missing external cache counts as zero bytes and as nothing to delete.
 */
package com.brivitia.onlineclasses.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's cache directories (internal and external).
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        // getExternalCacheDir can return null when external storage is unavailable; getFolderSize
        // counts that as 0.
        cacheSize += getFolderSize(context.getExternalCacheDir());
        return getFormatSize(cacheSize);
    }

    /**
     * Deletes the contents of both cache directories; true when nothing is left.
     */
    public static boolean clearAllCache(Context context) {
        boolean success = deleteContents(context.getCacheDir());
        // The external clear is evaluated before the && with success, so it runs even when the
        // internal clear failed.
        return deleteContents(context.getExternalCacheDir()) && success;
    }

    private static boolean deleteContents(File dir) {
        boolean success = true;
        // A null directory, or one that cannot be listed, counts as already empty and leaves
        // success true.
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Children are deleted first, because File.delete refuses a non-empty
                    // directory. Any failure turns success false, but the loop carries on with the
                    // remaining files.
                    success &= deleteContents(child);
                }
                success &= child.delete();
            }
        }
        return success;
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            // A plain file adds its own length; directories add only what they contain.
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Bytes as B, KB, MB or GB with two decimals, e.g. 1536 gives 1.50KB.
     */
    private static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        // Division stops at GB, so 2 TB prints as 2048.00GB.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Under 1024 bytes the count is printed whole, with no decimals; 512 gives 512B.
        if (unit == 0) {
            return (long) size + units[0];
        }
        // The default locale decides the decimal mark, so some locales print 1,50KB.
        return String.format(Locale.getDefault(), "%.2f%s", size, units[unit]);
    }
}
