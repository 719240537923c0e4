/*
 * Stand-in for the image-chooser library's ImageChooserManager (no registry serves it): starts the
 * gallery (request 291) or the camera (request 294) for the fragment. A photo goes to a new file
 * in the app's cache, handed to the camera through the app's FileProvider, and choose() returns its
 * path; a gallery pick comes back as the result intent's data.
 */
package com.kbeanie.imagechooser.api;

import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import java.io.File;

public class ImageChooserManager {

    private static final int PICK_PICTURE = 291;
    private static final int CAPTURE_PICTURE = 294;

    private final Fragment fragment;
    private final int chooserType;
    private final String folderName;
    private ImageChooserListener listener;
    private String filePath;

    public ImageChooserManager(Fragment fragment, int chooserType, String folderName) {
        this.fragment = fragment;
        this.chooserType = chooserType;
        this.folderName = folderName;
    }

    public ImageChooserManager(Fragment fragment, int chooserType, String folderName, boolean shouldCreateThumbnails) {
        this(fragment, chooserType, folderName);
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    public void reinitialize(String path) {
        filePath = path;
    }

    public String choose() {
        if (chooserType == CAPTURE_PICTURE) {
            Context context = fragment.getContext();
            File directory = new File(context.getCacheDir(), folderName);
            directory.mkdirs();
            File file = new File(directory, System.currentTimeMillis() + ".jpg");
            filePath = file.getAbsolutePath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                String authority = context.getPackageManager().getProviderInfo(new ComponentName(context, FileProvider.class), 0).authority;
                Uri uri = FileProvider.getUriForFile(context, authority, file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // Before Android 5 a grant reaches the camera only through the clip data.
                intent.setClipData(ClipData.newRawUri(null, uri));
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException("The manifest has no FileProvider", e);
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            fragment.startActivityForResult(intent, CAPTURE_PICTURE);
            return filePath;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, PICK_PICTURE);
        return null;
    }
}
