/*
 * Countdown timer that writes the whole seconds left into a text view on each tick and a retry
 * prompt when finished; a null view is tolerated.
 */
package com.garraro.Jutils;

import android.os.CountDownTimer;
import android.widget.TextView;

public class MyCountDownTime extends CountDownTimer {

    TextView showView;

    public MyCountDownTime(long millisInFuture, long countDownInterval, TextView showView) {
        super(millisInFuture, countDownInterval);
        this.showView = showView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (showView != null)
            showView.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        if (showView != null)
            showView.setText("重新获取");
    }


}
