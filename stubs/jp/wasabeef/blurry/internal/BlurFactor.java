/*
 * Stand-in for Blurry's blur factor (the library's own class is package-private): the values
 * that LyricsUtils.createBlurredBitmap reads.
 */
package jp.wasabeef.blurry.internal;

/**
 * All fields start at zero here, where Blurry starts radius at 25 and sampling at 1.
 */
public class BlurFactor {
    /** Width of the bitmap to blur. */
    public int width;
    /** Height of the bitmap to blur. */
    public int height;
    /** Blur radius. */
    public int radius;
    /** Sampling: both sides are divided by it before blurring. */
    public int sampling;
    /** Tint colour. */
    public int color;
}
