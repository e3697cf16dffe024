/*
 * Shrinks images to fit a 1024-pixel box by power-of-two sampling and saves them as JPEG, and
 * resolves a Uri to a file path through its scheme or the MediaStore data column.
 */
package com.welnera.library.math;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapMath {
    private static final int COMPRESS_OK = 0;
    // 图片过大，压缩失败
    private static final int COMPRESS_FAIL = 5001;
    private static final int MAX_SIDE = 1024;

    /**
     * Decodes the image at srcPath, halving its size until neither side exceeds MAX_SIDE, and
     * writes it to destPath as JPEG. Returns 0, or 5001 when it cannot be decoded or written.
     */
    public static int compressBitmapPixels(String srcPath, String destPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight without allocating pixels; for an
        // unreadable file they stay negative, the loop ends at 1 and the second decode returns
        // null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sampleSize = 1;
        // Integer division: 3000x2000 needs sampleSize 4 (750x500), while a 2049-pixel-wide image
        // stops at 2 because 2049/2 is 1024.
        while (options.outWidth / sampleSize > MAX_SIDE || options.outHeight / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
            if (bitmap == null) {
                return COMPRESS_FAIL;
            }
            OutputStream out = new FileOutputStream(destPath);
            try {
                // Quality 90 of 100; FileOutputStream replaces any existing file at destPath.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
                bitmap.recycle();
            }
            return COMPRESS_OK;
        } catch (OutOfMemoryError e) {
            return COMPRESS_FAIL;
        } catch (IOException e) {
            return COMPRESS_FAIL;
        }
    }

    /** The file path behind a file:// or media content:// uri, or null when there is none. */
    public static String getPathForUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Projecting MediaStore.Images.Media.DATA asks for the file path column; only the first
        // row is used, and the cursor is closed whether or not a row existed.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
