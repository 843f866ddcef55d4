/*
 * Shows the structure of one exam before it starts and runs its countdown. onCreate reads
 * examUserId from the intent, and initData sets up the list, shows a loading dialog and fetches
 * the paper. The reply fills the header texts and the section list, then starts a background
 * thread that posts a tick each second to handler, which lowers answerLength on the main thread
 * and shows it in the right title. When the count runs out while isNow is still true, the paper is
 * submitted automatically; opening the exam screen or destroying this one clears isNow first.
 */
package com.cyvimex.examai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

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

public class ExamStructureActivity extends BaseActivity {
    RecyclerView rv_test_types;

    private SingleReAdpt adpt;

    TextView examTitle;
    TextView tv_test_name;
    TextView tv_test_time;
    TextView tv_test_total_score;
    TextView tv_test_total_type;

    /**
     * Read from the intent extra with default 0 and sent as the exam key in both the load and the
     * submit request.
     */
    Integer examUserId;

    /**
     * Set only when the paper has loaded; btn_begin does nothing until then, which also keeps test
     * non-null when it is read there.
     */
    Boolean isOk = false;

    TestAndQuestion.DataBean test;
    SweetDialog mDialog;

    /**
     * Seconds left, written by the load callback and the handler on the main thread and read by
     * the countdown thread as its loop condition.
     */
    int answerLength=0;
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    List<TestAndQuestion.DataBean.EtListBean> testAndQuestionList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_structure);
        ButterKnife.bind(this);
        //状态栏与导航栏样式
        ImmersionBar.with(this).reset().transparentNavigationBar().statusBarDarkFont(true).statusBarColor(R.color.def_bg).navigationBarColor(R.color.navigationBarColor).fitsSystemWindows(true).init();
        setTitle("试卷结构");
        callback.setVisibility(View.GONE);
        examUserId = getIntent().getIntExtra("examUserId",0);
        initData();
    }

    /**
     * initRecycle must run before the request, because the load callback adds into the list the
     * adapter holds and then calls adpt.notifyDataSetChanged.
     */
    void initData(){
        initRecycle();
        mDialog = new SweetDialog(this,5).setTitleText("正在加载...");
        mDialog.show();
        testAndQuestionInfo();
    }

    void testAndQuestionInfo(){
        Map<String , Object> map = new HashMap<>();
        map.put("examUserId", examUserId); //考试键id
        map.put("token",APP.getToken(this));
        APP.apiService.getTestInfo(map).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscribe<TestAndQuestion.DataBean>() {
            @Override
            protected void _onNext(TestAndQuestion.DataBean t) {
                isOk = true;
                test = t;
                examTitle.setText(t.getExamName());
                tv_test_name.setText("科目："+t.getOneWord());
                tv_test_time.setText("时间："+t.getAnswerLength()+"分钟");
                tv_test_total_score.setText("总分："+t.getScoreTotal());
                tv_test_total_type.setText("共分为"+t.getEtList().size()+"个部分:");
                testAndQuestionList.addAll(t.getEtList());
                adpt.notifyDataSetChanged();
                if(mDialog!=null){
                    mDialog.cancel();
                }
                title_right.setVisibility(View.VISIBLE);
                right_title.setVisibility(View.VISIBLE);
                right_img.setVisibility(View.VISIBLE);
                right_img.setImageResource(R.drawable.icon36);

                //倒计时

                answerLength = test.getAnswerLength()*60;

                try {
                    if(test.getExamTime()!=null && test.getExamTime().length()>0){

                        // Both times are cut to whole seconds before subtracting; a parse failure
                        // is only printed and leaves the full duration.
                        answerLength+=(format.parse(test.getExamTime()).getTime()/1000-new Date().getTime()/1000);

                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Whole minutes and the leftover seconds, e.g. 4800 gives "80:00" and 65 gives
                // "1:05".
                int minutes = answerLength/60;
                int seconds = answerLength%60;
                String secondsText = seconds+"";
                if(secondsText.length()>1){
                    secondsText=seconds+"";
                }else{
                    secondsText="0"+seconds;
                }
                right_title.setText(minutes+":"+secondsText);
                //轮询定时器
                new Thread(() -> {
                    try {
                        // If the computed time is already zero or negative, no tick is posted and
                        // submission follows at once when isNow is true.
                        while (answerLength>0 ){
                            Message message = new Message();
                            message.what=-10;
                            handler.sendMessage(message);
                            Thread.sleep(1000);
                        }
                        // isNow is false after btn_begin opened the exam screen or after
                        // onDestroy, so only a countdown that runs out on this screen submits.
                        if(isNow){
                            submit();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }).start();
            }

            @Override
            protected void _onError(String ex) {
                APP.mToast(ex);
                if(mDialog!=null) mDialog.cancel();
                if(ex.equals(CODE_8001)){
                    finish();
                }else if(ex.equals(CODE_8002)){
                    isOk = false;
                    APP.mToast("该考试配置存在异常，请联系班主任处理");
                }else if(ex.equals(CODE_8003)){
                    APP.shared.edit().remove("token").commit();
                    tips();
                }

            }
        });
    }

    /**
     * Hands in the paper for examUserId; it is called from the countdown thread, reports on the
     * main thread and closes the screen on success.
     */
    public void submit(){
        Map<String , Object> map = new HashMap<>();
        map.put("examUserId", examUserId); //考试键id
        map.put("token",APP.token);
        APP.apiService.submitTest(map).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscribe<JsonObject>() {
            @Override
            protected void _onNext(JsonObject jsonObject) {
                APP.mToast("时间到了，已自动交卷");
                finish();
            }

            @Override
            protected void _onError(String ex) {
                APP.mToast(ex);
                if(ex.equals(CODE_8001)){
                    finish();
                }else if(ex.equals(CODE_8002)){
                    finish();
                }else if(ex.equals(CODE_8003)){
                    APP.shared.edit().remove("token").commit();
                    tips();
                }

            }
        });
    }



    /**
     * Each -10 message takes one second off answerLength and redraws the minutes:seconds title in
     * the same format as the first display.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case -10:
                    answerLength=answerLength-1;
                    int minutes = answerLength/60;
                    int seconds = answerLength%60;
                    String secondsText = seconds+"";
                    if(secondsText.length()>1){
                        secondsText=seconds+"";
                    }else{
                        secondsText="0"+seconds;
                    }
                    right_title.setText(minutes+":"+secondsText);
                    break;
            }
        }
    };


    Boolean isNow = true;

    //初始化题型列表RecyclerView
    private void initRecycle() {
        // Replaces the field's list before the adapter is built, so the adapter and the load
        // callback share this one instance.
        testAndQuestionList = new ArrayList<>();
        (adpt = new SingleReAdpt<TestAndQuestion.DataBean.EtListBean>(this,R.layout.recycler_test_and_question_item,testAndQuestionList) {
            @Override
            protected void BindData(BaseReHolder baseHolder, int position, TestAndQuestion.DataBean.EtListBean item) {

                baseHolder.getTV(R.id.item_question_name).setText(item.getExerciseTypeName()+"（"+item.getScoreTotal()+"分）");
                baseHolder.getTV(R.id.questions_type_content).setText(item.getDescription());
                // The divider under the last section is hidden; the else branch is needed because
                // holders are reused and may have hidden it before.
                if(position==testAndQuestionList.size()-1){
                    baseHolder.getView(R.id.line).setVisibility(View.GONE);
                }else{
                    baseHolder.getView(R.id.line).setVisibility(View.VISIBLE);
                }
            }
        }).setOnItemClickListener(new SingleReAdpt.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        rv_test_types.setLayoutManager(new LinearLayoutManager(this));
        rv_test_types.setAdapter(adpt);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10002 is the request code used when btn_begin starts the exam screen, so this screen
        // closes whenever that one returns, whatever its result.
        if(requestCode==10002){
            finish();
        }
    }

    @Override
    protected void onResult(int requestCode, Intent data) {

    }

    @Override
    protected void onDestroy() {
        // Ends the countdown thread without a hand-in, so a closed screen neither keeps ticking
        // nor submits the paper.
        isNow = false;
        answerLength = 0;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns false without calling the base onKeyDown, so the default back handling that
        // starts there is skipped.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onClick(View v) {
        switch (v.getId()){
            case R.id.callback:
                break;
            case R.id.btn_begin:
                if(isOk){
                    // Clearing isNow first stops the still-running countdown from submitting the
                    // paper while the exam screen is open.
                    isNow = false;
                    Intent intent = new Intent(this, DoExamActivity.class);
                    intent.putExtra("examUserId", examUserId);
                    intent.putExtra("detectInprocess", test.getDetectInprocess());
                    startActivityForResult(intent,10002);
                }
                break;
        }
    }
}
