/*
 * Stand-in for the image-chooser library's ImageChooserListener: told of the chosen image or an error.
 */
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {
    void onImageChosen(ChosenImage image);

    void onError(String reason);
}
