/*
 * Draws the image as a circle. onDraw scales a bitmap drawable so that its shorter side fills the
 * view's shorter side, centres it, and paints it through a shader into a circle whose diameter is
 * that side. Other drawables fall back to ordinary ImageView drawing. setImageURL fetches a
 * picture over HTTP on its own thread and hands the decoded bitmap to the UI thread.
 */
package com.cyvimex.examai.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An ImageView that draws its picture cropped to a circle.
 */
public class CircleImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //从网络地址加载图片
    public void setImageURL(final String path) {
        // The download runs on a new thread because Android forbids network calls on the main
        // thread.
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
                conn.setConnectTimeout(10000);
                // A reply other than 200 leaves the current image unchanged; all exceptions are
                // printed and swallowed.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (InputStream is = conn.getInputStream()) {
                        final Bitmap bitmap = BitmapFactory.decodeStream(is);
                        // post moves the bitmap to the UI thread. If decodeStream cannot read the
                        // data, the bitmap is null and the image is cleared.
                        post(() -> setImageBitmap(bitmap));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // A drawable that is not a bitmap, or one without a bitmap, is drawn the usual way.
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int size = Math.min(getWidth(), getHeight());
        // For a 200x300 view and a 400x800 bitmap, size is 200 and scale is 0.5, giving a 200x400
        // picture. The offset is (0, -50), and the circle has radius 100 at (100, 150), so the
        // picture covers it the way a centre crop would.
        float scale = (float) size / Math.min(bitmap.getWidth(), bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        // CLAMP repeats the edge pixels wherever the circle reaches past the scaled picture.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2f, paint);
    }
}
