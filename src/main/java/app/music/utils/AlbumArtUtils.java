/*
 * Loads the ic_no_art drawable from MyApp.context's resources, so MyApp.onCreate must have run
 * before the first call.
 */
package app.music.utils;

import android.graphics.drawable.Drawable;

import com.rentarel.a3dmusiq.MyApp;
import com.rentarel.a3dmusiq.R;

public class AlbumArtUtils {

    /**
     * The art shown for a track whose album has none.
     */
    public static Drawable getNoArtPlaceholder() {
        return MyApp.context.getResources().getDrawable(R.drawable.ic_no_art);
    }
}
