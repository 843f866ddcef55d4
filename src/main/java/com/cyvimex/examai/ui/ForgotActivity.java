/*
 * Screen titled 忘记密码 that only sets its layout, binds its views through ButterKnife, styles the
 * status and navigation bars and sets the title; onResult is an empty override, so results passed
 * to it are ignored.
 */
package com.cyvimex.examai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvimex.examai.R;
import com.gyf.immersionbar.ImmersionBar;

public class ForgotActivity extends BaseActivity {

    TextView ui_forgot_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        ButterKnife.bind(this);
        //状态栏与导航栏样式
        ImmersionBar.with(this).reset().transparentNavigationBar().statusBarDarkFont(true).statusBarColor(R.color.def_bg) .navigationBarColor(R.color.navigationBarColor).fitsSystemWindows(true).init();
        setTitle("忘记密码");
    }


    @Override
    protected void onResult(int requestCode, Intent data) {

    }
}
