/*
 * Compresses the bitmap to JPEG at quality 90 in memory and returns those bytes as one Base64
 * string; NO_WRAP means it has no line breaks.
 */
package com.cyvimex.examai.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapBase64 {

    //JPEG压缩后转Base64
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
