/*
 * Hosts the app's three main tabs in one container, switched from a radio group, with a shared
 * title bar above them. onCreate sets the layout, binds the views through
 * MainFragmentActivity$$ViewBinder and styles the system bars. It then fetches system and
 * live-streaming parameters from APP.apiService, stores the results in static APP fields, and
 * offers an update when the server's version is newer. One cancelDialog field is shared by the
 * exit prompt and the session-expired prompt, so only one of them can show at a time.
 * onActivityResult takes scan results, checks the scanned user against the logged-in user and
 * opens the live exam screen.
 */
package com.cyvimex.examai.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvimex.examai.APP;
import com.cyvimex.examai.R;
import com.cyvimex.examai.RxSubscribe;
import com.cyvimex.examai.bean.ExamInfo;
import com.cyvimex.examai.ui.fragment.AchievementFragment;
import com.cyvimex.examai.ui.fragment.OnlineExamFragment;
import com.cyvimex.examai.ui.fragment.PersonalFragment;
import com.cyvimex.examai.utils.AndroidBottomSoftBar;
import com.cyvimex.examai.utils.AppManager;
import com.cyvimex.examai.utils.SweetDialog;
import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;
import com.huawei.hms.ml.scan.HmsScan;
import com.garraro.Jbase.BaseFragmentActivity;
import com.tencent.live2.V2TXLivePremier;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainFragmentActivity extends BaseFragmentActivity {
    /**
     * The order of these three fields is the order passed to addAllFragment in init, which is also
     * the radio-button index that showFragment receives.
     */
    OnlineExamFragment onlineExamFragment = new OnlineExamFragment();
    AchievementFragment achievementFragment = new AchievementFragment();
    PersonalFragment personalFragment = new PersonalFragment();

    // Views are bound by MainFragmentActivity$$ViewBinder
    RadioGroup mRgMain;
    protected RelativeLayout base_title;
    protected RelativeLayout rl_statu;
    protected LinearLayout callback;
    protected LinearLayout title_center;
    protected LinearLayout title_right;
    protected LinearLayout title_right2;
    protected ImageView left_img;
    protected TextView left_title;
    protected ImageView img;
    protected TextView title;
    protected ImageView right_img;
    protected TextView right_title;
    protected ImageView right_img2;
    protected TextView right_title2;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_fragment_base_layout);
        AndroidBottomSoftBar.assistActivity(findViewById(android.R.id.content), this);
        // Binding must follow setContentView because the views are looked up in that layout;
        // callback stays null until this call, so the setVisibility below depends on this order.
        ButterKnife.bind(this);

        ImmersionBar.with(this)
                .reset()
                .transparentNavigationBar()
                .statusBarDarkFont(true)//修改状态栏字体颜色
                .statusBarColor(R.color.def_bg)
                .navigationBarColor(R.color.navigationBarColor)
                .fitsSystemWindows(true)
                .init();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        callback.setVisibility(View.GONE);
        // The tab setup in init runs only when the stored "isLogin" flag is false or absent, while
        // initParams below runs on every creation.
        if (!APP.shared.getBoolean("isLogin", false)) {

            init();
        }
        initParams();
    }


    @Override
    protected void init() {
        Map<String, ?> keys = APP.shared.getAll();
        for (String key : keys.keySet()) {
            keys.get(key);
        }
        framList.clear();
        addAllFragment(R.id.fram_main, onlineExamFragment, achievementFragment, personalFragment);
        // The listener is set before the first button is checked below, so that initial check goes
        // through it and shows the first tab with its title.
        mRgMain.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < group.getChildCount(); i++) {
                // The checked button's position among the group's children becomes the fragment
                // index. For example, checking the second child passes 1 to showFragment and sets
                // the title to 成绩查询, so the buttons must stay in the same order as the fragments.
                if (checkedId == group.getChildAt(i).getId()) {
                    showFragment(i);
                    switch (i) {
                        case 0:

                            base_title.setVisibility(View.VISIBLE);
                            setTitle("在线考试");
                            break;

                        case 1:

                            base_title.setVisibility(View.VISIBLE);
                            setTitle("成绩查询");
                            break;
                        case 2:

                            // The personal tab hides the whole title bar; the other two cases make
                            // it visible again when the user switches back.
                            base_title.setVisibility(View.GONE);
                            break;
                    }

                    break;
                }
            }
        });
        ((RadioButton) mRgMain.getChildAt(0)).setChecked(true);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    void  initParams () {
        // The same map, holding only the token, is sent with both requests below.
        Map<String, Object> map = new HashMap<>();
        map.put("token", APP.getToken(this));
        APP.apiService.sysSetParams(map).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscribe<JsonObject>() {
            @Override
            protected void _onNext(JsonObject response) {
                // If androidVersion is missing, the installed version is used instead, so the
                // comparison below finds the two equal and no update dialog appears.
                String appVersion = response.get("androidVersion") == null ? APP.getAppVersionName(MainFragmentActivity.this) : response.get("androidVersion").getAsString();
                APP.uploadLimit = response.get("uploadLimit") == null ? 0 : response.get("uploadLimit").getAsInt();
                // Missing keys fall back to fixed defaults: uploadLimit 0, zhuaPaiSeconds 5,
                // zhuaPaiStopSeconds 3.
                APP.zhuaPaiSeconds = response.get("zhuaPaiSeconds") == null ? 5 : response.get("zhuaPaiSeconds").getAsInt();
                APP.zhuaPaiStopSeconds = response.get("zhuaPaiStopSeconds") == null ? 3 : response.get("zhuaPaiStopSeconds").getAsInt();

                // Versions are compared number by number, so 1.10.0 is newer than 1.9.0; a missing
                // number counts as 0.
                String[] newest = appVersion.split("\\."), installed = APP.getAppVersionName(MainFragmentActivity.this).split("\\.");
                int newer = 0;
                // The loop stops at the first part that differs. With server "2.0" and installed
                // "2.0.1", parts 0 and 1 are equal and part 2 compares 0 with 1, giving -1, so no
                // dialog. A non-numeric part makes Integer.parseInt throw inside _onNext.
                for (int i = 0; newer == 0 && i < Math.max(newest.length, installed.length); i++) {
                    newer = Integer.compare(i < newest.length ? Integer.parseInt(newest[i]) : 0, i < installed.length ? Integer.parseInt(installed[i]) : 0);
                }
                if (newer > 0) { //最新版本比当前版本大，提示更新
                    showUpdataAPP();
                }
            }
            @Override
            protected void _onError(String message) {
                APP.mToast(message);

                // Only CODE_8003 triggers an action, which removes the stored token and shows the
                // session-expired prompt; CODE_8001 and CODE_8002 end after the toast.
                if (message.equals(RxSubscribe.CODE_8001)) {
                } else if (message.equals(RxSubscribe.CODE_8002)) {
                } else if (message.equals(RxSubscribe.CODE_8003)) {
                    // commit writes the removal synchronously, so the token is already gone from
                    // preferences when tips runs.
                    APP.shared.edit().remove("token").commit();
                    tips();
                }
            }
        });

        APP.apiService.liveParams(map).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscribe<JsonObject>() {
            @Override
            protected void _onNext(JsonObject response) {
                Log.d("liveParams", response.toString());

                try {
                    // If any of the five keys is missing, get returns null and getAsString throws,
                    // which the catch below absorbs. Fields assigned before that key keep their
                    // new values, and the V2TXLivePremier calls are skipped.
                    APP.licenceURL = response.get("licenseURL").getAsString() ;
                    APP.licenceKey = response.get("licenseKey").getAsString();
                    APP.pushDomain = response.get("pushDomain").getAsString();
                    APP.playDomain = response.get("playDomain").getAsString();
                    String appName = response.get("appName").getAsString();

                    // The environment is set before the licence, and the observer only logs the
                    // licence load result.
                    V2TXLivePremier.setEnvironment("GDPR");
                    V2TXLivePremier.setLicence(getBaseContext(), APP.licenceURL, APP.licenceKey);
                    V2TXLivePremier.setObserver(new V2TXLivePremier.V2TXLivePremierObserver() {
                        @Override
                        public void onLicenceLoaded(int result, String reason) {
                            String statusStr = "onLicenceLoaded: result:" + result + ", reason:" + reason;
                            Log.e("V2TXLive", statusStr);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            protected void _onError(String message) {
                APP.mToast(message);
                if(message.equals(RxSubscribe.CODE_8003)){
                    APP.shared.edit().remove("token").commit();
                    tips();
                }
            }
        });
    }

    private void showUpdataAPP() {
        SweetDialog sweetDialog=new SweetDialog(this,3);
        sweetDialog.setTitleText("发现新版本")
                .setContentText("是否立即前往下载更新")
                .setConfirmText("前往下载",dialog -> {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // The download link comes from APP.APPupdataUrl, not from the server response.
                    // ACTION_VIEW leaves the choice of app that opens it to the system.
                    intent.setData(Uri.parse(APP.APPupdataUrl));
                    startActivity(intent);

                    dialog.cancel();
                })
                .show();

    }

    /**
     * 跳转到应用的主页
     *  @param packageName
     * @param marketPkg
     */
    public void launchAppDetail(String packageName, String marketPkg) {
        try {
            // A null or empty packageName returns without starting anything.
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // With marketPkg set, only that store app may answer the market link; without it, any
            // app that handles market links can. A failure to start, such as no matching app, is
            // caught and printed.
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    SweetDialog cancelDialog;
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first back press shows the exit prompt and consumes the key. A press while a
            // prompt is showing cancels it instead.
            if (cancelDialog == null || !cancelDialog.isShowing()) {
                cancelDialog = new SweetDialog(this, 3);
                cancelDialog.setCancelable(true);
                cancelDialog.setTitleText("真的要离开吗?").setConfirmText("继续使用").setCancelText("残忍退出", new SweetDialog.OnSweetClick() {
                    @Override
                    public void onClick(SweetDialog sweetAlertDialog) {
                        AppManager.getInstance().exitApp();
                    }
                }).show();
                return true;
            } else {
                // This path does not return true, so the key also goes on to super.onKeyDown.
                cancelDialog.cancel();

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Every fragment receives every result, whichever tab is visible, so each fragment must
        // check requestCode itself.
        onlineExamFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        achievementFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        personalFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResult(int requestCode, Intent intent) {

    }

    /**
     * If the shared dialog is already showing, it stays and no second one is shown.
     */
    public void tips() {
        // Because cancelDialog is shared with the exit prompt, an exit prompt that is open also
        // keeps this session-expired prompt from appearing.
        if (cancelDialog == null || !cancelDialog.isShowing()) {
            cancelDialog = new SweetDialog(this, 3);
            cancelDialog.setCancelable(true);
            cancelDialog.setTitleText("登录已过期，或账号在另一个设备登录").setConfirmText("确认", new SweetDialog.OnSweetClick() {
                @Override
                public void onClick(SweetDialog sweetAlertDialog) {

                }
            }).show();
            // The confirm handler does nothing itself. However the dialog is dismissed, this
            // listener clears APP.token and finishes all activities through AppManager.
            cancelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    APP.token = "";
                    AppManager.getInstance().finishAllActivity();
                }
            });
        }
    }

    public void getTitleHight() {
        //获取status_bar_height资源的ID
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
    }

    public void getBackButtonHight() {
        if (hasNavBar(this)) {
            Resources resources = getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height",
                    "dimen", "android");
            if (resourceId > 0) {
                int rid = resources.getDimensionPixelSize(resourceId);
            }

        }
    }

    /**
     * Uses the system's config_showNavigationBar value unless the override string says otherwise:
     * "1" returns false, "0" returns true, and anything else, null included, keeps the system
     * value. If the resource does not exist, a device without a permanent menu key counts as
     * having a navigation bar.
     */
    public static boolean hasNavBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool",
                "android");
        if (id != 0) {
            //获取默认手机是否有NavigationBar
            boolean defaultVal = resources.getBoolean(id);
            //获取屏幕是否显示NavigationBar
            String navBarOverride = getNavBarOverride();
            if ("1".equals(navBarOverride)) {
                return false;
            } else if ("0".equals(navBarOverride)) {
                return true;
            } else {
                return defaultVal;
            }
        }
        return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }

    @SuppressLint("PrivateApi")
    private static String getNavBarOverride() {
        // android.os.SystemProperties is not public API, so it is reached by reflection. On SDKs
        // below KITKAT, or on any Throwable, the result is null, which hasNavBar treats as no
        // override.
        String sNavBarOverride = null;
        // Only produce the dynamic override value on Android SDK versions
        // that support this feature.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
                sNavBarOverride = null;
            }
        }
        return sNavBarOverride;
    }

    /**
     * Calls with a String argument, such as those in init, resolve to this overload rather than
     * Activity.setTitle(CharSequence), so they write into the custom title view.
     */
    public void setTitle(String title_str) {
        title.setText(title_str);
    }

    public void onViewClicked(View view) {
        // Only the callback view is handled; onCreate hides it, so this finish runs only if it is
        // shown again.
        switch (view.getId()) {
            case R.id.callback:
                finish();
                break;
        }
    }

    //获得状态栏的高度
    private int getStatusBarHeight(Context context) {
        // Returns 0 when the platform has no status_bar_height resource.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    @Override
  protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().finishActivity();
  }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for PersonalFragment's scan request code is handled; other
        // results only reach super.
        if ((resultCode == RESULT_OK) && (requestCode == PersonalFragment.REQUEST_CODE_SCAN_ONE)) {
            HmsScan scan = data.getParcelableExtra("SCAN_RESULT");
            // A missing scan gives an empty string, so both parameters are then looked up in "".
            final String urlString = scan == null ? "" : scan.originalValue;

            final String examUserId = PersonalFragment.getUrlparameter(urlString, "examUserId");
            String userId = PersonalFragment.getUrlparameter(urlString, "userId");
            // The logged-in user id is turned into a String by concatenation so it can be compared
            // with the text from the scan. A null userId never matches and leads to the toast
            // below.
            if ((APP.user.getUser().getUserId()+"").equals(userId)) {
                Map<String, Object> map = new HashMap<>();
                map.put("examUserId", examUserId);
                map.put("token", APP.getToken(this));
                APP.apiService.getExamById(map).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscribe<ExamInfo>() {
                    @Override
                    protected void _onNext(ExamInfo response) {
                        // State 3 is treated as an exam already finished. Every other state opens
                        // the live exam screen with the scanned examUserId.
                        if (response.getState() != 3) {
                            Intent intent = new Intent(MainFragmentActivity.this, V2TXLiveActivity.class);
                            intent.putExtra("examUserId", examUserId);
                            startActivity(intent);
                        } else {
                            APP.mToast("你已完成该科目考试");
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        APP.mToast(message);
                        // As in initParams, CODE_8003 removes the stored token and shows the
                        // session-expired prompt.
                        if (message.equals(RxSubscribe.CODE_8003)) {
                            APP.shared.edit().remove("token").commit();
                            tips();
                        }
                    }
                });
            } else {
                APP.mToast("请用参加考试的账号登录");
            }
        }

    }
}
