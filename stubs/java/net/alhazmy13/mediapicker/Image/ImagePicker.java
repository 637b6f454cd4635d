/*
 * Stand-in for the MediaPicker library's image picker (served by no registry now). It hands on to
 * the system's picker and returns the picked images as files, as MediaPicker does.
 */
package net.alhazmy13.mediapicker.Image;

import android.app.Activity;
import android.content.Intent;

public class ImagePicker {

    /** The request code the images come back under. */
    public static final int IMAGE_PICKER_REQUEST_CODE = 42141;
    /** The result's extra: ArrayList&lt;String&gt; of the images' file paths. */
    public static final String EXTRA_IMAGE_PATH = "EXTRA_IMAGE_PATH";

    public enum Mode { CAMERA, GALLERY, CAMERA_AND_GALLERY }

    public enum ComperesLevel { HARD, MEDIUM, SOFT, NONE }

    public enum Directory { DEFAULT }

    public enum Extension { PNG, JPG }

    public static class Builder {

        private final Activity activity;
        private Extension extension = Extension.PNG;
        private boolean multiple;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Ignored: only the gallery opens here, while MediaPicker also offers the camera in its
         * camera modes.
         */
        public Builder mode(Mode mode) {
            return this;
        }

        /**
         * Ignored here; MediaPicker compresses by this level.
         */
        public Builder compressLevel(ComperesLevel level) {
            return this;
        }

        /**
         * Ignored: the files always go under the app's cache here.
         */
        public Builder directory(Directory directory) {
            return this;
        }

        public Builder extension(Extension extension) {
            this.extension = extension;
            return this;
        }

        public Builder allowMultipleImages(boolean multiple) {
            this.multiple = multiple;
            return this;
        }

        public Builder enableDebuggingMode(boolean debug) {
            return this;
        }

        /** Opens the picker; the paths come back to the activity under IMAGE_PICKER_REQUEST_CODE. */
        public void build() {
            activity.startActivityForResult(new Intent(activity, ImageActivity.class)
                    .putExtra("extension", "." + extension.name().toLowerCase())
                    .putExtra("multiple", multiple), IMAGE_PICKER_REQUEST_CODE);
        }
    }
}
