/*
 * Base subscriber for ApiService calls that turns each RxResult into one of two callbacks. Code
 * 200 passes the payload to _onNext, codes 8001 to 8004 send a fixed message to _onError, and any
 * other code sends the server's msg. Transport errors also go to _onError.
 */
package com.cyvimex.examai;

import android.util.Log;

import rx.Subscriber;


public abstract class RxSubscribe<T> extends Subscriber<RxResult<T>> {

    public static final String CODE_8001 = "考试已结束";
    public static final String CODE_8002 = "余额不足";
    public static final String CODE_8003 = "登录已过期，或账号在另一个设备登录";
    public static final String CODE_8004 = "验证码已过期";

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // Checked first, so while offline every error reports the network message, whatever the
        // throwable.
        if (!APP.hasNetwork()) {
            _onError("网络不可用");
        } else if (e instanceof Exception) {
            Log.e("eee", "数据错误:"+e.getMessage());
            _onError(e.getMessage());
        }  else {
            _onError("没有加载到数据哦");
        }
    }

    @Override
    public void onNext(RxResult<T> data) {
        Log.e("eee---",data.toString());
        if (data.getCode() == 200) {
            _onNext(data.getData());
        } else if (data.getCode() == 8001) {
            _onError(CODE_8001);
        } else if (data.getCode() == 8002) {
            _onError(CODE_8002);
        } else if (data.getCode() == 8003) {
            _onError(CODE_8003);
        } else if (data.getCode() == 8004) {
            _onError(CODE_8004);
        } else {
            _onError(data.getMsg());
        }
        // Runs after the callback for every code, including 200, and clears the token both in
        // shared preferences and in memory.
        if (data.getMsg().contains("token")){
            APP.shared.edit().remove("token").commit();
            APP.token = "";
        }

    }

    protected abstract void _onNext(T data);

    protected abstract void _onError(String message);
}
