/*
 * Stand-in for the image-chooser library's FileChooserManager (no registry serves it): it keeps the
 * path of a file pick across the fragment's recreation; the SDK starts no file picker.
 */
package com.kbeanie.imagechooser.api;

import android.support.v4.app.Fragment;

public class FileChooserManager {

    private String filePath;

    public FileChooserManager(Fragment fragment, String folderName) {
    }

    public void reinitialize(String path) {
        filePath = path;
    }
}
