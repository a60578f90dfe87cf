/*
 * Downloads an image from a URL with Retrofit and saves it to the device's public Downloads
 * folder, reporting start, success and failure through an optional DownloadListener. downloadImage
 * enqueues the request, and on a successful response it builds a timestamped file name and passes
 * the body to writeResponseBodyToPublicDirectory. On API 29 and above that method writes through a
 * MediaStore Downloads entry. Below 29 it checks the storage write permission, asks for it through
 * a dialog and RxPermissions when it is missing, and then calls writeResponseBodyToDisk, which
 * streams the body into a File and requests a media scan.
 */
package com.brivitia.onlineclasses.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.interfaces.DownloadListener;
import com.blankj.utilcode.util.LogUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImageDownloader {

    /**
     * Optional callback shared by every notification point below; each use checks it for null, so
     * leaving it unset only silences the reports.
     */
    private DownloadListener downloadListener;

    /**
     * 下载图片并保存到公共下载目录
     *
     * @param activity 上下文
     * @param fileUrl  图片的URL地址
     */
    public void downloadImage(Activity activity, String fileUrl) {
        // Start is reported synchronously, before the request is even built and enqueued.
        if (downloadListener != null) {
            downloadListener.downloadStart();
        }
        HttpService httpService = Api.getRetrofit().create(HttpService.class);
        // enqueue runs the call asynchronously; the result arrives later in onResponse or
        // onFailure.
        httpService.downloadFileWithDynamicUrlSync(fileUrl).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-successful response is reported to the listener as a failure.
                if (response.isSuccessful()) {
                    // 生成文件名，使用时间戳确保唯一性
                    String fileName = generateFileNameWithExtension(fileUrl);
                    // 保存到公共下载目录
                    writeResponseBodyToPublicDirectory(activity, response.body(), fileName);
                } else if (downloadListener != null) {
                    downloadListener.downloadFail();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure shows a toast and is reported to the listener.
                Toast.makeText(activity, "Download Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                if (downloadListener != null) {
                    downloadListener.downloadFail();
                }
            }
        });
    }

    /**
     * 将ResponseBody保存到公共下载目录
     *
     * @param context      上下文
     * @param body         响应体
     * @param fileName     文件名
     */
    private void writeResponseBodyToPublicDirectory(Context context, ResponseBody body, String fileName) {
        // From Android 10 on, writing to Downloads goes through MediaStore, so this branch asks
        // for no storage permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10 (API 29) 及以上版本使用MediaStore
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            // The MIME type is always JPEG, whatever extension was taken from the URL, so a name
            // ending in .png is still stored as image/jpeg.
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            // RELATIVE_PATH places the new entry under the public Downloads folder instead of
            // app-private storage.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
            // insert creates the row and returns its content URI; when it returns null, the body
            // is never read.
            Uri uri = context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                // try-with-resources closes both streams on success and on error, in reverse order
                // of declaration.
                try (OutputStream outputStream = context.getContentResolver().openOutputStream(uri);
                     InputStream inputStream = body.byteStream()) {
                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    // Copies in 1 KB chunks until read returns -1; for example, a 2500-byte body
                    // is written as 1024, 1024, then 452 bytes.
                    while ((bytesRead = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                    outputStream.flush();
                    if (downloadListener != null) {
                        downloadListener.downloadSuccess();
                    }
                } catch (Exception e) {
                    if (downloadListener != null) {
                        downloadListener.downloadFail();
                    }
                }
            }
        } else {
            // Android 9 (API 28) 及以下版本继续使用旧的方法
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // If the permission is already granted, the body is written at once; otherwise an
            // explanation dialog comes first.
            if (CurrencyUtils.checkPermissions(context, permissions)) {
                writeResponseBodyToDisk(context, body, fileName);
            } else {
                AlertDialogUtils alertDialogUtils = new AlertDialogUtils();
                alertDialogUtils.confirmDialogs(context,"权限使用说明", " \u5199\u5165\u5916\u90e8\u5b58\u50a8\u6743\u9650: \u7528\u4e8e\u5c06\u56fe\u7247\u4e0b\u8f7d\u4fdd\u5b58\u5230\u8bbe\u5907\u7684\u5916\u90e8\u5b58\u50a8\u4e2d", "确定","取消");
                // Confirming requests the permission at runtime; cancelling only dismisses the
                // dialog.
                alertDialogUtils.setDialogClickListener(new AlertDialogUtils.DialogClickListener() {
                    @Override
                    public void doConfirm(DialogInterface dialog) {

                        // RxPermissions emits true only if the permission was granted, and only
                        // then is the still-unread body written to disk; otherwise a toast is
                        // shown and failure is reported.
                        RxPermissions.getInstance(context).request(permissions).subscribe(
                                aBoolean -> {
                                    if (aBoolean) {
                                        writeResponseBodyToDisk(context, body, fileName);
                                    } else {
                                        Toast.makeText(context, "\u8bf7\u5728\u8bbe\u7f6e\u4e2d\u6388\u6743", Toast.LENGTH_SHORT).show();
                                        if (downloadListener != null) {
                                            downloadListener.downloadFail();
                                        }
                                    }

                                }
                        );
                        // The dialog closes right after subscribing, and the permission result
                        // reaches the subscriber later.
                        dialog.dismiss();

                    }

                    @Override
                    public void cancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
            }

        }
    }

    /**
     * 生成文件名称，包括扩展名
     *
     * @param url 图片的URL地址
     * @return 包括扩展名的文件名称
     */
    private String generateFileNameWithExtension(String url) {
        // The extension is everything from the last dot of the URL path, and getPath drops any
        // query string; a path of /img/cat.png?w=1 gives image_<millis>.png.
        try {
            // 从URL中获取文件名
            URL fileUrl = new URL(url);
            String filePath = fileUrl.getPath();
            // A path with no dot makes lastIndexOf return -1, so substring throws and the catch
            // below returns a name without an extension.
            String extension = filePath.substring(filePath.lastIndexOf("."));
            // 使用时间戳生成文件名，确保唯一性，并加上正确的后缀名
            return "image_" + System.currentTimeMillis() + extension;
        } catch (Exception e) {
            // 如果出现异常，使用默认的文件名
            return "image_" + System.currentTimeMillis();
        }
    }

    /**
     * Call this before downloadImage so the listener also sees downloadStart; each call replaces
     * the previous listener.
     */
    public void setDownLoadListener(DownloadListener downLoadListener) {
        this.downloadListener = downLoadListener;
    }

    /**
     * Used on API 28 and below, once WRITE_EXTERNAL_STORAGE has been checked or just granted by
     * the caller.
     */
    private void writeResponseBodyToDisk(Context context, ResponseBody body, String fileName) {
        // 获取指定的公共目录
        File publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        // 创建文件
        File file = new File(publicDir, fileName);

        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            byte[] fileReader = new byte[4096];

            // contentLength is -1 when the response gives no length; the value only appears in the
            // progress log.
            long fileSize = body.contentLength();
            long fileSizeDownloaded = 0;

            inputStream = body.byteStream();
            // FileOutputStream creates the file, or truncates an existing file with the same name.
            outputStream = new FileOutputStream(file);

            while (true) {
                int read = inputStream.read(fileReader);

                if (read == -1) {
                    break;
                }

                outputStream.write(fileReader, 0, read);

                fileSizeDownloaded += read;

                // Logs a running total for each chunk; a 10000-byte body logs 4096, 8192, then
                // 10000 of 10000.
                Log.d("writeResponseBodyToDisk","file download: " + fileSizeDownloaded + " of " + fileSize);
            }

            // After the flush, the media scanner is asked to index the new file so other apps can
            // see it; the scan is asynchronous and its callback only logs.
            outputStream.flush();

            // 使用 MediaScannerConnection 更新媒体扫描器
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, (path, uri) -> {
                Log.d("ImageDownloader", "File scanned: " + path);
            });
            // Success is reported once the bytes are written, without waiting for the scan to
            // finish.
            if (downloadListener != null) {
                downloadListener.downloadSuccess();
            }
        } catch (IOException e) {
            // Only IOException is caught here; the finally block still closes whichever streams
            // were opened.
            Log.e("writeResponseBodyToDisk", "Failed to save the file", e);
            if (downloadListener != null) {
                downloadListener.downloadFail();
            }
        } finally {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output close; close errors are only logged.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtils.v(e.getMessage());
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    LogUtils.v(e.getMessage());
                }
            }
        }

    }
}
