package com.garraro.Jutils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

//使用链式调用，可视化的吐司
public class ToastUtils {

    /**
     * One Toast is shared by every call, and it keeps the application context of the first call.
     * Showing again reuses it and replaces its content.
     */
    static Toast toast;
    // The view makeText gave the toast; setText puts it back after a custom view.
    static View textView;

    //create
    public static zShowType create(Context context) {

        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
            textView = toast.getView();
        } else
            toast.setDuration(Toast.LENGTH_SHORT);
        // zShowType and zToast act on the shared toast, so create must run first; otherwise toast
        // is null.
        return new zShowType();
    }

    static public class zShowType {

        public zToast setText(String text) {
            toast.setView(textView);
            toast.setText(text);
            return new zToast();
        }

        public zToast setView(View view) {
            toast.setView(view);
            return new zToast();
        }


    }

    static public class zToast {

        //show time
        public zToast setShowTime(int time) {
            // Any value other than LENGTH_SHORT gives LENGTH_LONG.
            if (time == Toast.LENGTH_SHORT) {
                toast.setDuration(Toast.LENGTH_SHORT);
            } else {
                toast.setDuration(Toast.LENGTH_LONG);
            }
            return this;
        }
        //position

        public zToast setGravity(int gravity, int xOffset, int yOffset) {
            toast.setGravity(gravity, xOffset, yOffset);
            return this;
        }
        //margin

        public zToast setMargin(float horizontalMargin, float verticalMargin) {
            toast.setMargin(horizontalMargin, verticalMargin);
            return this;
        }


        //show toast
        public void show() {
            toast.show();
        }


    }


}
