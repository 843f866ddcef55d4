/*
 * Acts as the launch gate. With no network it shows a dialog whose only action closes the screen;
 * on first run it starts StartActivity (request 1); with a stored token it restores the session
 * and opens MainFragmentActivity (request 2); otherwise it binds and shows the login form. The
 * form fetches a captcha, checks the typed code against the server's reply, logs in, stores the
 * token in APP.shared and APP.token, and loads the profile into APP.user. onActivityResult either
 * kills the process or calls reload, which restarts this activity so onCreate picks a path again.
 */
package com.cyvimex.examai.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.cyvimex.examai.APP;
import com.cyvimex.examai.R;
import com.cyvimex.examai.RxSubscribe;
import com.cyvimex.examai.bean.Personal;
import com.cyvimex.examai.utils.AndroidBottomSoftBar;
import com.cyvimex.examai.utils.NetStateUtils;
import com.cyvimex.examai.utils.SweetDialog;
import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends AppCompatActivity {
    //验证码接口返回的数据
    JsonObject result;
    ImageView login_capt;
    EditText et_loginName;
    EditText et_loginPass;
    EditText et_captcha;
    RelativeLayout rl_login;
    CheckBox ck_agree;
    CheckBox ck_yk;
    Button btn_login;
    SweetDialog cancelDialog;

    /**
     * When true, a stored token is ignored and the login form is always shown.
     */
    Boolean debug = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        //当前设备没用网络
        if (NetStateUtils.getNetworkType(this) == NetStateUtils.NETWORK_NONE) {
            //取消弹窗当前页面要显示
            if (cancelDialog != null && cancelDialog.isShowing()) {
                cancelDialog.cancel();
            } else {
                cancelDialog = new SweetDialog(this, 3);
                cancelDialog
                        .setTitleText("当前无网络，请连接WIFI或开启数据流量后再重新进入")
                        .setConfirmText("退出", new SweetDialog.OnSweetClick() {
                            @Override
                            public void onClick(SweetDialog dialog) {
                                finish();
                            }
                        }).show();
            }
        } else {
            //第一次登陆那开启指导页
            if (APP.shared.getBoolean("isOne", true)) {
                // "isOne" defaults to true, so an install with no saved flag goes to the guide;
                // the flag is cleared only in onActivityResult.
                Intent intent = new Intent();
                intent.setClass(this, StartActivity.class);
                startActivityForResult(intent, 1);
            } else {
                String tk = APP.shared.getString("token", null);
                //判断token是否存在，存在自动登录
                if (tk != null && !debug) {
                    APP.token = tk;
                    // Auto-login does not wait for myInfo: the profile request runs while
                    // MainFragmentActivity is already starting, so APP.user may still be unset
                    // when that screen opens.
                    myInfo();
                    Intent intent = new Intent();
                    intent.setClass(this, MainFragmentActivity.class);//进入首页
                    startActivityForResult(intent, 2);
                } else {
                    // Views are bound only on this path; on the network-error, guide and
                    // auto-login paths every view field stays null, so getCaptcha, login and the
                    // click handler must run only after it.
                    AndroidBottomSoftBar.assistActivity(findViewById(android.R.id.content), this);
                    ButterKnife.bind(this);
                    rl_login.setVisibility(View.VISIBLE);
                    ImmersionBar.with(this).reset().transparentNavigationBar().statusBarDarkFont(true).statusBarColor(R.color.def_bg).fitsSystemWindows(true).navigationBarColor(R.color.navigationBarColor).init();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    //获取验证码
                    getCaptcha();
                    // The button starts disabled and greyed and is enabled only while the
                    // agreement box is checked; onViewClicked checks the box again.
                    btn_login.setEnabled(false);
                    btn_login.setBackgroundResource(R.drawable.shape_corner_jb_btncccccc);
                    ck_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            //设置登录按钮的点击状态
                            btn_login.setEnabled(isChecked);
                            if (isChecked) {
                                btn_login.setBackgroundResource(R.drawable.shape_corner_jb_btnffb155);
                            } else {
                                btn_login.setBackgroundResource(R.drawable.shape_corner_jb_btncccccc);
                            }
                        }
                    });
                }
            }
        }
    }

    void getCaptcha() {
        APP.apiService.captcha()
                .subscribeOn(Schedulers.newThread())//子线程任务
                .observeOn(AndroidSchedulers.mainThread())//执行于主线程
                .subscribe(new RxSubscribe<JsonObject>() {
                    @Override
                    protected void _onNext(JsonObject o) {
                        // The reply must carry "captcha", an encoded image decoded by
                        // APP.stringToBitmap; the whole object is kept in result because login
                        // later reads its "uuid" and onViewClicked its "code".
                        String captcha = o.get("captcha").getAsString();
                        result = o;
                        login_capt.setImageBitmap(APP.stringToBitmap(captcha));
                    }

                    @Override
                    protected void _onError(String message) {
                        // Every error is toasted; the CODE_ comparisons add an action: finish this
                        // screen, or drop the saved token so a later onCreate shows the form
                        // instead of auto-login.
                        APP.mToast(message);
                        if (message.equals(CODE_8001)) {//系统繁忙
                        } else if (message.equals(CODE_8002)) {//重新登录
                            finish();
                        } else if (message.equals(CODE_8003)) {//未登录用户
                            APP.shared.edit().remove("token").commit();
                        }
                    }
                });
    }

    /**
     * Precondition: result is non-null, which onViewClicked ensures before calling. With an empty
     * name or password it only shows a toast and sends nothing.
     */
    void login() {
        String uuid, code, loginName, loginPass;
        uuid = result.get("uuid").getAsString();
        code = et_captcha.getText().toString();
        loginName = et_loginName.getText().toString();
        loginPass = et_loginPass.getText().toString();
        if (!loginName.isEmpty() && !loginPass.isEmpty()) {
            Map<String, Object> map = new HashMap<>();
            map.put("uuid", uuid);
            map.put("captcha", code);
            map.put("loginName", loginName);
            map.put("loginPwd", loginPass);
            map.put("deviceType", "ANDROID");//渠道
            map.put("deviceMode", Build.MODEL);//手机型号
            map.put("systemVersion", Build.VERSION.SDK_INT);//Android版本
            map.put("softwareVersion", APP.getAppVersionName(this));//APP版本
            APP.apiService.login(map)
                    .subscribeOn(Schedulers.newThread())//子线程任务
                    .observeOn(AndroidSchedulers.mainThread())//执行于主线程
                    .subscribe(new RxSubscribe<JsonObject>() {
                        @Override
                        protected void _onNext(JsonObject o) {
                            Integer expire = o.get("expire").getAsInt();//过期时间
                            String token = o.get("token").getAsString();
                            // The token is written synchronously with commit before navigating, so
                            // the auto-login branch of onCreate finds it after a reload.
                            APP.token = token;
                            APP.shared.edit().putString("token", token).commit();
                            myInfo();
                            Intent intent = new Intent();
                            intent.setClass(LoginActivity.this, MainFragmentActivity.class);
                            // Request 2 brings control back to onActivityResult when the main
                            // screen finishes.
                            startActivityForResult(intent, 2);
                        }

                        @Override
                        protected void _onError(String message) {
                            APP.mToast(message);
                            if (message.equals(CODE_8001)) {//系统繁忙
                            } else if (message.equals(CODE_8002)) {//重新登录
                                finish();
                            } else if (message.equals(CODE_8003)) {//未登录用户
                                APP.shared.edit().remove("token").commit();
                            } else if (message.equals(CODE_8004)) {
                                APP.mToast("验证码已过期");
                                et_captcha.setText("");
                            }
                        }
                    });
        } else {
            APP.mToast("账号或密码不能为空");
        }
    }

    /**
     * Sends APP.token, so callers set it first. On success the profile replaces APP.user, and on
     * CODE_8002 this screen finishes.
     */
    void myInfo() {
        Map<String, Object> maps = new HashMap<>();
        maps.put("token", APP.token);
        APP.apiService.myInfo(maps)
                .subscribeOn(Schedulers.newThread())//子线程任务
                .observeOn(AndroidSchedulers.mainThread())//执行于主线程
                .subscribe(new RxSubscribe<Personal.DataBean>() {
                    @Override
                    protected void _onNext(Personal.DataBean m) {
                        APP.user = m;
                    }

                    @Override
                    protected void _onError(String message) {
                        APP.mToast(message);
                        if (message.equals(CODE_8001)) {//系统繁忙
                        } else if (message.equals(CODE_8002)) {//重新登录
                            finish();
                        } else if (message.equals(CODE_8003)) {//未登录用户
                            APP.shared.edit().remove("token").commit();
                        }
                    }
                });
    }

    /**
     * Finishes this instance and starts its own intent again without animation, so onCreate
     * re-runs and picks a path from the current "isOne" flag, token and network state.
     */
    public void reload() {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A guide closed without setting a result returns RESULT_CANCELED, which is 0, so it also
        // takes the exit path. Result 1 records the guide as seen, and after the reload the token
        // check decides between the form and the main screen.
        if (requestCode == 1) {//第一次进入首页指导页
            if (resultCode == 0) {//如果是点击关闭
                finish();
                // finish alone would leave the process alive; System.exit and killProcess end it.
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            } else if (resultCode == 1) {//点击开始答题
                APP.shared.edit().putBoolean("isOne", false).commit();//已看过指导页，以后不再显示
                reload();//正常进入
            }
        } else if (requestCode == 2) {//用于退出登录返回
            // APP.exit decides whether returning from the main screen quits the app or reloads;
            // the result code is not checked here.
            if (APP.exit) {
                finish();
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            } else {
                reload();//重新加载界面
            }

        }
    }

    public void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.login_capt://重新获取验证码
                getCaptcha();
                break;
            case R.id.btn_login:
                if (!ck_agree.isChecked()) {
                    APP.mToast("请阅读并同意隐私政策和服务协议");
                    return;
                }
                // Tapping login before the first captcha reply arrives only starts a new fetch;
                // the user must press again once it loads.
                if (result == null) {//验证码还未取到，重新获取
                    getCaptcha();
                    return;
                }
                // Guest mode fills the form with fixed guest credentials and the server's own
                // captcha code, then sends the same login request.
                if (ck_yk.isChecked()) {
                    //游客登录
                    et_captcha.setText(result.get("code").getAsString());
                    et_loginName.setText("guest_account");
                    et_loginPass.setText("GUEST_PASSWORD");
                    login();
                } else {
                    //如果正常登陆时有手动输入验证码，判断是否相同
                    if (result.get("code").getAsString().equals(et_captcha.getText().toString())) {
                        login();
                    } else {
                        APP.mToast("验证码不正确！");
                    }
                }
                break;
            case R.id.fogot:
                intent.setClass(this, ForgotActivity.class);
                // Request 3 has no branch in onActivityResult, so the result from ForgotActivity
                // is ignored.
                startActivityForResult(intent, 3);
                break;
            case R.id.services:
                // A full address is passed; HTMLActivity adds its own prefix only when the value
                // lacks "http".
                HTMLActivity.goHtmlAty(this, "服务协议", APP.htmlUrl + "admin/service.html");
                break;
            case R.id.policies:
                HTMLActivity.goHtmlAty(this, "隐私政策", APP.htmlUrl + "admin/privacy.html");
                break;
        }
    }
}
