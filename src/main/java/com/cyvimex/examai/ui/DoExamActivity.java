/*
 * Runs one sitting of an exam. The paper loads for the examUserId from the intent and is flattened
 * into one list; each choice or saved written answer is sent at once and also kept locally so
 * recycled rows show it again. One main-thread Handler drives both the per-second countdown in
 * right_title and, when detectInprocess is 2, repeated front-camera snapshots uploaded as Base64
 * JPEG. Hand-in, whether from the confirm dialog or at zero, cancels both loops, sends the paper
 * once and returns the score. Back is blocked, and onDestroy stops the loops and frees the camera.
 */
package com.cyvimex.examai.ui;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.cyvimex.examai.APP;
import com.cyvimex.examai.R;
import com.cyvimex.examai.RxSubscribe;
import com.cyvimex.examai.bean.TestAndQuestion;
import com.cyvimex.examai.utils.SweetDialog;
import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;
import com.garraro.Jutils.RecyclerView.BaseReHolder;
import com.garraro.Jutils.RecyclerView.SingleReAdpt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Taking the exam: the questions of every part, each answer sent as it is given, the time left in
 * the title bar, the hand-in by the user or at zero, and with detectInprocess 2 a front-camera
 * snapshot every APP.zhuaPaiSeconds seconds.
 */
public class DoExamActivity extends BaseActivity {
    RecyclerView rv_questions;
    SurfaceView sv_snapshot;

    /**
     * Read from the intent, 0 when absent, and sent with every request this screen makes.
     */
    Integer examUserId;
    /**
     * Only the value 2 starts the snapshot loop.
     */
    int detectInprocess;
    /**
     * Seconds left; tick shows this value and then lowers it by one.
     */
    int answerLength = 0;
    /**
     * Guards against a second hand-in while one is pending or after one has succeeded.
     */
    boolean submitted = false;
    /**
     * Parses examTime in the device's default time zone.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Kept parallel with partNames: the same index refers to the same question in both lists.
     */
    List<TestAndQuestion.DataBean.EtListBean.QuestionListBean> questionList = new ArrayList<>();
    /**
     * Non-null only at the first question of each part; the adapter shows the part header there.
     */
    List<String> partNames = new ArrayList<>();
    /**
     * Maps questionId to the last answer given, either a letter or written text, and is used to
     * restore rows on rebind.
     */
    Map<Integer, String> answers = new HashMap<>();
    SingleReAdpt<TestAndQuestion.DataBean.EtListBean.QuestionListBean> adpt;
    /**
     * Created on the main thread, so tick and snapshot run there, and
     * removeCallbacksAndMessages(null) stops both.
     */
    Handler mHandler = new Handler();
    Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_exam);
        ButterKnife.bind(this);
        ImmersionBar.with(this).reset().transparentNavigationBar().statusBarDarkFont(true).statusBarColor(R.color.def_bg).navigationBarColor(R.color.navigationBarColor).fitsSystemWindows(true).init();
        setTitle("考试中");
        callback.setVisibility(View.GONE);
        examUserId = getIntent().getIntExtra("examUserId", 0);
        detectInprocess = getIntent().getIntExtra("detectInprocess", 0);
        // The adapter must exist before testInfo, because _onNext calls adpt.notifyDataSetChanged.
        initRecycle();
        mDialog.show();
        testInfo();
    }

    void testInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("examUserId", examUserId);
        map.put("token", APP.getToken(this));
        // The request runs on a new thread, while its callbacks come back on the main thread where
        // the views are touched.
        APP.apiService.getTestInfo(map).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscribe<TestAndQuestion.DataBean>() {
            @Override
            protected void _onNext(TestAndQuestion.DataBean t) {
                mDialog.cancel();
                // Parts A with two questions and B with one give questionList [a1, a2, b1] and
                // partNames ["A（10分）", null, "B（5分）"].
                for (TestAndQuestion.DataBean.EtListBean part : t.getEtList()) {
                    for (int i = 0; i < part.getQuestionList().size(); i++) {
                        questionList.add(part.getQuestionList().get(i));
                        partNames.add(i == 0 ? part.getExerciseTypeName() + "（" + part.getScoreTotal() + "分）" : null);
                    }
                }
                adpt.notifyDataSetChanged();
                title_right.setVisibility(View.VISIBLE);
                right_title.setVisibility(View.VISIBLE);
                //剩余时间 = 答题时长 - 已用时间
                answerLength = t.getAnswerLength() * 60;
                try {
                    if (t.getExamTime() != null && t.getExamTime().length() > 0) {
                        answerLength += (format.parse(t.getExamTime()).getTime() / 1000 - new Date().getTime() / 1000);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The first tick runs at once and then repeats every second.
                mHandler.post(tick);
                if (detectInprocess == 2) {
                    // The first shot waits zhuaPaiSeconds, so the default 5 means 5000 ms.
                    mHandler.postDelayed(snapshot, APP.zhuaPaiSeconds * 1000L);
                }
            }

            @Override
            protected void _onError(String ex) {
                mDialog.cancel();
                onServerError(ex);
            }
        });
    }

    Runnable tick = new Runnable() {
        @Override
        public void run() {
            // At zero the loop shows 0:00 and hands in without reposting, so the countdown ends
            // here.
            if (answerLength <= 0) {
                right_title.setText("0:00");
                submit(true);
                return;
            }
            // For example, 125 seconds shows as "2:05"; the zero padding applies only to the
            // seconds.
            int m = answerLength % 60;
            right_title.setText(answerLength / 60 + ":" + (m < 10 ? "0" + m : m));
            answerLength--;
            mHandler.postDelayed(this, 1000);
        }
    };

    //考试中抓拍
    Runnable snapshot = new Runnable() {
        @Override
        public void run() {
            // The camera opens on the first snapshot and is then kept. When opening fails the
            // result is null, and the next run tries again.
            if (camera == null) camera = APP.setCameraPreview(DoExamActivity.this, sv_snapshot);
            if (camera != null) {
                // The third callback of takePicture receives JPEG bytes, which matches extName.
                // The preview stops after a picture, so startPreview restarts it for the next
                // shot.
                camera.takePicture(null, null, (data, cam) -> {
                    Map<String, Object> map = new HashMap<>();
                    map.put("token", APP.getToken(DoExamActivity.this));
                    map.put("examUserId", examUserId);
                    // NO_WRAP keeps line breaks out of the Base64 text placed in the request.
                    map.put("fileBase64", Base64.encodeToString(data, Base64.NO_WRAP));
                    map.put("extName", "JPEG");
                    APP.apiService.submitPicExam(map).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(errorsOnly());
                    cam.startPreview();
                });
            }
            // Reposts even when no camera opened, so the loop keeps trying until the Handler is
            // cleared.
            mHandler.postDelayed(this, APP.zhuaPaiSeconds * 1000L);
        }
    };

    void answer(int questionId, String answer) {
        // The answer is stored before the request, so a rebound row shows it even if sending
        // fails; a failure is reported through onServerError.
        answers.put(questionId, answer);
        Map<String, Object> map = new HashMap<>();
        map.put("token", APP.getToken(this));
        map.put("examUserId", examUserId);
        map.put("questionId", questionId);
        map.put("answer", answer);
        APP.apiService.submitSignleExam(map).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(errorsOnly());
    }

    //交卷，auto为时间到自动交卷
    void submit(final boolean auto) {
        // Both the tick at zero and the confirm dialog end up here. Setting the flag before the
        // request makes a second call a no-op while the first is pending.
        if (submitted) return;
        submitted = true;
        // Stops both tick and snapshot, so the clock freezes from here on. _onError clears the
        // flag so that another hand-in can be tried.
        mHandler.removeCallbacksAndMessages(null);
        Map<String, Object> map = new HashMap<>();
        map.put("examUserId", examUserId);
        map.put("token", APP.getToken(this));
        APP.apiService.submitTest(map).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscribe<JsonObject>() {
            @Override
            protected void _onNext(JsonObject o) {
                // Falls back to "" when the reply is null or has no score.
                String score = o != null && o.has("score") ? o.get("score").getAsString() : "";
                // The automatic message leaves the score out; the caller still receives it through
                // the result Intent.
                APP.mToast(auto ? "时间到了，已自动交卷" : "交卷成功，得分：" + score);
                setResult(ResultOK, new Intent().putExtra("score", score));
                finish();
            }

            @Override
            protected void _onError(String ex) {
                submitted = false;
                onServerError(ex);
            }
        });
    }

    //只处理错误的回调（作答与抓拍）
    RxSubscribe<JsonObject> errorsOnly() {
        // A new subscriber is built for each request; successful replies are ignored and only
        // errors are shown.
        return new RxSubscribe<JsonObject>() {
            @Override
            protected void _onNext(JsonObject o) {
            }

            @Override
            protected void _onError(String ex) {
                onServerError(ex);
            }
        };
    }

    void onServerError(String ex) {
        APP.mToast(ex);
        // CODE_8001 closes the exam screen. CODE_8003 removes the saved token with commit, which
        // writes synchronously, and then calls tips.
        if (ex.equals(RxSubscribe.CODE_8001)) {
            finish();
        } else if (ex.equals(RxSubscribe.CODE_8003)) {
            APP.shared.edit().remove("token").commit();
            tips();
        }
    }

    private void initRecycle() {
        adpt = new SingleReAdpt<TestAndQuestion.DataBean.EtListBean.QuestionListBean>(this, R.layout.recycler_do_exam_item, questionList) {
            @Override
            protected void BindData(BaseReHolder holder, int position, final TestAndQuestion.DataBean.EtListBean.QuestionListBean item) {
                // partNames shares the adapter's positions, so a null entry hides the header on a
                // recycled row.
                String part = partNames.get(position);
                holder.getTextView(R.id.item_part_name).setVisibility(part == null ? View.GONE : View.VISIBLE);
                holder.getTextView(R.id.item_part_name).setText(part);
                holder.getTextView(R.id.item_question_content).setText((position + 1) + ". " + item.getContent());
                RadioGroup options = holder.getView(R.id.item_options);
                // The listener is removed first, because clearCheck and the rebuild of the buttons
                // would otherwise fire it on a reused row and send a wrong answer for this
                // question.
                options.setOnCheckedChangeListener(null);
                options.clearCheck();
                options.removeAllViews();
                // A null or empty option list counts as a written question: the text panel shows
                // and no radio buttons are added.
                boolean written = item.getOptions() == null || item.getOptions().isEmpty();
                holder.getView(R.id.item_answer_panel).setVisibility(written ? View.VISIBLE : View.GONE);
                if (written) {
                    final EditText et = holder.getEditText(R.id.item_answer);
                    // Restores the saved text; with no saved answer, null clears whatever a
                    // recycled row held.
                    et.setText(answers.get(item.getQuestionId()));
                    // Written answers are sent only when the save button is pressed, not on each
                    // keystroke.
                    holder.getButton(R.id.item_answer_save).setOnClickListener(v -> answer(item.getQuestionId(), et.getText().toString()));
                    return;
                }
                for (int i = 0; i < item.getOptions().size(); i++) {
                    RadioButton rb = new RadioButton(DoExamActivity.this);
                    // Ids start at 1, so the option at index i has id i+1 and letter 'A'+i; the
                    // third option has id 3 and is sent as "C".
                    rb.setId(i + 1);
                    rb.setText(item.getOptions().get(i));
                    options.addView(rb);
                }
                //行复用时恢复已选答案
                if (answers.containsKey(item.getQuestionId())) options.check(answers.get(item.getQuestionId()).charAt(0) - 'A' + 1);
                options.setOnCheckedChangeListener((group, checkedId) -> answer(item.getQuestionId(), String.valueOf((char) ('A' + checkedId - 1))));
            }
        };
        rv_questions.setLayoutManager(new LinearLayoutManager(this));
        rv_questions.setAdapter(adpt);
    }

    @Override
    protected void onDestroy() {
        // Without this, tick and snapshot would keep running after the screen closes; closeCamera
        // also frees the camera that snapshots opened.
        mHandler.removeCallbacksAndMessages(null);
        APP.closeCamera();
        super.onDestroy();
    }

    @Override
    protected void onResult(int requestCode, Intent data) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 考试中不能返回
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back returns here without calling super, so the default back handling never starts
            // and the screen stays open until hand-in.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // The cancel choice only closes the dialog, while the confirm choice hands in with
                // auto set to false.
                new SweetDialog(this, 3).setTitleText("确定要交卷吗?")
                        .setCancelText("继续答题", null)
                        .setConfirmText("交卷", dialog -> submit(false)).show();
                break;
        }
    }

    /**
     * True only on Huawei's HarmonyOS, whose BuildEx reports the "harmony" brand.
     */
    public static boolean isHarmonyOS() {
        // The class is looked up by reflection so that it is optional. Any failure, whether the
        // class is absent, the method is missing or the call fails, returns false.
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            return "harmony".equals(buildEx.getMethod("getOsBrand").invoke(buildEx));
        } catch (Throwable e) {
            return false;
        }
    }
}
