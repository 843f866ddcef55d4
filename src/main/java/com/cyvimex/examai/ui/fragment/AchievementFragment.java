/*
 * Shows the user's exam results in a pull-to-refresh list. onCreateView inflates and binds the
 * views, styles the system bars and builds the loading dialog. init, reached through onCreat, then
 * wires the refresh listener, builds the adapter over scoreList, shows the dialog and requests
 * every score for the stored token. A reply replaces the list contents. An error shows a toast,
 * and one error code also deletes the saved token and raises an expiry dialog; dismissing that
 * dialog clears the token and finishes all activities. Pulling down re-sends the request, and
 * onDestroyView drops the views and any pending work.
 */
package com.cyvimex.examai.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvimex.examai.APP;
import com.cyvimex.examai.R;
import com.cyvimex.examai.RxSubscribe;
import com.cyvimex.examai.bean.ScoreBean;
import com.cyvimex.examai.ui.HTMLActivity;
import com.cyvimex.examai.utils.AppManager;
import com.cyvimex.examai.utils.SweetDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.garraro.Jbase.BaseFragment;
import com.garraro.Jutils.RecyclerView.BaseReHolder;
import com.garraro.Jutils.RecyclerView.SingleReAdpt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 成绩
 */
public class AchievementFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * Filled by the view binder in onCreateView and set back to null in onDestroyView.
     */
    RecyclerView achievementItems;
    SwipeRefreshLayout mSwipeRefreshLayout;

    private SingleReAdpt scoreAdpt;
    /**
     * Handed to the adapter when it is created; _onNext changes its contents in place and then
     * notifies the adapter.
     */
    List<ScoreBean.DataBean> scoreList;
    /**
     * mDialog is the loading spinner. cancelDialog is the expiry dialog, kept so tips can see
     * whether one is already showing.
     */
    SweetDialog mDialog, cancelDialog;
    // The pending refresh and the score requests; both are dropped when the view goes.
    Handler handler = new Handler();
    CompositeSubscription subscriptions = new CompositeSubscription();


    //Token过期提示
    public void tips() {
        // Calling this again while the dialog is up does nothing rather than stacking a second one.
        if (null == cancelDialog || !cancelDialog.isShowing()) {
            cancelDialog = new SweetDialog(getContext(), 3);
            cancelDialog.setCancelable(true);
            cancelDialog.setTitleText("登录已过期，或账号在另一个设备登录")
                    .setConfirmText("确认", new SweetDialog.OnSweetClick() {
                        @Override
                        public void onClick(SweetDialog sweetDialog) {
                        }
                    }).show();
            // The dialog is cancelable, so however it closes, this listener logs the user out: it
            // empties the in-memory token and asks AppManager to finish all activities.
            cancelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    //移出所有的activity
                    APP.token = "";
                    AppManager.getInstance().finishAllActivity();
                }
            });
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_achievement, container, false);
        ButterKnife.bind(this, view);
        ImmersionBar.with(this).reset().
                transparentNavigationBar().//透明导航栏
                statusBarDarkFont(true).statusBarColor(R.color.def_bg).//状态改颜色
                navigationBarColor(R.color.navigationBarColor).//导航栏改颜色
                fitsSystemWindows(true). //解决状态栏和布局重叠问题,默认为false，当为true时一定要指定statusBarColor()，不然状态栏为透明色
                init();
        // Built once per view. It is shown in init and cancelled whether the request succeeds or
        // fails.
        mDialog = new SweetDialog(getContext(), 5).setTitleText("正在加载...");
        //设置刷新时动画的颜色，可以设置4个
        mSwipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light);
        return view;
    }

    @Override
    protected void onCreat() {
        init();
    }

    @Override
    protected void onResult(int requestCode, Intent data) {

    }

    @Override
    protected void init() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Must precede initData: initRecycle creates scoreList, which initData's reply fills.
        initRecycle();
        mDialog.show();
        initData();
    }

    /*初始化数据*/
    private void initData() {
        // The request body carries only the current token.
        Map<String, Object> map = new HashMap<>();
        map.put("token", APP.token);
        // Network work runs on a new thread and the result is delivered on the main thread,
        // because both callbacks touch the adapter and dialogs. Adding the subscription to the
        // composite lets onDestroyView cancel it before it reaches unbound views.
        subscriptions.add(APP.apiService.lookAllScore(map).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscribe<List<ScoreBean.DataBean>>() {
                    @Override
                    protected void _onNext(List<ScoreBean.DataBean> dataBeans) {
                        // Clearing first makes each reply a full replacement, so an empty reply
                        // empties the list.
                        scoreList.clear();
                        scoreList.addAll(dataBeans);
                        scoreAdpt.notifyDataSetChanged();
                        if (mDialog != null) {
                            mDialog.cancel();
                        }
                    }

                    @Override
                    protected void _onError(String s) {
                        APP.mToast(s);
                        if (mDialog != null) {
                            mDialog.cancel();
                        }
                        // Only CODE_8003 acts beyond the toast. It deletes the saved token with a
                        // synchronous commit and shows the expiry dialog; CODE_8001, CODE_8002 and
                        // any other string do nothing more.
                        switch (s) {
                            case CODE_8001:
                                break;
                            case CODE_8002:
                                break;
                            case CODE_8003:
                                APP.shared.edit().remove("token").commit();//移除token
                                tips();
                                break;

                        }

                    }
                }));
    }

    /*初始化列表*/
    private void initRecycle() {
        scoreList = new ArrayList<>();
        scoreAdpt = new SingleReAdpt<ScoreBean.DataBean>(getActivity(), R.layout.recycler_achievement_item, scoreList) {
            @Override
            protected void BindData(BaseReHolder holder, int i, final ScoreBean.DataBean data) {
                holder.getTV(R.id.item_exam_title).setText(data.getExamName());
                holder.getTV(R.id.item_exam_time).setText(data.getSubmitTime());
                TextView textView = holder.getTextView(R.id.item_exam_btn);
                // The answer button appears only when this value is 2. It opens the answer sheet
                // page for this result id in HTMLActivity. Any other value sets it to GONE, which
                // matters because a recycled holder may still show the button from an earlier row.
                if (data.getVisibleAnswerPaper() == 2) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            HTMLActivity.goHtmlAty(getActivity(), "查看答卷", APP.htmlUrl + "pc/#/lookExam?examResultId=" + data.getExamResultId());
                        }
                    });
                } else {
                    textView.setVisibility(View.GONE);
                }
                // A value of 1 shows the not-published layout. Anything else shows the score in
                // italics. Both branches set both views, so recycled rows never keep the other
                // state.
                if (data.getVisibleResult() == 1) {
                    holder.getView(R.id.item_exam_publish).setVisibility(View.GONE);
                    holder.getView(R.id.item_exam_no_publish_rl).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.item_exam_publish).setVisibility(View.VISIBLE);
                    holder.getView(R.id.item_exam_no_publish_rl).setVisibility(View.GONE);
                    holder.getTV(R.id.item_exam_score).setText(data.getFinalScore());
                    //设置分数的样式
                    holder.getTextView(R.id.item_exam_score).setTypeface(null, Typeface.ITALIC);
                    holder.getTextView(R.id.item_exam_fen).setTypeface(null, Typeface.ITALIC);
                }
            }

        };
        // Both handlers are empty, so tapping or long-pressing a row does nothing.
        scoreAdpt.setOnItemClickListener(new SingleReAdpt.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        achievementItems.setLayoutManager(new LinearLayoutManager(getActivity()));
        achievementItems.setAdapter(scoreAdpt);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Removing callbacks stops a delayed refresh from running after the views are unbound.
        // clear() unsubscribes pending requests but leaves the composite reusable if the view is
        // created again.
        handler.removeCallbacksAndMessages(null);
        subscriptions.clear();
        // Dismissing here keeps the loading dialog from outliving the view it belongs to.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onRefresh() {
        // Waits 1000 ms, then re-sends the request. The spinner is stopped as soon as the request
        // is sent, not when the reply arrives; the list updates later through _onNext.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                initData();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 1000);
    }
}
