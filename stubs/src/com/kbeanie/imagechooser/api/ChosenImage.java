/*
 * Stand-in for the image-chooser library's ChosenImage (no registry serves it): a picked image.
 */
package com.kbeanie.imagechooser.api;

public class ChosenImage {
}
