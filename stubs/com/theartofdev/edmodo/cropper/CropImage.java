/*
 * Stand-in for Android-Image-Cropper's CropImage and its activity builder (the library is not
 * served here): the builder keeps the image to crop.
 */
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

public final class CropImage {

    private CropImage() {
    }

    /**
     * Keeps only the source Uri, unlike the library's builder, which also carries crop options and
     * starts the crop activity.
     */
    public static final class ActivityBuilder {

        /** The image Uri to crop. */
        public final Uri source;

        public ActivityBuilder(Uri source) {
            this.source = source;
        }
    }
}
