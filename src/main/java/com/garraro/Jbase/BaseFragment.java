/*
 * Gives fragments two hooks: onCreat runs once the view has been created, and onResult receives
 * only those activity results whose code equals ResultOK.
 */
package com.garraro.Jbase;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class BaseFragment extends Fragment {

    /**
     * 999 is not Activity.RESULT_OK (-1), so the returning activity must set exactly this value
     * for onResult to be called.
     */
    protected int ResultOK = 999;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The subclass has inflated and bound its view in onCreateView.
        onCreat();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ResultOK) {
            onResult(requestCode, data);
        }
    }

    protected abstract void onCreat();//视图创建后

    protected abstract void init();//初始化

    protected abstract void onResult(int requestCode, Intent data);//接收返回的数据，
}
