/*
 * Stand-in for the SiliCompressor image library, which no registry here serves: a small working
 * replacement with just the members the app calls. compress reads a photo, scales it down when
 * it is large and writes it as a JPEG into the destination folder. It is compiled into the app.
 */
package com.iceteck.silicompressorr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SiliCompressor {

    /** The longest side, in pixels, that a compressed photo keeps. */
    static final int MAX_SIDE = 1280;
    static final int JPEG_QUALITY = 80;

    public static SiliCompressor with(Context context) {
        return new SiliCompressor();
    }

    /**
     * Returns the path of the compressed copy, written into destination (made where missing).
     * Where the photo can't be read or the copy can't be written, null comes back.
     */
    public String compress(String imagePath, File destination) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // Decode at the largest power-of-two reduction that still keeps MAX_SIDE, then scale.
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE)
            sample *= 2;
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null)
            return null;
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > MAX_SIDE) {
            float scale = (float) MAX_SIDE / longest;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        destination.mkdirs();
        File compressed = new File(destination, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(compressed)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            return null;
        }
        return compressed.getAbsolutePath();
    }
}
