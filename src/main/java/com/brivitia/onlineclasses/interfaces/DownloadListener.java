/*
 * None of the three calls carries data, so the cause of a failure is not passed on.
 */
package com.brivitia.onlineclasses.interfaces;

/**
 * Download progress of ImageDownloader; the calls may come from a background thread.
 */
public interface DownloadListener {
    void downloadStart();

    void downloadSuccess();

    void downloadFail();
}
