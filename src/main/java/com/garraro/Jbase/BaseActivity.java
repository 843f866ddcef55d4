/*
 * Base screen that tints the status bar on creation, binds an optional title bar each time the
 * screen resumes, and sends both the title's back button and the hardware back key to one
 * replaceable listener. It also starts other screens and passes their results to the subclass's
 * onResult, but only for the custom result code held in ResultOK. Subclasses carry a model of type
 * M in mModel.
 */
package com.garraro.Jbase;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.garraro.Jutils.SysUtils;
import com.garraro.Jview.JtitleView;
import com.garraro.R;
import com.zhy.autolayout.AutoLayoutActivity;

public abstract class BaseActivity<M extends BaseModel> extends AutoLayoutActivity {

    public static int APPcolor = 0xffff00ff;
    public JtitleView title;
    public String titleText = "";//title标题
    /**
     * Read only once, in onCreate, so it must already be true by then for the status bar tint to
     * be skipped; changing it later does not undo the tint.
     */
    public boolean full=false;//是否是全屏模式
    protected M mModel;

    /**
     * Result code a child screen must pass to setResult for onResult to run; the platform's
     * RESULT_OK (-1) does not match it.
     */
    protected int ResultOK = 999;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the subclass sets its content, so every screen starts with the same window
        // background.
        getWindow().setBackgroundDrawableResource(R.drawable.shape_bg_activity);//所有Activity初始化时都是基本的背景
        if (!full)
            SysUtils.setSTATUScolor(this, APPcolor);
    }

    ///////拓展/////////////////////////
    public void setFullscreen(boolean is) {
        SysUtils.setFullscreen(this, is);
        full=is;
    }


    public void setTATUScolor(int colorID) {
        SysUtils.setSTATUScolor(this, colorID);
    }

    public void setTATUScolor(String colorString) {
        SysUtils.setSTATUScolor(this, Color.parseColor(colorString));
    }

    /**
     * Before onResume the title view is not yet found, so the text is only stored in titleText and
     * applied when onResume binds the view.
     */
    public void setTitle(String title) {
        titleText = title;
        if (this.title != null)
            this.title.setTitle(title).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Looked up again on every resume, so the layout must contain a view with this id by then;
        // without one the title is skipped.
        title = findViewById(R.id.title);
        if (title != null) {
            title.setTitle(titleText).setLeftListerner(v -> {
                // With no listener set, the title's back button closes the screen.
                if (mBackListener != null)
                    mBackListener.onBackLister();
                else finish();
            }).start();
        }
    }

    /////////////title返回按钮监听//////////
    public interface OnBackListener {
        void onBackLister();
    }

    OnBackListener mBackListener;

    public void setOnBackListener(OnBackListener mBackListener) {
        this.mBackListener = mBackListener;
    }


    ////启动Activity\startActivityForResult//
    public void goActivity(Class clazz) {
        startActivity(new Intent(this, clazz));
    }

    public void goActivity(Class clazz, int code) {
        startActivityForResult(new Intent(this, clazz), code);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For example, a child that returns 999 reaches onResult, while one that returns RESULT_OK
        // (-1) is dropped here.
        if (resultCode == ResultOK) {
            onResult(requestCode, data);
        }
    }

    ///返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://是返回键
                // Returning true consumes the back key, so the default finish does not run;
                // without a listener the key goes to the superclass as usual.
                if (mBackListener != null) {
                    mBackListener.onBackLister();
                    return true;
                }

        }
        return super.onKeyDown(keyCode, event);
    }

    ///////////////////////抽象方法///////////////////////////////////////
    protected abstract void onResult(int requestCode, Intent data);//接收返回的数据，

    protected abstract void init();//初始化


}
