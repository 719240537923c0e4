package com.telvivo.sdk.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.moacreative.utils.MCLog;
import com.telvivo.sdk.android.model.PFLinkData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads a printed form and opens it with a viewer app.
 */
public class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();

    public interface DownloadListener {
        void onFileDownloaded(File file);
    }

    /**
     * Downloads off the main thread into the public downloads folder; the listener is called on the
     * main thread, and not at all when the download fails.
     */
    public static void downloadFile(final String url, final String fileName, final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                directory.mkdirs();
                final File file = new File(directory, fileName);
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    MCLog.e(TAG, "download failed " + url);
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFileDownloaded(file);
                    }
                });
            }
        }).start();
    }

    public static void openLocalPDF(Activity activity, File file, PFLinkData.ContentType type) {
        String mimeType = type == PFLinkData.ContentType.PDF ? "application/pdf"
                : type == PFLinkData.ContentType.MSWORD ? "application/msword" : "text/html";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mimeType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            UIUtils.showConfirmDialog(activity, "No application can open " + file.getName(), null);
        }
    }
}
