/*
 * Stand-in for Blurry's blur factor (the library's own class is package-private): the values
 * that LyricsUtils.createBlurredBitmap reads.
 */
package e.a.a.c;

public class a_2 {
    /** Width of the bitmap to blur. */
    public int a;
    /** Height of the bitmap to blur. */
    public int b;
    /** Blur radius. */
    public int c;
    /** Sampling: both sides are divided by it before blurring. */
    public int d;
    /** Tint colour. */
    public int e;
}
