/*
 * Shows the user's online exams in a pull-to-refresh list with an agent logo above it, loaded from
 * the API service. On start it binds the views and styles the system bars, then sends three
 * requests at once: the logo, the exam list and a table of system descriptions. The loading dialog
 * closes when both the logo and the list have arrived, or as soon as either fails. Each row shows
 * the exam's time window and a button label chosen from its state. A tap checks the start time,
 * the state and mobile permission before opening the pre-exam notes screen, and returning from
 * that screen reloads the list.
 */
package com.cyvimex.examai.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.cyvimex.examai.APP;
import com.cyvimex.examai.R;
import com.cyvimex.examai.RxSubscribe;
import com.cyvimex.examai.bean.AboutUS;
import com.cyvimex.examai.bean.ExamInfo;
import com.cyvimex.examai.ui.NotesBeforeExamActivity;
import com.cyvimex.examai.ui.view.UrlImageView;
import com.cyvimex.examai.utils.AppManager;
import com.cyvimex.examai.utils.SweetDialog;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;
import com.garraro.Jbase.BaseFragment;
import com.garraro.Jutils.RecyclerView.BaseReHolder;
import com.garraro.Jutils.RecyclerView.SingleReAdpt;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class OnlineExamFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    RecyclerView onlineExamItem;
    UrlImageView onlineExamLogo;
    SwipeRefreshLayout mSwipeRefreshLayout;


    /**
     * Created once in initRecycle and handed to the adapter. Request callbacks and the click
     * handler read and change this same instance, so it is changed in place rather than replaced.
     */
    List<ExamInfo> examInfoList;
    private SingleReAdpt examAdpt;
    /**
     * Shared parser for the exam start and end strings, used by row binding and by taps. A string
     * in another shape makes parse throw ParseException, which is only logged.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SweetDialog mDialog;
    SweetDialog cancelDialog;
    /**
     * Shared by aboutUs and getExamList. It starts false; the first of the two to succeed sets it,
     * and the second one then closes the loading dialog.
     */
    boolean flag = false;
    // The requests still waiting for a reply; they are dropped when the view goes.
    CompositeSubscription subscriptions = new CompositeSubscription();

    public static final int SERVER_ERROR = 3;
    public static final int NETWORK_ERROR = 2;
    public static final int GET_DATA_SUCCESS = 1;
    /**
     * Created without a looper argument, so it handles messages on the thread that builds the
     * fragment. It shows the error toasts from setImageURL's worker thread and also runs the
     * delayed reload posted by onRefresh.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_DATA_SUCCESS:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    break;
                case NETWORK_ERROR:
                    Toast.makeText(getContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
                    break;
                case SERVER_ERROR:
                    Toast.makeText(getContext(), "服务器发生错误", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Every way of closing this dialog clears the in-memory token and finishes all activities:
     * confirm, back or outside tap (it is cancelable). A second call while it is showing does nothing.
     */
    public void tips(){
        // A dialog that is still showing is reused, so repeated expiry errors from the parallel
        // requests show only one prompt.
        if(cancelDialog == null || !cancelDialog.isShowing()){
            cancelDialog = new SweetDialog(getContext(), 3);
            cancelDialog.setCancelable(true);
            cancelDialog.setTitleText("登录已过期，或账号在另一个设备登录")
                    .setConfirmText("确认", new SweetDialog.OnSweetClick() {
                        @Override
                        public void onClick(SweetDialog sweetDialog) {

                        }
                    })
                    .show();
            cancelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Only the in-memory token is cleared here; the stored copy was already
                    // removed by the error handler before tips was called.
                    APP.token = "";
                    AppManager.getInstance().finishAllActivity();
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_online_exam, container, false);
        ButterKnife.bind(this, v);
        ImmersionBar.with(this)
                .reset()
                .transparentNavigationBar()
                .statusBarDarkFont(true)
                .statusBarColor(R.color.def_bg)
                .navigationBarColor(R.color.navigationBarColor)
                .fitsSystemWindows(true)
                .init();
        // Only built here; init shows it, and the request callbacks or onDestroyView close it.
        mDialog = new SweetDialog(getContext(), 5).setTitleText("正在加载...");
        mSwipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light);
        return v;
    }

    @Override
    protected void onCreat() {
        init();
    }

    @Override
    protected void init() {
        // initRecycle must run before initData, because the request callbacks add to examInfoList
        // and notify examAdpt.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        initRecycle();
        mDialog.show();
        initData();
        initSysDesc();
    }

    void initSysDesc(){
        Map<String, Object> fieldMap = new HashMap<>();
        // Every request sends the current token in its field map; the service reports an expired
        // or replaced login as CODE_8003.
        fieldMap.put("token", APP.getToken(getActivity()));
        subscriptions.add(APP.apiService.sysDescList(fieldMap)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscribe<List<JsonObject>>() {
                    @Override
                    protected void _onNext(List<JsonObject> bean) {
                        // Each object needs string members useName and msg; each pair is copied
                        // into the app-wide APP.sysDescs table.
                        for(JsonObject jsonObject:bean){
                            String key = jsonObject.get("useName").getAsString();
                            String value = jsonObject.get("msg").getAsString();
                            APP.sysDescs.put(key,value);
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        APP.mToast(message);
                        // Only CODE_8003 does more than the toast: it drops the persisted token
                        // and shows the expiry dialog.
                        if(message.equals(RxSubscribe.CODE_8001)){

                        }else if(message.equals(RxSubscribe.CODE_8002)){

                        }else if(message.equals(RxSubscribe.CODE_8003)){
                            // commit writes synchronously, so the token is gone from storage
                            // before the dialog can finish the activities.
                            APP.shared.edit().remove("token").commit();
                            tips();
                        }
                    }
                }));
    }

    void getExamList() {
        Map<String, Object> fieldMap = new HashMap<>();
        fieldMap.put("token", APP.getToken(getActivity()));
        subscriptions.add(APP.apiService.getExamList(fieldMap)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscribe<List<ExamInfo>>() {
                    @Override
                    protected void _onNext(List<ExamInfo> bean) {
                        // The rows are replaced only now, so the list and the adapter agree while
                        // a reload is on its way, and two reloads never add the rows twice.
                        examInfoList.clear();
                        examInfoList.addAll(bean);
                        examAdpt.notifyDataSetChanged();
                        // Example: at start flag is false. If the list arrives first, this branch
                        // is skipped and flag becomes true; when the logo then arrives, aboutUs
                        // sees true and cancels the dialog. During later reloads flag stays true,
                        // so every success calls cancel.
                        if (mDialog != null && flag == true) {
                            mDialog.cancel();
                        }
                        flag = true;
                    }

                    @Override
                    protected void _onError(String message) {
                        APP.mToast(message);
                        // A failure closes the dialog at once, whatever flag holds, so the user is
                        // not left waiting on the other request.
                        if (mDialog != null) {
                            mDialog.cancel();
                        }
                        if(message.equals(RxSubscribe.CODE_8001)){

                        }else if(message.equals(RxSubscribe.CODE_8002)){

                        }else if(message.equals(RxSubscribe.CODE_8003)){
                            APP.shared.edit().remove("token").commit();
                            tips();
                        }
                    }
                }));
    }

    void aboutUs(){
        Map<String, Object> fieldMap = new HashMap<>();
        fieldMap.put("token", APP.getToken(getActivity()));
        subscriptions.add(APP.apiService.aboutUs(fieldMap)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscribe<AboutUS.DataBean>() {
                    @Override
                    protected void _onNext(AboutUS.DataBean bean) {
                        // The agent icon URL from the reply is loaded by Glide straight into the
                        // header image view.
                        String url = bean.getAgent().getAgentIcon();
                        Glide.with(OnlineExamFragment.this.getContext())
                                .load(url)
                                .into(onlineExamLogo);
                        if (mDialog != null && flag == true) {
                            mDialog.cancel();
                        }
                        flag = true;
                    }

                    @Override
                    protected void _onError(String message) {
                        APP.mToast(message);
                        if (mDialog != null) {
                            mDialog.cancel();
                        }
                        if(message.equals(RxSubscribe.CODE_8001)){

                        }else if(message.equals(RxSubscribe.CODE_8002)){

                        }else if(message.equals(RxSubscribe.CODE_8003)){
                            APP.shared.edit().remove("token").commit();
                            tips();
                        }
                    }
                }));
    }

    private void initData() {
        aboutUs();
        getExamList();
    }

    private void initRecycle() {
        examInfoList = new ArrayList<>();
        examAdpt = new SingleReAdpt<ExamInfo>(getActivity(), R.layout.recycler_online_exam_item, examInfoList) {
            @Override
            protected void BindData(final BaseReHolder holder, int position, ExamInfo info) {
                int allowMobile = info.getAllowMobile();
                int state = info.getState();
                // The icon is loaded only when the URL string is non-empty; getExamIcon must not
                // return null.
                if(info.getExamIcon().length()>0){
                    UrlImageView item_type = holder.getView(R.id.item_type);
                    Glide.with(OnlineExamFragment.this.getContext())
                            .load(info.getExamIcon())
                            .into(item_type);
                }
                holder.getTV(R.id.item_exam_title).setText(info.getExamName());
                holder.getTV(R.id.item_exam_type).setText(info.getOneWord());
                String start = info.getStartDate();
                String end = info.getEndDate();
                // The date part is whatever comes before the first space in each "yyyy-MM-dd
                // HH:mm:ss" string; the two date parts are compared to pick the label form.
                String[] start_list = start.split(" ");
                String[] end_list = end.split(" ");
                if (start_list[0].equals(end_list[0])) {
                    // Same day, for example: substring(5, lastIndexOf(":")) cuts the year and the
                    // seconds, leaving "MM-dd HH:mm". The label becomes "MM月dd日HH:mm~HH:mm", where
                    // the end time is taken from the end's time part without its seconds.
                    String t = start.substring(5, start.lastIndexOf(":"));
                    String[] c_list = t.split(" ");
                    t = c_list[0].split("-")[0] + "月" + c_list[0].split("-")[1] + "日" + c_list[1] + "~" + end_list[1].substring(0, end_list[1].lastIndexOf(":"));
                    holder.getTV(R.id.item_exam_time).setText(t);
                } else {
                    // Different days: both ends are cut the same way, giving
                    // "MM月dd日HH:mm~MM月dd日HH:mm".
                    String tt = start.substring(5, start.lastIndexOf(":"));
                    String te = end.substring(5, end.lastIndexOf(":"));
                    String[] ct_list = tt.split(" ");
                    String[] ce_list = te.split(" ");
                    tt = ct_list[0].split("-")[0] + "月" + ct_list[0].split("-")[1] + "日" + ct_list[1] + "~" + ce_list[0].split("-")[0] + "月" + ce_list[0].split("-")[1] + "日" + ce_list[1];
                    holder.getTV(R.id.item_exam_time).setText(tt);
                }

                // The button text depends only on state: 1 and 2 both invite the user to take the
                // exam, and 3 marks it as done. The parse here only confirms that the dates are in
                // the expected form.
                if (state == 1) { // 可考試
                    try {
                        Date s = format.parse(start);
                        Date e = format.parse(end);
                        Date now = new Date();
                        int s1 = now.compareTo(s); // 小于0：尚未到开始时间
                        int e1 = now.compareTo(e);
                        if (s1 < 0) {
                            holder.getTV(R.id.item_exam_btn).setText("参加考试");
                        } else {
                            holder.getTV(R.id.item_exam_btn).setText("参加考试");
                        }
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                } else if (state == 2) { //可恢复考试
                    holder.getTV(R.id.item_exam_btn).setText("恢复考试");
                } else if (state == 3) { // 已考试
                    holder.getTV(R.id.item_exam_btn).setText("已考试");
                }
            }
        };
        examAdpt.setOnItemClickListener(new SingleReAdpt.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes examInfoList directly, so the list must match what the
                // adapter is showing.
                ExamInfo info = examInfoList.get(position);
                try {
                    // The dates are parsed before the state is checked, so a bad date string makes
                    // any tap, even on a finished exam, do nothing except log the error.
                    Date s = format.parse(info.getStartDate());
                    Date e = format.parse(info.getEndDate());
                    Date now = new Date();
                    int s1 = now.compareTo(s); // 小于0：尚未到开始时间
                    int e1 = now.compareTo(e);
                    // Finished exams ignore taps silently. Before the start time the user gets a
                    // toast. After that, exams with allowMobile 0 are refused with a toast, and
                    // all others open the notes screen.
                    if (info.getState() == 3) {
                        return;
                    }
                    if (s1 < 0) {
                        APP.mToast("考试未开始");
                    } else {
                        if (info.getAllowMobile() == 0) {
                            APP.mToast("此考试不允许用手机考试，请用PC端进行考试");
                            return;
                        }
                        Intent intent = new Intent(getContext(), NotesBeforeExamActivity.class);
                        // The whole ExamInfo goes in as the extra "bean", with its examUserId also
                        // sent on its own.
                        intent.putExtra("bean", info);
                        intent.putExtra("examUserId", info.getExamUserId());
                        // Request code 10000 is matched in onActivityResult, which reloads the
                        // list whatever the result code.
                        startActivityForResult(intent, 10000);
                    }
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        // The manager and adapter are attached here, after the click listener is set, so the list
        // is ready before init sends any request.
        onlineExamItem.setLayoutManager(new LinearLayoutManager(getActivity()));
        onlineExamItem.setAdapter(examAdpt);
    }

    @Override
    protected void onResult(int requestCode, Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000) {
            onRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed before the view is torn down, so it does not outlive its window.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        super.onDestroyView();
        // After this the bound view fields are null, so nothing still pending may reach them.
        ButterKnife.unbind(this);
        // A null token removes every pending message and runnable, including a delayed reload that
        // would otherwise touch the refresh layout after unbind.
        handler.removeCallbacksAndMessages(null);
        // clear, unlike unsubscribe, unsubscribes the pending requests but leaves the composite
        // usable, so a recreated view can add new requests to it.
        subscriptions.clear();
    }

    @Override
    public void onRefresh() {
        // Runs on the main thread after 1000 ms. The wait delays only the reload.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getExamList();
                // The spinner is stopped as soon as the request is sent, not when the reply
                // arrives.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    public void setImageURL(final String path) {
        // Downloads the image on its own worker thread and reports the outcome to the handler. A
        // 200 reply sends the decoded bitmap as GET_DATA_SUCCESS, any other status sends
        // SERVER_ERROR, and an IOException sends NETWORK_ERROR.
        new Thread() {
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(path);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    // Only the connect timeout is set; reading the response has no limit of its
                    // own here.
                    conn.setConnectTimeout(10000);
                    //获取服务器端返回的状态码
                    int code = conn.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        //拿到服务器端返回的流，其实就是服务器端写回客户端的那些数据
                        InputStream is = conn.getInputStream();
                        //把流转化成Bitmap对象
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        //创建消息对象
                        Message msg = Message.obtain();
                        //把图片消息对象放入消息对象中
                        msg.obj = bitmap;
                        msg.what = GET_DATA_SUCCESS;
                        //发送消息给主线程
                        handler.sendMessage(msg);
                        // The bitmap is fully decoded before the message is sent, so closing the
                        // stream afterwards does not affect it.
                        is.close();
                    } else {
                        handler.sendEmptyMessage(SERVER_ERROR);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(NETWORK_ERROR);
                } finally {
                    // The connection is released on every path, including after an IOException.
                    if (conn != null) conn.disconnect();
                }

            }
        }.start();
    }
}
