/*
 * Stand-in for Android-Image-Cropper's activity builder (the library is not served here): it
 * keeps the image to crop.
 */
package a.k.a.a;

import android.net.Uri;

public class e_2 {

    /** The image Uri to crop. */
    public final Uri a;

    public e_2(Uri uri, Object options) {
        this.a = uri;
    }
}
