/*
 * Static helpers for the window: detect an on-screen navigation bar, switch fullscreen on or off,
 * and tint the status bar.
 */
package com.garraro.Jutils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;

public class SysUtils {

    //判断手机是否有虚拟按键
    public static boolean hasNavigationBar(Context context) {

        // Both checks look for physical keys; the bar is assumed when neither a menu key nor a
        // back key exists.
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        // For example, a device with no permanent menu key and no hardware back key returns true;
        // having either key returns false.
        if (!hasMenuKey && !hasBackKey) {
            // 有navigation bar的处理逻辑
            return true;
        }
        return false;
    }

    //设置页面为全屏显示
    public static void setFullscreen(Activity activity, boolean enable) {
        Window window = activity.getWindow();
        // Turning it on sets FLAG_FULLSCREEN and lets the layout extend past the screen limits;
        // turning it off clears the same two flags.
        if (enable) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setAttributes(attr);
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    //设置状态栏颜色
    public static void setSTATUScolor(Activity activty, int color) {

        // Below API 19 (KitKat) nothing is changed and the status bar keeps its default look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The status bar is made translucent so the tint view drawn by
                // SystemBarTintManager shows through it.
                activty.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            SystemBarTintManager tintManager = new SystemBarTintManager(activty);
            tintManager.setStatusBarTintEnabled(true);
            // Only the status bar is tinted; the navigation bar is left alone.
            tintManager.setNavigationBarTintEnabled(false);
            tintManager.setTintColor(color);
        }
    }




}
