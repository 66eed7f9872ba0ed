package com.telvero.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageHelper {

    /**
     * Reads the stream once into memory (a stream cannot be rewound for the second pass), then
     * decodes it with the largest power-of-two sample size that keeps the picture at least
     * width x height. The stream is closed.
     */
    public static Bitmap decodeSampledBitmapFromResourceMemOpt(InputStream inputStream, int width, int height) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            byte[] chunk = new byte[8192];
            int length;
            while ((length = inputStream.read(chunk)) != -1) {
                buffer.write(chunk, 0, length);
            }
        } finally {
            inputStream.close();
        }
        byte[] data = buffer.toByteArray();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
