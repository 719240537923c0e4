/*
 * Stand-in for the image-chooser library's ImageChooserManager (no registry serves it): starts the
 * gallery (request 291) or the camera (request 294) for the fragment. A photo goes to a new file
 * under the public pictures folder, whose path choose() returns; a gallery pick comes back as the
 * result intent's data.
 */
package com.kbeanie.imagechooser.api;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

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
            File directory = new File(Environment.getExternalStorageDirectory(), folderName);
            directory.mkdirs();
            File file = new File(directory, System.currentTimeMillis() + ".jpg");
            filePath = file.getAbsolutePath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            fragment.startActivityForResult(intent, CAPTURE_PICTURE);
            return filePath;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, PICK_PICTURE);
        return null;
    }
}
