/*
 * Scales a bitmap to fit inside a target box in two steps. decodeFile first reads only the image
 * bounds, then decodes the file with a sample size that shrinks large images. createScaledBitmap
 * then draws the result into an exact rectangle whose aspect ratio matches the source.
 */
package com.fentadex.nutrifi.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Decodes and scales bitmaps to fit inside a given size, keeping the aspect ratio.
 */
public class ScalingUtilities {

    public enum ScalingLogic {
        FIT
    }

    public static Bitmap decodeFile(String path, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first decode fills in outWidth and outHeight without
        // allocating pixels; the flag must be cleared before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight, dstWidth, dstHeight);
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        Rect srcRect = new Rect(0, 0, unscaledBitmap.getWidth(), unscaledBitmap.getHeight());
        Rect dstRect = calculateDstRect(unscaledBitmap.getWidth(), unscaledBitmap.getHeight(), dstWidth, dstHeight);
        Bitmap scaledBitmap = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);
        // The filter flag smooths the image as it is resized; the input bitmap is not recycled and
        // stays the caller's to free.
        canvas.drawBitmap(unscaledBitmap, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaledBitmap;
    }

    /**
     * The factor comes from the side that limits the fit, and integer division rounds it down: a
     * 4000x3000 source in an 800x800 box is wider, so the factor is 4000/800 = 5.
     */
    private static int calculateSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        if ((float) srcWidth / srcHeight > (float) dstWidth / dstHeight) {
            return Math.max(1, srcWidth / dstWidth);
        }
        return Math.max(1, srcHeight / dstHeight);
    }

    /**
     * The limiting side fills the box, and the other side keeps the source aspect ratio: a
     * 4000x3000 source in an 800x800 box gives an 800x600 rectangle.
     */
    private static Rect calculateDstRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        float srcAspect = (float) srcWidth / srcHeight;
        if (srcAspect > (float) dstWidth / dstHeight) {
            return new Rect(0, 0, dstWidth, (int) (dstWidth / srcAspect));
        }
        return new Rect(0, 0, (int) (dstHeight * srcAspect), dstHeight);
    }
}
