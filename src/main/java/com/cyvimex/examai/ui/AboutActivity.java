/*
 * Shows an about screen: it writes the app version locally, then asks the API for the agent's icon
 * and text using the stored token. The reply lands on the main thread, where it fills the views
 * and closes the base class's loading dialog. An error shows a toast and, for one code, clears the
 * token and opens the base class's expired-login dialog.
 */
package com.cyvimex.examai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvimex.examai.APP;
import com.cyvimex.examai.R;
import com.cyvimex.examai.RxSubscribe;
import com.cyvimex.examai.bean.AboutUS;
import com.cyvimex.examai.ui.view.UrlImageView;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AboutActivity extends BaseActivity {


    UrlImageView agentName;
    TextView agentUs;
    TextView version;
    // The request still waiting for a reply; it is dropped when the screen goes.
    CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onResult(int requestCode, Intent data) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Binding must follow setContentView, because the binder looks up views in the layout just
        // set; version and the title are used right after it.
        ButterKnife.bind(this);
        ImmersionBar.with(AboutActivity.this).reset().transparentNavigationBar().
                statusBarDarkFont(true).statusBarColor(R.color.def_bg).
                navigationBarColor(R.color.navigationBarColor)
                .fitsSystemWindows(true).init();

        setTitle("关于我们");
        String versionName =APP.getAppVersionName(this);
        version.setText("版本 v"+versionName);
        aboutUs();

    }

    void aboutUs() {
        // The dialog comes from BaseActivity.onCreate; both callbacks cancel it, so it stays up
        // until the request ends one way or the other.
        mDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("token", APP.getToken(this));
        subscriptions.add(APP.apiService.aboutUs(params)
                .subscribeOn(Schedulers.newThread())//请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())   //请求完成后在主线程中执行
                .subscribe(new RxSubscribe<AboutUS.DataBean>() {
                    @Override
                    protected void _onNext(AboutUS.DataBean bean) {
                        String imgUrl =bean.getAgent().getAgentIcon();
                        Glide.with(getBaseContext()).load(imgUrl).into(agentName);
                        agentUs.setText(bean.getAgent().getAboutUs());

                        if (mDialog != null) {
                            mDialog.cancel();
                        }
                    }


                    @Override
                    protected void _onError(String message) {

                        APP.mToast(message);
                        if (mDialog != null) {
                            mDialog.cancel();
                        }
                        // Only CODE_8003 acts beyond the toast: it deletes the saved token and
                        // calls tips(); 8001 and 8002 fall through with nothing more.
                        if (message.equals(RxSubscribe.CODE_8001)) {

                        } else if (message.equals(RxSubscribe.CODE_8002)) {

                        } else if (message.equals(RxSubscribe.CODE_8003)) {
                            APP.shared.edit().remove("token").commit();
                            tips();
                        }
                    }


                }));
    }

    @Override
    protected void onDestroy() {
        // Clearing before super.onDestroy stops the callbacks from touching views that are being
        // torn down.
        subscriptions.clear();
        super.onDestroy();
    }

}
