/*
 * Tests two BaseActivity helpers: zoomBitmap's output size for wide, tall, square and small
 * sources, and setWidthAndHeight's sizing of a camera preview and its masks in GetHeadPicActivity.
 * size() and lp() flatten values into strings so that one assertEquals covers several of them.
 */
package com.cyvimex.examai.ui;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class BaseActivityTest extends AppTestBase {

    static String size(Bitmap b) {
        return b.getWidth() + "x" + b.getHeight();
    }

    static String lp(View v) {
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        return p.height + "@" + p.topMargin;
    }

    @Test
    public void zoomBitmapCropsOrScales() {
        Bitmap wide = Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888);
        Bitmap tall = Bitmap.createBitmap(500, 1000, Bitmap.Config.ARGB_8888);
        // Every case expects exactly the requested width x height whatever the source's shape,
        // including upscaling a 480x480 or 300x100 source to 640x640 with either flag.
        assertEquals("200x200", size(BaseActivity.zoomBitmap(wide, 200, 200, true)));
        assertEquals("300x200", size(BaseActivity.zoomBitmap(wide, 300, 200, true)));
        assertEquals("300x200", size(BaseActivity.zoomBitmap(tall, 300, 200, true)));
        assertEquals("500x200", size(BaseActivity.zoomBitmap(wide, 500, 200, true)));
        assertEquals("640x640", size(BaseActivity.zoomBitmap(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888), 640, 640, true)));
        assertEquals("640x640", size(BaseActivity.zoomBitmap(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888), 640, 640, false)));
    }

    @Test
    public void setWidthAndHeightFitsThePreviewOnce() {
        GetHeadPicActivity a = Robolectric.buildActivity(GetHeadPicActivity.class).setup().get();
        Camera camera = Camera.open();
        Camera.Size size = camera.new Size(1280, 720);
        // The arithmetic below depends on this 320 px preview width in the test configuration.
        assertEquals(320, a.rl_takephoto.getWidth());
        // 1280/720 * 320 = 568.9 high, 248.9 more than the 320 shown: half of it masked above and below
        a.setWidthAndHeight(size, 640, 640, a.rl_takephoto, a.tv_float_top, a.tv_float_bottom, a.camera_pic_remark);
        // A top margin of -124 moves the 568 px preview up by half its overflow, and each mask is
        // 124 high; the remark keeps WRAP_CONTENT height (-2) with top margin 196.
        assertEquals("568@-124|124|124|-2@196", lp(a.rl_takephoto) + "|" + a.tv_float_top.getLayoutParams().height + "|"
                + a.tv_float_bottom.getLayoutParams().height + "|" + lp(a.camera_pic_remark));
        a.setWidthAndHeight(size, 640, 640, a.rl_takephoto, a.tv_float_top, a.tv_float_bottom, a.camera_pic_remark);
        // A second call leaves the preview at 568@-124 rather than shifting it again.
        assertEquals("568@-124|-2@196", lp(a.rl_takephoto) + "|" + lp(a.camera_pic_remark));
        a.setWidthAndHeight(size, 640, 640, a.sv_takephoto, null, null, null);
        // Without masks the same height applies but no negative margin is set, so the top margin
        // stays 0.
        assertEquals("568@0", lp(a.sv_takephoto));
        camera.release();
    }
}
