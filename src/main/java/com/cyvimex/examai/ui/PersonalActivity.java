/*
 * Shows the signed-in user's profile and lets them change their password or set a head picture.
 * onCreate builds the screen, shows a loading dialog and calls myInfo. myInfo sends the stored
 * token off the main thread, fills the text views and head image on the main thread, and keeps the
 * reply in personal. onClicked reads personal to decide whether the head-picture picker is
 * offered, and the handler opens that picker once it gets message 1. Pending requests live in
 * subscriptions so onDestroy can drop them.
 */
package com.cyvimex.examai.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvimex.examai.APP;
import com.cyvimex.examai.R;
import com.cyvimex.examai.RxSubscribe;
import com.cyvimex.examai.bean.Personal;
import com.cyvimex.examai.ui.view.CircleImageView;
import com.cyvimex.examai.utils.SweetDialog;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PersonalActivity extends BaseActivity {

    TextView userName;
    TextView loginName;
    TextView userSex;
    TextView userNo;
    CircleImageView userHead;

    /**
     * Stays null until the first successful profile reply, so head-picture taps are ignored until
     * then.
     */
    Personal.DataBean personal = null;

    public static Bitmap bitmap;

    SweetDialog mDialog;
    // The profile requests still waiting for a reply; they are dropped when the screen goes.
    CompositeSubscription subscriptions = new CompositeSubscription();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        // Must follow setContentView, because the binder finds the views by id in the inflated
        // layout.
        ButterKnife.bind(this);
        ImmersionBar.with(this).reset().transparentNavigationBar()
                .statusBarDarkFont(true)
                .statusBarColor(R.color.def_bg)
                .navigationBarColor(R.color.navigationBarColor).fitsSystemWindows(true).init();
        setTitle("个人信息");

        // Only onCreate shows the dialog, and both the success and error paths of myInfo cancel
        // it.
        mDialog = new SweetDialog(this, 5).setTitleText("正在加载...");
        mDialog.show();
        myInfo();
    }
    void myInfo() {
        // The token is the only request parameter.
        Map m = new HashMap<>();
        m.put("token", APP.getToken(this));
        // The request runs on a new thread, and the callbacks are moved to the main thread because
        // they write to views.
        subscriptions.add(APP.apiService.myInfo(m).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscribe<Personal.DataBean>() {
            @Override
            protected void _onNext(Personal.DataBean result) {
                personal = result;
                loginName.setText(result.getUser().getLoginName());
                userName.setText(result.getUser().getUserName());
                userSex.setText(result.getUser().getSex());
                userNo.setText(result.getUser().getStudentNo());
                // An empty face URL skips Glide, so userHead keeps whatever image the layout gave
                // it.
                if(result.getUser().getFaceUrl().length()>0){
                    Glide.with(getBaseContext()).load(result.getUser().getFaceUrl()).into(userHead);
                }
                if(mDialog!=null)
                    mDialog.cancel();
            }

            @Override
            protected void _onError(String message) {
                // Only this exact message ("login expired, or the account signed in on another
                // device") is toasted, and other error texts stay silent.
                if(message.equals("登录已过期，或账号在另一个设备登录")){
                    APP.mToast(message);
                }
                if(mDialog!=null)
                    mDialog.cancel();
                // Code 8001 does nothing, 8002 closes the screen, and 8003 deletes the saved token
                // before calling tips.
                if(message.equals(RxSubscribe.CODE_8001)){

                }else if(message.equals(RxSubscribe.CODE_8002)){
                    finish();
                }else if(message.equals(RxSubscribe.CODE_8003)){
                    APP.shared.edit().remove("token").commit();
                    tips();
                }

            }
        }));
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Android calls onResume right after onCreate, so the profile is fetched there too, and
        // again each time the user comes back from the password or picture screens.
        myInfo();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing here keeps late replies from writing to views of a destroyed activity.
        subscriptions.clear();
        super.onDestroy();
    }

    @Override
    protected void onResult(int requestCode, Intent data) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onClicked(View view) {
        switch (view.getId()) {
            case R.id.personal_changepass:
                goActivity(ChangePassActivity.class);
                break;
            case R.id.personal_get_head:
                // The picker is offered only when the profile has loaded and has no face URL yet.
                // If a picture is already set, the tap does nothing.
                if(personal != null && personal.getUser().getFaceUrl().length()==0){
                    // The handler and code 1 go to requestPower, and the handler below starts the
                    // picker on message 1.
                    requestPower(handler, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    // Checked in the order camera, read, write, and only the first permission
                    // recorded as false gets a toast. A permission with no entry (null) is not
                    // treated as denied.
                    if (null != permissionMaps.get(Manifest.permission.CAMERA) && !permissionMaps.get(Manifest.permission.CAMERA)) {
                        APP.mToast("请前往设置里面开启摄像头权限");
                    } else if (null != permissionMaps.get(Manifest.permission.READ_EXTERNAL_STORAGE) && !permissionMaps.get(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        APP.mToast("请前往设置里面开启存储卡读写权限");
                    } else if (null != permissionMaps.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) && !permissionMaps.get(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        APP.mToast("请前往设置里面开启存储卡读写权限");
                    }
                }
                break;
        }
    }

    // what == 1: permissions granted, open the head picture picker
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Starts the picker with request code 2.
                goActivity(GetHeadPicActivity.class,2);
            }
        }
    };

}
