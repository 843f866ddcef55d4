/*
 * Shows the static privacy-policy screen from its layout, with a dark-font status bar and the
 * title "隐私政策" (privacy policy).
 */
package com.cyvimex.examai.ui;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.cyvimex.examai.R;
import com.gyf.immersionbar.ImmersionBar;

public class PoliciesActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policies);
        ButterKnife.bind(this);
        ImmersionBar.with(this).reset().transparentNavigationBar()
                .statusBarDarkFont(true)
                .statusBarColor(R.color.def_bg)
                .navigationBarColor(R.color.navigationBarColor).fitsSystemWindows(true).init();
        setTitle("隐私政策");
    }

    @Override
    protected void onResult(int requestCode, Intent data) {

    }
}
