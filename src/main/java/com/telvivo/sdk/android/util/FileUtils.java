package com.telvivo.sdk.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.PFClient;
import com.moacreative.utils.MCLog;
import com.telvivo.sdk.android.model.PFLinkData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads a printed form and opens it with a viewer app.
 */
public class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();

    /** The content type the server gave each downloaded file. */
    private static final Map<File, String> downloadedTypes = new HashMap<>();

    public interface DownloadListener {
        void onFileDownloaded(File file);
    }

    /**
     * Downloads off the main thread into the app's own storage; the listener is called on the main
     * thread, and not at all when the download fails.
     */
    public static void downloadFile(final String url, final String fileName, final DownloadListener listener) {
        final File directory = new File(PFClient.sharedClient().getAppComponent().options().getContext().getCacheDir(), "downloads");
        new Thread(new Runnable() {
            @Override
            public void run() {
                directory.mkdirs();
                final File file = new File(directory, fileName);
                try {
                    URLConnection connection = new URL(url).openConnection();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                    if (connection.getContentType() != null) {
                        synchronized (downloadedTypes) {
                            downloadedTypes.put(file, connection.getContentType().split(";")[0].trim());
                        }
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

    /**
     * Opens the file as the type it was downloaded as, else as the link's type, through this app's
     * FileProvider with a read grant.
     */
    public static void openLocalPDF(Activity activity, File file, PFLinkData.ContentType type) {
        String mimeType;
        synchronized (downloadedTypes) {
            mimeType = downloadedTypes.get(file);
        }
        if (mimeType == null) {
            mimeType = type == PFLinkData.ContentType.PDF ? "application/pdf"
                    : type == PFLinkData.ContentType.MSWORD ? "application/msword" : "text/html";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(contentUri(activity, file), mimeType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            UIUtils.showConfirmDialog(activity, "No application can open " + file.getName(), null);
        }
    }

    /**
     * A content:// URI of a file in the app's cache, served by the FileProvider of the manifest.
     */
    private static Uri contentUri(Context context, File file) {
        try {
            String authority = context.getPackageManager().getProviderInfo(new ComponentName(context, FileProvider.class), 0).authority;
            return FileProvider.getUriForFile(context, authority, file);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("The manifest has no FileProvider", e);
        }
    }
}
