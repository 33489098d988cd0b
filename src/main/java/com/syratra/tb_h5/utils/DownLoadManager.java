/*
 * Downloads a file on a new background thread into files/download, then opens the package
 * installer on it. All listener callbacks are posted to the main looper's handler. Progress posts
 * are always queued before the success post, so the page sees them first. On success the listener
 * is told and the installer starts in the same main-thread task. On any IO or runtime failure the
 * partial file is deleted and onDownLoadFail is posted instead. One shared instance comes from
 * get(), and each call to download starts its own thread, so several downloads can run at once.
 */
package com.syratra.tb_h5.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载APK（后台线程），在主线程回调进度，完成后打开安装界面
 */
public class DownLoadManager {

    private static final String TAG = "DownLoadManager";
    private static final DownLoadManager INSTANCE = new DownLoadManager();
    /**
     * Bound to the main looper, so the listener always runs on the UI thread whichever thread
     * posts.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static DownLoadManager get() {
        return INSTANCE;
    }

    public interface OnDownLoadProgressListener {
        void onProgress(String packageName, int progress);

        void onProgressWithColumn(String packageName, int count, int total, int current);

        void onDownLoadSuccess(String packageName);

        void onDownLoadFail(String packageName);
    }

    public void download(final Context context, final String url, final String packageName, final OnDownLoadProgressListener listener) {
        // The application context is kept instead of the caller's, so an activity is not held by
        // the thread.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = null;
                try {
                    // With no package name the file takes the URL's last path segment, for example
                    // ".../other.apk" gives "other.apk". Otherwise it is the package name plus
                    // ".apk".
                    String name = TextUtils.isEmpty(packageName) ? Uri.parse(url).getLastPathSegment() : packageName + ".apk";
                    File dir = new File(appContext.getFilesDir(), "download");
                    dir.mkdirs();
                    // Falls back to "download.apk" when the URL has no last segment either.
                    file = new File(dir, TextUtils.isEmpty(name) ? "download.apk" : name);
                    fetch(url, file, packageName, listener);
                    // Copied into a final local so the posted runnable can capture it.
                    final File apk = file;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownLoadSuccess(packageName);
                            install(appContext, apk);
                        }
                    });
                } catch (IOException | RuntimeException e) {
                    Log.e(TAG, "download failed: " + url, e);
                    if (file != null) {
                        file.delete();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownLoadFail(packageName);
                        }
                    });
                }
            }
        }).start();
    }

    private void fetch(String url, File file, final String packageName, final OnDownLoadProgressListener listener) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200, such as a 404, aborts with IOException before the file is
            // opened.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // This is -1 when the server sends no length. Percent then stays 0, and a single
            // progress post is made.
            final int total = connection.getContentLength();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int current = 0;
                int lastPercent = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    // Multiplying as long keeps large files from overflowing. For example, after
                    // 8192 of 20000 bytes, 819200 / 20000 gives 40.
                    final int percent = total > 0 ? (int) (current * 100L / total) : 0;
                    // A post is made only when the whole percent changes, so a file of known
                    // length causes at most 101 progress posts.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        // The current byte count is copied because the loop keeps changing current
                        // after the post is queued.
                        final int now = current;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(packageName, percent);
                                listener.onProgressWithColumn(packageName, percent, total, now);
                            }
                        });
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    private void install(Context context, File apk) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI. NEW_TASK is needed because the
        // application context starts it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
