/*
 * Shows the signed-in user's profile and a five-entry menu, and handles logout, session expiry and
 * a QR scan that leads into an exam stream. Setup runs initRecycle, then initData, then shows a
 * loading dialog and fetches the profile; the profile is fetched again on each resume, and each
 * reply fills the header views and closes the dialog. The scan entry asks for permissions through
 * requestPower, whose message reaches handler and starts the scanner. onActivityResult reads ids
 * from the scanned text, checks the account and the exam state, then opens the live activity. An
 * expired session (CODE_8003) removes the stored token and shows tips, whose dismissal finishes
 * every activity.
 */
package com.cyvimex.examai.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvimex.examai.APP;
import com.cyvimex.examai.R;
import com.cyvimex.examai.RxSubscribe;
import com.cyvimex.examai.bean.ExamInfo;
import com.cyvimex.examai.bean.Personal;
import com.cyvimex.examai.ui.AboutActivity;
import com.cyvimex.examai.ui.HTMLActivity;
import com.cyvimex.examai.ui.PersonalActivity;
import com.cyvimex.examai.ui.V2TXLiveActivity;
import com.cyvimex.examai.ui.view.CircleImageView;
import com.cyvimex.examai.utils.AppManager;
import com.cyvimex.examai.utils.SweetDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.garraro.Jbase.BaseFragment;
import com.garraro.Jutils.RecyclerView.BaseReHolder;
import com.garraro.Jutils.RecyclerView.SingleReAdpt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PersonalFragment extends BaseFragment {
    /**
     * The view fields are filled by the ViewBinder when onCreateView binds this fragment, and set
     * to null again in onDestroyView.
     */
    RecyclerView personalItem;
    CircleImageView personal_head;
    TextView personal_name, login_name;
    SweetDialog cancelDialog;
    /**
     * Each entry is a one-element array holding a title. Its index doubles as the click position
     * in onItemClick, so the order in initData decides which action each row runs.
     */
    List<String[]> itemList;
    private SingleReAdpt itemAdpt;

    SweetDialog mDialog;
    // The profile requests still waiting for a reply; they are dropped when the view goes.
    CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Passed to startScan as the request code and compared in onActivityResult, so both places
     * stay in step through this one value.
     */
    public static int REQUEST_CODE_SCAN_ONE = 100;

    /**
     * Receives the message that requestPower sends once permissions are in place. The scan entry
     * requests with code 1, so what == 1 launches the scanner, limited to QR codes.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ScanUtil.startScan(getActivity(), REQUEST_CODE_SCAN_ONE, new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE).create());
            }
        }
    };

    /**
     * A showing dialog is left as it is, otherwise a new one is built. Confirm does nothing
     * itself; logout happens in the dismiss listener, so back or outside taps log out too.
     */
    public void tips() {
        if (cancelDialog == null || !cancelDialog.isShowing()) {
            cancelDialog = new SweetDialog(getContext(), 3);
            cancelDialog.setCancelable(true);
            cancelDialog.setTitleText("登录已过期，或账号在另一个设备登录")
                    .setConfirmText("确认", new SweetDialog.OnSweetClick() {
                        @Override
                        public void onClick(SweetDialog sweetDialog) {

                        }
                    }).show();
            cancelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    //点了确定，退出登陆
                    APP.token = "";
                    AppManager.getInstance().finishAllActivity();
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View items = inflater.inflate(R.layout.fragment_personal, container, false);
        ButterKnife.bind(this, items);

        ImmersionBar.with(this)
                .reset()
                .transparentNavigationBar()
                .statusBarDarkFont(true)
                .statusBarColor(R.color.def_bg)
                .navigationBarColor(R.color.navigationBarColor)
                .fitsSystemWindows(true)
                .init();

        return items;
    }


    @Override
    protected void onCreat() {
        init();
    }

    @Override
    protected void init() {
        // initRecycle has to come first because it creates itemList and itemAdpt, which initData
        // then fills and notifies.
        initRecycle();
        initData();
        // The myInfo reply handlers cancel this dialog on success and on error; onDestroyView
        // dismisses it if the view goes first.
        mDialog = new SweetDialog(getContext(), 5).setTitleText("正在加载...");
        mDialog.show();
        myInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the header is refreshed from the server each time the fragment
        // returns to the front.
        myInfo();
    }

    void myInfo() {
        Map param = new HashMap();
        param.put("token", APP.getToken(getActivity()));
        // The request runs on a new thread and replies on the main thread, where the views are
        // touched. It is kept in subscriptions so that onDestroyView can drop it.
        subscriptions.add(APP.apiService.myInfo(param)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscribe<Personal.DataBean>() {
                    @Override
                    protected void _onNext(Personal.DataBean o) {
                        personal_name.setText(o.getUser().getUserName());
                        login_name.setText(o.getUser().getLoginName());
                        personal_head.setImageURL(o.getUser().getFaceUrl());
                        if (mDialog != null) {
                            mDialog.cancel();
                        }
                    }

                    @Override
                    protected void _onError(String msg) {
                        APP.mToast(msg);
                        if (mDialog != null) {
                            mDialog.cancel();
                        }
                        // Codes 8001 and 8002 end with only the toast. 8003 also removes the
                        // stored token and shows tips. Any other message gets only the toast.
                        if (msg.equals(RxSubscribe.CODE_8001) || msg.equals(RxSubscribe.CODE_8002)) {
                            return;
                        }
                        if (msg.equals(RxSubscribe.CODE_8003)) {
                            APP.shared.edit().remove("token").commit();
                            tips();
                            return;
                        }
                    }
                }));
    }

    private void initData() {
        // Clearing first keeps the list at exactly five entries if init runs more than once.
        itemList.clear();
        itemList.add(new String[]{"个人信息"});
        itemList.add(new String[]{"扫一扫"});
        itemList.add(new String[]{"隐私政策"});
        itemList.add(new String[]{"服务协议"});
        itemList.add(new String[]{"关于我们"});

        itemAdpt.notifyDataSetChanged();
    }

    /**
     * Set only on the Android M and later path of requestPower. onRequestPermissionsResult sends
     * the delayed message through it.
     */
    Handler handler_Permission;

    /**
     * Sends a message with what = requestCode once every permission is granted. Below Android M,
     * permissions are granted at install, so the message is sent directly.
     */
    public void requestPower(Handler handler, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            handler_Permission = handler;

            // allAuth becomes 1 if any single permission is missing. In that case the system
            // dialog is shown for the whole array, and the message waits for
            // onRequestPermissionsResult.
            int allAuth = 0;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                    allAuth = 1;
                }
            }

            if (allAuth != 0) {
                ActivityCompat.requestPermissions(getActivity(), permissions, requestCode);
            } else {
                Message msg = new Message();
                msg.what = requestCode;
                handler_Permission.sendMessage(msg);
            }
        } else {
            Message msg = new Message();
            msg.what = requestCode;
            handler.sendMessage(msg);
        }
    }

    /**
     * Static, so results carry over across requests and fragment instances. A permission denied
     * once stays false until a later result for it comes back granted.
     */
    protected static Map<String, Boolean> permissionMaps = new HashMap<>();

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        Boolean deniedResult = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                Log.d("PermissionsResult", "权限" + permissions[i] + "申请成功");
                permissionMaps.put(permissions[i], true);
            } else {
                permissionMaps.put(permissions[i], false);
                Log.d("PermissionsResult", "权限" + permissions[i] + "申请失败(不具有相关权限,请到系统设置-应用管理里把相关权限开启)");
            }
        }

        // The message is sent only when no stored entry is false, and that includes results from
        // earlier requests. For example, after CAMERA is granted and RECORD_AUDIO is denied, the
        // map holds a false and the scanner does not start.
        if (!permissionMaps.values().contains(deniedResult)) {
            Message msg = new Message();
            msg.what = requestCode;
            handler_Permission.sendMessage(msg);
        }
    }

    private void initRecycle() {
        itemList = new ArrayList<>();
        itemAdpt = new SingleReAdpt<String[]>(getActivity(), R.layout.recycler_personal_item, itemList) {
            @Override
            protected void BindData(BaseReHolder holder, int position, String[] p) {
                holder.getRootView();
                String title = p[0];
                // The image is chosen by title; a title outside these five leaves the image view
                // unchanged.
                switch (title) {
                    case "个人信息":
                        holder.getImageView(R.id.item_personal_img).setImageResource(R.drawable.icon20);
                        break;
                    case "扫一扫":
                        holder.getImageView(R.id.item_personal_img).setImageResource(R.drawable.icon200);
                        break;
                    case "隐私政策":
                        holder.getImageView(R.id.item_personal_img).setImageResource(R.drawable.icon21);
                        break;
                    case "服务协议":
                        holder.getImageView(R.id.item_personal_img).setImageResource(R.drawable.icon53);
                        break;
                    case "关于我们":
                        holder.getImageView(R.id.item_personal_img).setImageResource(R.drawable.icon22);
                        break;
                }
                holder.getTV(R.id.item_personal_title).setText(title);
            }
        };
        itemAdpt.setOnItemClickListener(new SingleReAdpt.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // Positions follow the order in initData: 0 opens the profile page, 1 starts the
                // scan, 2 and 3 open web pages, and 4 opens the about page.
                switch (position) {
                    case 0:
                        intent.setClass(getActivity(), PersonalActivity.class);
                        startActivityForResult(intent, 1);
                        break;
                    case 1:
                        // Request code 1 is the value that handler checks before it starts the
                        // scanner.
                        requestPower(handler, new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.MODIFY_AUDIO_SETTINGS}, 1);
                        // This reads results stored by an earlier request, because the request
                        // just made answers later through onRequestPermissionsResult. On a first
                        // tap the entry is null and no toast shows.
                        if (permissionMaps.get(Manifest.permission.CAMERA) != null && !permissionMaps.get(Manifest.permission.CAMERA)) {
                            APP.mToast("请前往设置里面开启摄像头权限");
                        }
                        break;
                    case 2:
                        // Both web pages are built from the APP.htmlUrl base plus a path.
                        HTMLActivity.goHtmlAty(getContext(), "隐私政策", APP.htmlUrl + "admin/privacy.html");
                        break;
                    case 3:
                        HTMLActivity.goHtmlAty(getContext(), "服务协议", APP.htmlUrl + "admin/service.html");
                        break;
                    case 4:
                        intent.setClass(getActivity(), AboutActivity.class);
                        startActivity(intent);
                        break;
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        personalItem.setLayoutManager(new LinearLayoutManager(getActivity()));
        personalItem.setAdapter(itemAdpt);
    }

    @Override
    protected void onResult(int requestCode, Intent data) {
        Log.d("1", "");
    }

    /**
     * Finds key=value where the key is preceded by ? or & and the value is alphanumeric; otherwise
     * it returns null. Appending & lets the last parameter match too. For example, with
     * "a?examUserId=42&userId=7", key userId needs a leading ? or &, so it skips the "UserId"
     * inside "examUserId" and matches "&userId=7&".
     */
    public static String getUrlparameter(String url, String key) {

        String reg = "(\\?|&){1}#{0,1}" + key + "=[a-zA-Z0-9]*(&{1})";

        url = url + "&";

        Pattern pa = Pattern.compile(reg);

        Matcher ma = pa.matcher(url);

        if (ma.find()) {

            // Example: the match "?examUserId=42&" splits on = into "?examUserId" and "42&", and
            // removing & gives "42". An empty value such as "examUserId=&" yields "".
            return ma.group(0).split("=")[1].replace("&", "");
        }

        return null;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful scans started by handler are handled.
        if (resultCode != Activity.RESULT_OK || requestCode != REQUEST_CODE_SCAN_ONE) {
            return;
        }
        // If the scan extra is missing, result stays empty, getUrlparameter returns null for both
        // keys, and the account check below fails.
        HmsScan scan = data.getParcelableExtra("SCAN_RESULT");
        String result = "";
        if (scan != null) {
            result = scan.originalValue;
        }

        String examUserId = getUrlparameter(result, "examUserId");
        String userId = getUrlparameter(result, "userId");
        // The userId from the code must equal the signed-in user's id as text. A missing or
        // different id shows the wrong-account toast instead.
        if ((APP.user.getUser().getUserId() + "").equals(userId)) {//扫码的用户正是当前登录的账户
            //判断用户是否完成考试
            Map map = new HashMap();
            map.put("examUserId", examUserId);
            map.put("token", APP.getToken(getActivity()));
            // The activity is captured before the request so the callback can build its Intent
            // from it. This request is not added to subscriptions, so onDestroyView does not drop
            // it.
            Activity activity = getActivity();
            APP.apiService.getExamById(map)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxSubscribe<ExamInfo>() {
                        @Override
                        protected void _onNext(ExamInfo o) {
                            // Any state other than 3 opens V2TXLiveActivity with the scanned
                            // examUserId. State 3 shows the completed-exam toast instead.
                            if (o.getState() != 3) {
                                Intent intent = new Intent(activity, V2TXLiveActivity.class);
                                intent.putExtra("examUserId", examUserId);
                                startActivity(intent);
                            } else {
                                APP.mToast("你已完成该科目考试");
                            }
                        }

                        @Override
                        protected void _onError(String msg) {
                            APP.mToast(msg);
                            // Same expired-session handling as in myInfo: the stored token is
                            // removed before tips shows its dialog.
                            if (msg.equals(RxSubscribe.CODE_8003)) {
                                APP.shared.edit().remove("token").commit();
                                tips();
                            }
                        }
                    });
        } else {
            APP.mToast("请用参加考试的账号登录");
        }

    }

// onClick

    public void onViewClick(View view) {
        // Bound to btn_logout by the ViewBinder. Unlike the expired-session path in tips, this
        // path removes the stored token itself, and it clears APP.token before finishing every
        // activity.
        switch (view.getId()) {
            case R.id.btn_logout:
                APP.shared.edit().remove("token").commit();
                APP.token = "";
                AppManager.getInstance().finishAllActivity();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, so the pending profile replies are dropped, and
        // dismissing the loading dialog keeps it from outliving the view.
        ButterKnife.unbind(this);
        subscriptions.clear();
        if (null != mDialog) {
            mDialog.dismiss();
        }
    }
}
