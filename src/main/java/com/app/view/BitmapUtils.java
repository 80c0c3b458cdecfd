/*
 * Bitmap transforms that each return the result as a bitmap: rotated through a matrix, scaled with
 * filtering, or cut to a centred circle on a transparent square.
 */
package com.app.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Bitmap transforms for the views that draw their own pictures.
 */
public class BitmapUtils {

    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The result grows to hold the turned corners, so a 100×50 bitmap turned 90 degrees comes
        // back 50×100; filter=true smooths the resampled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The largest centred circle of the bitmap, the rest transparent.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        // The circle's diameter is the shorter side, so a 200×100 bitmap gives a 100×100 result.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix offset = new Matrix();
        // Shifts the picture so its centre lands on the circle's centre: for 200×100 the shader
        // moves left by 50 and does not move vertically.
        offset.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(offset);
        paint.setShader(shader);
        // A new ARGB_8888 bitmap starts transparent, so only the circle's pixels get painted.
        new Canvas(round).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return round;
    }
}
