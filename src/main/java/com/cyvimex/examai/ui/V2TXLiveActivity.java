/*
 * Streams one exam user's camera and microphone through the Tencent V2TXLivePusher and keeps a
 * WebSocket to the exam server, which controls that stream. onCreate builds the signed push URL
 * and the socket URL from examUserId, then one second later starts the camera, the microphone and
 * the socket; the first successful socket open starts the push. Server text commands pause, resume
 * or end the stream, a 30-second heartbeat either pings or reconnects, and a connectivity receiver
 * stops the push when the network drops and restarts it when the network returns. The flags
 * isConnected, needResume, isRePush and isfront are shared by the socket callbacks, the handler,
 * the receiver and the lifecycle methods, and an exam state of 3 from the server ends monitoring.
 */
package com.cyvimex.examai.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.cyvimex.examai.APP;
import com.cyvimex.examai.R;
import com.cyvimex.examai.RxSubscribe;
import com.cyvimex.examai.bean.ExamInfo;
import com.cyvimex.examai.utils.NetStateUtils;
import com.cyvimex.examai.utils.SweetDialog;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePusher;
import com.tencent.live2.V2TXLivePusherObserver;
import com.tencent.live2.impl.V2TXLivePusherImpl;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.webank.mbank.okhttp3.OkHttpClient;
import com.webank.mbank.okhttp3.Request;
import com.webank.mbank.okhttp3.Response;
import com.webank.mbank.okhttp3.WebSocket;
import com.webank.mbank.okhttp3.WebSocketListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class V2TXLiveActivity extends BaseActivity {


    @Override
    protected void onResult(int requestCode, Intent data) {

    }

    V2TXLivePusher mLivePusher;
    TXCloudVideoView mPusherView;
    LinearLayout videoView;

    TextView tips;
    /**
     * When startPush returns this value, the code logs a license failure and skips the follow-up
     * step; in onOpen, that step is sending COMMAND_PUSHING.
     */
    private final int V2TXLIVE_ERROR_INVALID_LICENSE = -5;


    //视频状态推流 webSocket 变量
    public String WS_URL = "";
    /**
     * Holds the socket from the latest initWebSocket call; closeSocket and the heartbeat act only
     * on this one.
     */
    WebSocket webSocket;

    /**
     * onMessage compares incoming text to these strings exactly; COMMAND_PUSHING is the only one
     * this class sends, after the first push starts.
     */
    static final String COMMAND_START_PUSH = "COMMAND_START_PUSH";//开始推流
    static final String COMMAND_STOP_PUSH = "COMMAND_STOP_PUSH";//停止推流
    static final String COMMAND_PUSHING = "COMMAND_PUSHING"; //正在推流
    static final String COMMAND_SHOW_MESSAGE = "COMMAND_SHOW_MESSAGE";//展示消息
    static final String COMMAND_STOP_EXAM = "COMMAND_STOP_EXAM";//考试结束
    //end webSocket


    private boolean isConnected;//标记是否还在连接
    /**
     * Read from the launching Intent in onCreate and used in the socket path, in the stream key
     * and in both exam-state queries.
     */
    String examUserId = "";


    /**
     * Cleared on the first onOpen, so later reconnects do not start the push or send
     * COMMAND_PUSHING again.
     */
    public boolean isOnce = true;// 保证只默认推一次流

    /**
     * Static, so its value outlives this activity; the receiver acts on a connected broadcast only
     * after a lost connection has set this to false.
     */
    public static boolean hasNetwork = true;// 当前是否有网络连接


    /**
     * Schedules one initWebSocket call 5 s later when not connected; initWebSocket checks
     * isFinishing and isConnected again, so a call that fires after a connection came up or after
     * finish does nothing.
     */
    private void reconnect() {

        if (!isConnected) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initWebSocket();
                }
            }, 5000);
        }
    }

    /**
     * Stops the heartbeat first so it cannot trigger another reconnect. It then closes with code
     * 1000 when isConnected is true, which onClosed treats as no reconnect, or cancels the socket
     * otherwise.
     */
    void closeSocket() {
        mHandler.removeCallbacks(heartBeatRunnable);
        if (webSocket != null && isConnected) {
            webSocket.close(1000, "Goodbye");
        } else if (webSocket != null) {
            webSocket.cancel();
        }
    }

    public SweetDialog dialog;

    String pushURL = "";


    /**
     * Created on the main thread with the activity, it carries the heartbeat chain and the delayed
     * reconnects, so removeCallbacks on it cancels them.
     */
    public Handler mHandler = new Handler();


    /**
     * RTMP mode makes pushURL use the rtmp scheme; any other mode would give webrtc.
     */
    V2TXLiveDef.V2TXLiveMode model = V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTMP;
    /**
     * Static reference set at the end of onCreate and cleared in onDestroy only while it still
     * points at this instance.
     */
    static public V2TXLiveActivity _this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v2txlive);
        ButterKnife.bind(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//不允许息屏
        setTitle("监控中...");
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroy; the receiver runs on the main thread, so
        // it cannot fire before this method has set examUserId and mLivePusher.
        registerReceiver(receiver,filter);
        examUserId = getIntent().getStringExtra("examUserId");
        mLivePusher = new V2TXLivePusherImpl(this,model);
        WS_URL = APP.htmlUrl.replaceFirst("^http", "ws") + "examcloud/webSocket/" + examUserId + "/monitor";

        // Fixes the encoded video at 480x480 before any push starts.
        V2TXLiveDef.V2TXLiveVideoEncoderParam param = new V2TXLiveDef.V2TXLiveVideoEncoderParam(V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution480x480);

        mLivePusher.setVideoQuality(param);
           mLivePusher.setObserver(new V2TXLivePusherObserver() {
               @Override
               public void onError(int code, String msg, Bundle extraInfo) {
                   super.onError(code, msg, extraInfo);
               }

               @Override
               public void onWarning(int code, String msg, Bundle extraInfo) {
                   super.onWarning(code, msg, extraInfo);
                   // Only warning code 1101 is shown to the user, as a poor-network toast; every
                   // other warning and error goes only to the base observer.
                   if (code==1101){
                       APP.mToast("当前网络状况不佳");
                   }
               }
           });
        // The camera, microphone and socket start one second later on the main looper; pushURL is
        // built below in this same call, so it is ready before onOpen uses it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mLivePusher.setRenderView(mPusherView);
                mLivePusher.startCamera(frontCamera);
                mLivePusher.startMicrophone();
                initWebSocket();
            }
        },1000);
        String key = examUserId+"_monitor";
        // txTime is the current epoch milliseconds in lowercase hex (255 ms would give ff); the
        // secret is the uppercase MD5 of the key followed by txTime.
        String txTime = Long.toHexString(System.currentTimeMillis());
        String input = key + txTime;
        String txSecret = md5(input);
        pushURL=(model==V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTMP?"rtmp":"webrtc")+"://"+APP.pushDomain+"/examai/"+key+"?txSecret="+txSecret+"&txTime="+txTime;
        // Logs only the part before '?', so txSecret and txTime do not reach the log.
        Log.e("pushURL",pushURL.substring(0, pushURL.indexOf('?')));


       // Starts with the video area visible and the no-network tip hidden.
       hideTip();
        _this = this;
        dialog = new SweetDialog(_this,3);
    }


    /**
     * Returns the 16-byte digest as 32 uppercase hex digits, two per byte; text.getBytes uses the
     * platform default charset.
     */
    public static String md5(String text){
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 输入的字符串转换成字节数组
            md.update(text.getBytes());
            // 转换并返回包含16个字节的byte型散列值
            byte b[] = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                // Java bytes are signed, so a byte of -1 becomes 255 and is written ff, while 10
                // gets a leading zero and is written 0a; without the padding the result could be
                // shorter than 32 digits.
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                // 转换成16进制
                buf.append(Integer.toHexString(i));
            }
            return buf.toString().toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable; the input itself, uppercased, is then returned
        // instead of a hash.
        return text.toUpperCase();
    }

    /**
     * Synchronized on the activity. Returns without work when the activity is finishing or already
     * connected; otherwise it opens a socket with a new OkHttpClient.
     */
    public synchronized void initWebSocket() {

        if (isFinishing()) {
            Log.d("WS", "界面已关闭无需重连");
            return;
        }
        if (isConnected) {
            Log.d("WS", "已连接，无需重连");
            return;
        }
        // Clears any pending heartbeat so that the chain restarted in onOpen is the only one.
        mHandler.removeCallbacks(heartBeatRunnable);

        OkHttpClient client = new OkHttpClient();
        webSocket = client.newWebSocket(new Request.Builder().url(WS_URL).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // Marking the socket connected lets the heartbeat ping and blocks further
                // initWebSocket calls; the first heartbeat runs 30 s after opening.
                isConnected = true;
                mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
                Log.d("WS", "链接开启");

                if (isOnce) {
                    isOnce = false;
                    if (mLivePusher.startPush(pushURL) == V2TXLIVE_ERROR_INVALID_LICENSE) {
                        Log.i("V2TXLive", "startRTMPPush: license 校验失败");
                        return;
                    } else {
                        webSocket.send(COMMAND_PUSHING);
                    }
                }

            }

            @Override
            public void onMessage(WebSocket webSocket, String s) {

                try {
                    Log.d("WS", s);
                    switch (s) {
                        case COMMAND_START_PUSH://开始推流

                            // needResume records the server's last start or stop command; onResume
                            // and startPush restart the push only while it is true.
                            needResume = true;
                            // startPush sets isRePush after a network recovery; here the push is
                            // stopped and started once more with the same URL, and the flag is
                            // cleared, before audio and video resume.
                            if (isRePush){
                                isRePush = false;
                                mLivePusher.stopPush();
                                if (mLivePusher.startPush(pushURL) == V2TXLIVE_ERROR_INVALID_LICENSE) {
                                    Log.i("V2TXLive", "startRTMPPush: license 校验失败");
                                }
                            }
                            mLivePusher.resumeAudio();
                            mLivePusher.resumeVideo();
                            break;
                        case COMMAND_STOP_PUSH://停止推流
                            needResume = false;
                            mLivePusher.pauseAudio();
                            mLivePusher.pauseVideo();
                            break;
                        case COMMAND_SHOW_MESSAGE://展示消息
                            // Toast and dialog work is wrapped in runOnUiThread so it runs on the
                            // main thread, whatever thread delivers the message.
                            runOnUiThread(() -> Toast.makeText(APP.APPcontext, s, Toast.LENGTH_LONG).show());
                            break;
                        case COMMAND_STOP_EXAM://结束考试
                            // Since the socket is open, closeSocket uses code 1000 here and
                            // onClosed does not schedule a reconnect; the push and the devices are
                            // then stopped, and the dialog's confirm button finishes the activity.
                            closeSocket();
                            stopPush();
                            mHandler.removeCallbacks(heartBeatRunnable);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.setTitleText("监控已停止").setConfirmText("确认", new SweetDialog.OnSweetDialogClickListener() {
                                        @Override
                                        public void onClick(SweetDialog sweetDialog) {
                                            sweetDialog.dismiss();
                                            finish();
                                        }
                                    }).show();
                                }
                            });

                            break;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                Log.d("WS", "链接关闭--" + code);
                isConnected = false;
                // 1000 is the normal close that closeSocket sends; any other close code schedules
                // a reconnect in 5 s.
                if (code != 1000) {
                    reconnect();
                }

            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                Log.d("WS", "链接失败--" + (t == null ? "" : t.getMessage()) + (response == null ? "" : "--" + response.message()));
                // Every failure clears the flag and schedules a retry, so the socket keeps
                // retrying every 5 s until it opens or the activity is finishing.
                isConnected = false;
                reconnect();
            }
        });
    }


    /**
     * 30 000 ms between heartbeats.
     */
    public static final long HEART_BEAT_RATE = 30 * 1000;

    public Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            // Re-posting itself before doing the check keeps the 30 s chain going until
            // removeCallbacks is called; the check itself runs in handler as message 2.
            mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);//每隔一定的时间，对长连接进行一次心跳检测
            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(heartBeatRunnable);
        closeSocket();
        stopPush();
        unregisterReceiver(receiver);
        if (_this == this) _this = null;
        if (dialog!=null&&dialog.isShowing()){
            dialog.cancel();
            dialog.dismiss();
        }
    }

    void stopPush() {
        mLivePusher.stopPush();
        mLivePusher.stopMicrophone();
        mLivePusher.stopCamera();
    }

    boolean frontCamera = true;


    void changeCamera() {
        frontCamera = !frontCamera;
        mLivePusher.stopCamera();
        mLivePusher.startCamera(frontCamera);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.change_camera://切换摄像头
                changeCamera();
                break;
        }

    }


    /**
     * Main-looper handler with two message codes: 1 ends monitoring after the exam-state check in
     * the receiver, and 2 is the heartbeat.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    closeSocket();
                    stopPush();
                    mHandler.removeCallbacks(heartBeatRunnable);
                    dialog.setTitleText("你已完成该科目考试").setConfirmText("确认", new SweetDialog.OnSweetDialogClickListener() {
                        @Override
                        public void onClick(SweetDialog sweetDialog) {
                            sweetDialog.dismiss();
                            finish();
                        }
                    }).show();
                    break;
                case 2://心跳
                    // When connected, sends the text ping. Otherwise closeSocket cancels the stale
                    // socket and stops the heartbeat, and reconnect schedules a new attempt whose
                    // onOpen restarts the heartbeat.
                    if (isConnected) {
//发送心跳包
                        webSocket.send("ping");
                        Log.e("WS", "连接状态正常");
                    } else {//如果断开 就重新连接
                        Log.e("WS", "连接状态异常,重连");
                        closeSocket();
                        reconnect();
                    }


                    break;
            }
        }
    };


    /**
     * showTip and hideTip always toggle the tip and the video container in opposite directions, so
     * exactly one of them is visible.
     */
    void showTip() {
        tips.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
    }

    void hideTip() {
        tips.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        // Camera and microphone are released while the activity is in the background, and isfront
        // tells onResume to restart them; the push itself is not stopped here.
        super.onPause();
        if (mLivePusher!=null){
            mLivePusher.stopCamera();
            mLivePusher.stopMicrophone();
        }
        isfront = true;
    }



    /**
     * Set true by onPause, then read and cleared by the delayed onResume task, so the first
     * onResume after onCreate skips the device restart.
     */
    boolean isfront = false;

    /**
     * Starts true, so a push restarts after a pause or a network loss unless the server last sent
     * COMMAND_STOP_PUSH.
     */
    boolean needResume = true;
    boolean isRePush = false;
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
                if (activeNetInfo != null) {
                    if (activeNetInfo.isConnected()) {
                        // hasNetwork stays true while connected, so repeated connected broadcasts,
                        // including the one delivered at registration, return here; only the first
                        // one after a loss goes on to query the exam and restart.
                        if (hasNetwork){return;}// 减少触发次数
                        if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            // 以WiFi方式连接上了网络
                        } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            // 以蜂窝数据方式连接上了网络

                        }

                        // Asks the server for this exam's state with the user id and token; the
                        // result is handled on the main thread.
                        Map<String, Object> params = new HashMap<>();
                        params.put("examUserId", examUserId);
                        params.put("token", APP.getToken(V2TXLiveActivity.this));
                        APP.apiService.getExamById(params)
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new RxSubscribe<ExamInfo>() {

                                    @Override
                                    protected void _onNext(ExamInfo info) {
                                        if (info.getState() == 3) {
                                            // Setting isConnected before posting message 1 makes
                                            // reconnect and initWebSocket do nothing, and makes
                                            // closeSocket in message 1 use a normal close.
                                            isConnected = true;
                                            Message message = new Message();
                                            message.what = 1;
                                            handler.sendMessage(message);
                                        }
                                    }

                                    @Override
                                    protected void _onError(String msg) {
                                    }
                                });


                        // The restore runs without waiting for the exam query: the video area is
                        // shown, a socket reconnect is scheduled and the push restarts.
                        hideTip();
                        hasNetwork = true;
                        reconnect();
                        startPush();

                    } else {
                        // An active network that is not connected, and no active network at all,
                        // both stop the push and devices and show the tip.
                        hasNetwork = false;
                        stopPush();
                        showTip();
                    }
                } else {
                    hasNetwork = false;
                    stopPush();
                    showTip();
                }
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        if (mLivePusher != null) {
            // The device restart and the exam check run one second after resuming.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isfront) {
                        if (NetStateUtils.getNetworkType(V2TXLiveActivity.this)==NetStateUtils.NETWORK_NONE) {
                            showTip();
                        } else {
                            hideTip();
                        }

                        //取消暂停
                        if (needResume){
                            mLivePusher.stopCamera();
                            mLivePusher.startCamera(frontCamera);
                            mLivePusher.startMicrophone();
                            // A new push starts here only when isPushing() returns 0.
                            if (mLivePusher.isPushing()==0){
                                mLivePusher.startPush(pushURL);
                            }
                        }
                    }

                    isfront = false;

                    Map<String, Object> params = new HashMap<>();
                    params.put("examUserId", examUserId);
                    params.put("token", APP.getToken(V2TXLiveActivity.this));
                    APP.apiService.getExamById(params)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new RxSubscribe<ExamInfo>() {

                                @Override
                                protected void _onNext(ExamInfo info) {
                                    // State 3 stops the socket, the push and the heartbeat and
                                    // shows the finished dialog; any other state schedules a
                                    // reconnect, which does nothing while connected.
                                    if (info.getState() == 3) {
                                        closeSocket();
                                        stopPush();
                                        mHandler.removeCallbacks(heartBeatRunnable);
                                        dialog.setTitleText("你已完成该科目考试").setConfirmText("确认", new SweetDialog.OnSweetDialogClickListener() {
                                            @Override
                                            public void onClick(SweetDialog sweetDialog) {
                                                sweetDialog.dismiss();
                                                finish();
                                            }
                                        }).show();
                                    } else {
                                        reconnect();
                                    }
                                }

                                @Override
                                protected void _onError(String msg) {
                                }
                            });
                }
            }, 1000);
        }
    }

    /**
     * Restarts preview and capture, and sets isRePush so the next COMMAND_START_PUSH restarts the
     * stream again. It restarts the push now only while needResume is true, calling stopPush first
     * so the push always begins fresh.
     */
    void startPush(){
                mLivePusher.setRenderView(mPusherView);
                mLivePusher.startCamera(frontCamera);
                mLivePusher.startMicrophone();
        isRePush = true;

        if (needResume){
            mLivePusher.stopPush();
            if (mLivePusher.startPush(pushURL) == V2TXLIVE_ERROR_INVALID_LICENSE) {
                Log.i("V2TXLive", "startRTMPPush: license 校验失败");
            }
        }
        // Runs only when DoExamActivity.isHarmonyOS() is true; the two toggles leave frontCamera
        // at its starting value but stop and start the camera two more times.
        if (DoExamActivity.isHarmonyOS()){
            changeCamera();
            changeCamera();
        }
    }

}
