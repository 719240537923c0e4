/*
 * Stand-in for the image-chooser library's FileChooserManager (no registry serves it): starts the
 * file picker for the fragment.
 */
package com.kbeanie.imagechooser.api;

import android.content.Intent;
import android.support.v4.app.Fragment;

public class FileChooserManager {

    private final Fragment fragment;
    private String filePath;

    public FileChooserManager(Fragment fragment, String folderName) {
        this.fragment = fragment;
    }

    public void reinitialize(String path) {
        filePath = path;
    }
}
