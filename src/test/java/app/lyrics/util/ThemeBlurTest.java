/*
 * Checks the theme colour helpers and the two blur helpers in LyricsUtils. Theme gradients are
 * picked by index, while the accent colour and the default drawable follow MyApp.currentTheme,
 * which is set in turn. applyTransparentStatusBar is then checked with theme 12 still current. The
 * blur part checks createBlurredBitmap's output size and null cases, and traces fastBlurBitmap's
 * arithmetic on a hard two-colour edge.
 */
package app.lyrics.util;

import static app.lyrics.util.LyricsUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.Window;

import com.rentarel.a3dmusiq.MyApp;

import jp.wasabeef.blurry.internal.BlurFactor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeBlurTest {

    private static int[] colors(Object drawable) {
        return ((GradientDrawable) drawable).getColors();
    }

    /**
     * Changes the array in place and returns it, so it can go straight into assertArrayEquals.
     * Worked value: 0x80FF0000 at 0.5 gives 0xFF800000, since 255 × 0.5 rounds to 128 (0x80) and
     * alpha becomes 0xFF.
     */
    private static int[] half(int... colors) {
        for (int i = 0; i < colors.length; i++) {
            colors[i] = adjustColorBrightness(colors[i], 0.5f);
        }
        return colors;
    }

    @Test
    public void themeColours() {
        int[] theme0 = {0xFF9C1616, 0xFF2058DF};
        int[] theme12 = {0xFFE341E4, 0xFF169C75, 0xFFCAE441};
        assertArrayEquals(new int[]{0xFFB1E963, 0xFFBE1BA9}, colors(getThemeGradientDrawable(1)));
        assertArrayEquals(theme12, colors(getThemeGradientDrawable(12)));
        // Index 22 gives the same colours as index 0.
        assertArrayEquals(theme0, colors(getThemeGradientDrawable(22)));
        assertEquals(GradientDrawable.Orientation.TL_BR, ((GradientDrawable) getThemeGradientDrawable(1)).getOrientation());

        MyApp.currentTheme = 1;
        assertEquals(0xFF1B1CBE, getThemeAccentColor());
        // For theme 1 the default drawable is not its own gradient but other colours at half
        // brightness, while theme 0 keeps its gradient unchanged.
        assertArrayEquals(half(0xFF4157E4, 0xFF4F9C16), colors(getDefaultThemeDrawable()));
        MyApp.currentTheme = 0;
        assertEquals(0xFF999900, getThemeAccentColor());
        assertArrayEquals(theme0, colors(getDefaultThemeDrawable()));
        MyApp.currentTheme = 12;
        assertEquals(half(0xFF41E4C1)[0], getThemeAccentColor());
        assertArrayEquals(half(0xFF8ADF20, 0xFFE963D4, 0xFF206ADF), colors(getDefaultThemeDrawable()));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        applyTransparentStatusBar(activity);
        Window window = activity.getWindow();
        // Integer.MIN_VALUE is the single bit 0x80000000, which the call must set in the window
        // flags.
        assertTrue((window.getAttributes().flags & Integer.MIN_VALUE) != 0);
        assertEquals(0, window.getStatusBarColor());
        assertEquals(0, window.getNavigationBarColor());
        // The background uses theme 12's gradient without halving, because currentTheme is still
        // 12 here.
        assertArrayEquals(theme12, colors(shadowOf(window).getBackgroundDrawable()));

        // Only the HSV value is scaled, and the result is opaque
        assertEquals(0xFF800000, adjustColorBrightness(0x80FF0000, 0.5f));
        // A single colour is refused with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> createGradientDrawable(0xFF000000));
    }

    /**
     * The source is always 100×60, and only the factor's size and sampling change. The result
     * takes the factor's width and height, not the source's size or the sampled size.
     */
    private static String blur(int width, int height, int sampling) {
        BlurFactor f = new BlurFactor();
        f.width = width;
        f.height = height;
        f.radius = 5;
        f.sampling = sampling;
        Bitmap blurred = createBlurredBitmap(MyApp.context, Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888), f);
        return blurred == null ? null : blurred.getWidth() + "x" + blurred.getHeight();
    }

    @Test
    public void blur() {
        assertEquals("100x60", blur(100, 60, 4));
        assertEquals("40x30", blur(40, 30, 1));
        // A side of 3 with sampling 4 gives null instead of a bitmap.
        assertNull(blur(3, 60, 4));
        assertNull(blur(100, 3, 4));

        // Opaque red on the left half, half-transparent blue on the right
        Bitmap edge = Bitmap.createBitmap(10, 6, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[60];
        for (int i = 0; i < 60; i++) {
            pixels[i] = i % 10 < 5 ? 0xFFFF0000 : 0x800000FF;
        }
        edge.setPixels(pixels, 0, 10, 0, 0, 10, 6);
        // A radius of 0 gives null.
        assertNull(fastBlurBitmap(edge, 0, false));
        // With false the source is left as it was, as the next line checks, and the blur goes into
        // a new bitmap.
        Bitmap copy = fastBlurBitmap(edge, 2, false);
        assertEquals(0xFFFF0000, edge.getPixel(4, 3));
        // Weights 1,2,3,2,1 over the edge: 6/9 and 3/9 of each side, alpha kept
        for (int y = 0; y < 6; y++) {
            // Radius 2 spans five columns. At x 4 the window 2..6 holds red with weights 1+2+3 = 6
            // and blue with 2+1 = 3, so red is 255×6/9 = 170 (0xAA) and blue is 85 (0x55), with
            // alpha FF from the centre. At x 5 the shares swap and alpha stays 0x80, and columns 2
            // and 7 see one colour only.
            assertEquals(0xFFFF0000, copy.getPixel(2, y));
            assertEquals(0xFFAA0055, copy.getPixel(4, y));
            assertEquals(0x805500AA, copy.getPixel(5, y));
            assertEquals(0x800000FF, copy.getPixel(7, y));
        }
        // With true the blur is done in place and the same bitmap is returned.
        assertSame(edge, fastBlurBitmap(edge, 2, true));
        assertEquals(0xFFAA0055, edge.getPixel(4, 3));
    }
}
