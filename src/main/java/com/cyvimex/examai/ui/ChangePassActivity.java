/*
 * Password change screen: onCreate sets the layout, binds the three fields through ButterKnife,
 * styles the status and navigation bars, and adds a right-side 保存 action that checks the two new
 * entries and only then calls changePass. changePass posts the old and new password with the
 * stored token, runs the request on a new thread and handles the reply on the main thread. On
 * success it closes the screen.
 */
package com.cyvimex.examai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.cyvimex.examai.APP;
import com.cyvimex.examai.R;
import com.cyvimex.examai.RxSubscribe;
import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChangePassActivity extends BaseActivity {

    EditText old_pass;
    EditText new_pass1;
    EditText new_pass2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass);
        ButterKnife.bind(this);
        ImmersionBar.with(this).reset().transparentNavigationBar().statusBarDarkFont(true).statusBarColor(R.color.def_bg) .navigationBarColor(R.color.navigationBarColor).fitsSystemWindows(true).init();
        setTitle("密码修改");
        setRightTitle("保存", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank means empty after trimming, so "   " is rejected here, but the equality
                // check below compares the untrimmed text, so "abc " and "abc" pass this check and
                // fail that one.
                if(new_pass1.getText().toString().trim().length()==0||new_pass2.getText().toString().trim().length()==0){
                    APP.mToast("密码不能为空");
                    return;
                }
                if(!new_pass1.getText().toString().equals(new_pass2.getText().toString())){
                    APP.mToast("两次密码不一致");
                    return;
                }
                changePass();
            }
        });
    }

    void changePass(){
        Map<String,Object> map = new HashMap<>();
        map.put("token", APP.getToken(this));
        map.put("oldPwd",old_pass.getText().toString());
        // new_pass2 is sent as the new password; it equals new_pass1 because the click handler
        // reaches changePass only after the equality check.
        map.put("loginPwd",new_pass2.getText().toString());
        APP.apiService.updPwd(map).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscribe<JsonObject>(){
            @Override
            protected void _onNext(JsonObject jsonObject) {
                APP.mToast("修改成功");
                finish();
            }

            @Override
            protected void _onError(String ex) {
                APP.mToast(ex);
                if(ex.equals(CODE_8001)){

                }else if(ex.equals(CODE_8002)){

                }else if(ex.equals(CODE_8003)){
                    // On CODE_8003 the stored token is removed with a synchronous commit before
                    // tips() runs.
                    APP.shared.edit().remove("token").commit();
                    tips();
                }
            }
        });
    }

    @Override
    protected void onResult(int requestCode, Intent data) {

    }
}
