/*
 * Provides the shared base for the app's screens: it registers each activity with AppManager,
 * fixes portrait mode, creates a loading dialog, and exposes the title bar views that the
 * generated binder fills. Helpers cover titles and click overrides, starting activities, and
 * routing results that carry ResultOK to the abstract onResult. In the permission flow,
 * requestPower and onRequestPermissionsResult both report success as a Handler message whose what
 * is the request code. Standalone helpers size a camera preview and its masks, scale or
 * centre-crop a bitmap, and tips shows the expired-login dialog.
 */
package com.cyvimex.examai.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvimex.examai.APP;
import com.cyvimex.examai.R;
import com.cyvimex.examai.utils.AndroidBottomSoftBar;
import com.cyvimex.examai.utils.AppManager;
import com.cyvimex.examai.utils.SweetDialog;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity {
    protected RelativeLayout base_title;
    protected RelativeLayout rl_statu;
    protected LinearLayout callback;
    protected LinearLayout title_center;
    protected LinearLayout title_right;
    protected LinearLayout title_right2;
    protected ImageView left_img;
    protected TextView left_title;
    protected ImageView img;
    protected TextView title;
    protected ImageView right_img;
    protected TextView right_title;
    protected ImageView right_img2;
    protected TextView right_title2;
    /**
     * Starts true; setLeftImgOnClick turns it off so a click on the callback area no longer
     * finishes the screen.
     */
    boolean callbackState = true;
    /**
     * Custom result code: onActivityResult passes a result to onResult only when the child set
     * exactly 999, so the standard RESULT_OK does not reach it.
     */
    protected int ResultOK = 999;
    protected abstract void onResult(int requestCode, Intent data);
    /**
     * Handler saved by requestPower on Android M and later so the later permission callback knows
     * where to post its message.
     */
    Handler handler_Permission;
    /**
     * Per view id, whether setWidthAndHeight has already applied its one-time upward shift.
     */
    Map<Integer, Boolean> autoMap = new HashMap<>();
    /**
     * Static, so it is shared by every activity; it holds the last grant result seen for each
     * permission name.
     */
    protected static Map<String, Boolean> permissionMaps = new HashMap<>();

    /**
     * 按输出尺寸的宽高比调整预览View的高度，并调整上下遮挡View的高度和位置
     *
     * @param showWidth：要显示区域的宽度
     * @param showHeight：要显示区域的高度
     */
    public void setWidthAndHeight(Camera.Size size, float showWidth, float showHeight, View view, View textViewTop, View textViewbotton, View textView2) {
        // Worked example: a 1920x1080 size on a 1080-wide view gives a 1920 height; showing
        // 1080x1440 leaves cha = 1920 - 1440 = 480, so offset is -240 and each mask becomes 240
        // high.
        float realWidth = size.width;
        float realHeight = size.height;
        Log.i("TAG", "widthPixels = " + realWidth + ",heightPixels = " + realHeight);
        float viewWidth = view.getWidth();
        float viewHeight = view.getHeight();
        float WaH = realWidth / realHeight;//输出尺寸的宽高比例
        float new_viewheight = WaH * viewWidth;//转换后的实际高度
        float cw_ch = showHeight / showWidth;//要显示的高宽比例
        float cha = new_viewheight - viewWidth * cw_ch;//转换后的height和 要显示的 height的差值

        // flag is read once here, so on the first call textView2 can be shifted too, even though
        // the map is set in between.
        Boolean flag = autoMap.get(view.getId()) == null ? false : autoMap.get(view.getId());
        // The view's layout params must be MarginLayoutParams, or this cast throws.
        ViewGroup.MarginLayoutParams marginlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int offset = (int) (cha / -2);
        int marginTop = marginlp.topMargin;
        // 只在第一次调整时上移预览View
        if (!flag && textViewTop != null) {
            autoMap.put(view.getId(), true);
            marginTop += offset;
        }
        // The height is set on every call; only the margin shift is one-time.
        marginlp.height = (int) new_viewheight;
        marginlp.setMargins(marginlp.leftMargin, marginTop, marginlp.rightMargin, marginlp.bottomMargin);
        view.setLayoutParams(marginlp);

        if (textView2 != null) {
            ViewGroup.MarginLayoutParams marginlp2 = (ViewGroup.MarginLayoutParams) textView2.getLayoutParams();
            int top = marginlp2.topMargin;
            if (!flag && textViewbotton != null) {
                autoMap.put(view.getId(), true);
                top += offset;
            }
            marginlp2.setMargins(marginlp2.leftMargin, top, marginlp2.rightMargin, marginlp2.bottomMargin);
            textView2.setLayoutParams(marginlp2);
        }

        // The two masks split the surplus height evenly, one above and one below the visible area.
        if (textViewTop != null) {
            ViewGroup.LayoutParams params = textViewTop.getLayoutParams();
            params.height = (int) (cha / 2);
            textViewTop.setLayoutParams(params);
        }

        if (textViewbotton != null) {
            ViewGroup.LayoutParams params2 = textViewbotton.getLayoutParams();
            params2.height = (int) (cha / 2);
            textViewbotton.setLayoutParams(params2);
        }
    }

    /**
     * 图片缩放。
     * @param bitmap          需要缩放的图片
     * @param width           图片缩放到指定宽度
     * @param height          图片缩放到指定高度
     * @param isAutoCorpImage 是否自动裁剪居中的image
     * @return Bitmap
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height, boolean isAutoCorpImage) {
        // Auto-crop example: 1000x500 to 200x200 gives x = (1000 - 200*500/200)/2 = 250 and scale
        // 0.4. The 500x500 centre becomes 200x200. Integer division happens before the float
        // assignment. The side to crop follows the aspect ratios, not w against h, so the offset
        // is never negative.
        int w = bitmap.getWidth(); // 得到图片的宽，高
        int h = bitmap.getHeight();
        Log.i("TAG", "zoomBitmap---width:" + w + "---height:" + h);
        Matrix matrix = new Matrix();
        float scaleWidht;
        float scaleHeight;
        float x = 0;
        float y = 0;
        if (isAutoCorpImage) {  // if the image is auto corped, the corp out image is  the right image, no need to change
            // width and height must be positive, since both are divisors in the crop branch.
            if (w * height > h * width) {
                // scale to fix height,cause of height is little then width
                x = (w - width * h / height) / 2;
                y = 0;
                scaleWidht = scaleHeight = (float) height / h;
            } else if (w * height < h * width) { // scale to fix width,
                scaleWidht = scaleHeight = (float) width / w;
                x = 0;
                y = (h - height * w / width) / 2;
            } else {
                // Same aspect as the target: it is scaled uniformly by width/w and never cropped.
                scaleWidht = scaleHeight = (float) width / w;
            }
        } else {
            // set ScaleX, ScaleY value
            scaleWidht = width * 1.0f / w;
            scaleHeight = height * 1.0f / h;
        }
        // In the non-crop branch each axis scales on its own, so a 1000x500 image taken to 200x200
        // gets 0.2 across and 0.4 down and is stretched.
        matrix.postScale(scaleWidht, scaleHeight);
        Bitmap bmp = null;
        try {
            // The source rectangle trims x from both sides and y from top and bottom; filter true
            // smooths the scaled result.
            bmp = Bitmap.createBitmap(bitmap, (int) x, (int) y, (int) (w - x * 2), (int) (h - y * 2), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null when createBitmap throws, so callers must check.
        return bmp;
    }

    /**
     * If the dialog is showing, it stays and no second one is shown. Otherwise it builds a new
     * one whose dismissal clears APP.token and finishes every activity. The confirm click itself
     * does nothing.
     */
    public void tips() {
        if (cancelDialog == null || !cancelDialog.isShowing()) {
            cancelDialog = new SweetDialog(this, 3);
            cancelDialog.setCancelable(true);
            cancelDialog.setTitleText("登录已过期，或账号在另一个设备登录").setConfirmText("确认", new SweetDialog.OnSweetClick() {
                @Override
                public void onClick(SweetDialog sweetDialog) {

                }
            }).show();
            // The listener is attached after show(), which still works because it only fires when
            // the dialog is dismissed.
            cancelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    APP.token = "";
                    AppManager.getInstance().finishAllActivity();
                }
            });
        }
    }

    SweetDialog cancelDialog;
    SweetDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each screen registers with AppManager on creation, which tips later asks to finish all
        // activities.
        AppManager.getInstance().addActivity(this);
        AndroidBottomSoftBar.assistActivity(findViewById(android.R.id.content),this);
        // Fixed portrait orientation for every subclass.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Created before any subclass code runs, so subclasses may show mDialog right after
        // super.onCreate, as AboutActivity does.
        mDialog = new SweetDialog(this, 5).setTitleText("正在加载...");
    }

    /**
     * Request codes for requestPower; the same number comes back as Message.what.
     */
    public static Integer permission_CAMERA = 801, permission_READ_EXTERNAL_STORAGE = 802, permission_WRITE_EXTERNAL_STORAGE = 803;

    // permissions_ 类型是 权限名称 如：Manifest.permission.CAMERA
    public void requestPower(Handler handler, String[] permissions_, int requestCode) {
        // Below Android M permissions are granted at install, so the handler is told at once and
        // handler_Permission is not stored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            handler_Permission = handler;
            boolean hasPermission = true;
            // Any one missing permission makes the whole set be requested again; an empty array
            // counts as granted and sends the message at once.
            for (String permission : permissions_) {
                int StatusCode = ContextCompat.checkSelfPermission(this, permission);
                if (StatusCode != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false;
                }
            }

            if (!hasPermission) {//有未授予的权限
                // The answer arrives in onRequestPermissionsResult, which posts through
                // handler_Permission saved above.
                ActivityCompat.requestPermissions(this, permissions_, requestCode);//请求权限
            } else {
                Message msg = new Message();
                msg.what = requestCode;
                handler.sendMessage(msg);
            }

        } else {
            Message msg = new Message();
            msg.what = requestCode;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // One message once every permission is granted. Empty arrays send nothing.
        boolean all = permissions.length > 0;
        // grantResults is indexed in step with permissions.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                Log.d("PermissionsResult", "权限" + permissions[i] + "申请成功");
                permissionMaps.put(permissions[i], true);
            } else {
                all = false;
                permissionMaps.put(permissions[i], false);
                Log.d("PermissionsResult", "权限" + permissions[i] + "申请失败(不具有相关权限,请到系统设置-应用管理里把相关权限开启)");
            }
        }
        // A partial denial sends no message at all, so the caller's handler only ever sees
        // success; the outcome is still in permissionMaps.
        if (all) {
            Message msg = new Message();
            msg.what = requestCode;
            // handler_Permission must have been set by an earlier requestPower call in this
            // activity.
            handler_Permission.sendMessage(msg);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Hardware back always finishes, even when callbackState is false, so setLeftImgOnClick
        // does not change back-key behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    //不带请求码跳转
    public void goActivity(Class goClass) {
        Intent intent = new Intent(this, goClass);
        startActivity(intent);
    }

    //带请求码跳转
    public void goActivity(Class goClass, int code) {
        // The result reaches onResult only if the started screen sets ResultOK.
        Intent intent = new Intent(this, goClass);
        startActivityForResult(intent, code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ResultOK) {
            onResult(requestCode, data);
        }
    }

    //设置标题
    public void setTitle(String title_) {
        // title is filled by the binder, so this only works after ButterKnife.bind; earlier it
        // throws NullPointerException.
        title.setText(title_);
    }

    public void setRightTitle(String rightText, View.OnClickListener onClickListener) {
        // Makes the right title container visible; a null listener leaves any earlier listener in
        // place.
        title_right.setVisibility(View.VISIBLE);
        right_title.setText(rightText);
        if (onClickListener != null)
            right_title.setOnClickListener(onClickListener);
    }

    //重写右边的点击
    public void setRightOnClick(View.OnClickListener onClickListener) {
        right_title.setOnClickListener(onClickListener);
    }

    //重写右边的点击
    public void setRightImgOnClick(View.OnClickListener onClickListener) {
        right_img.setOnClickListener(onClickListener);
    }

    //重写返回按钮的方法
    public void setLeftImgOnClick(View.OnClickListener onClickListener) {
        left_img.setOnClickListener(onClickListener);
        // The new listener goes on left_img, while turning off callbackState stops the callback
        // container's own click from finishing.
        this.callbackState = false;
    }

    //重写中间的点击
    public void setCenterImgOnClick(View.OnClickListener onClickListener) {
        img.setOnClickListener(onClickListener);
    }

    public void setCenterOnClick(View.OnClickListener onClickListener) {
        title_center.setOnClickListener(onClickListener);
    }


    public void onViewClicked(View view) {
        // Only the callback container is wired here by the binder; its click finishes the screen
        // unless setLeftImgOnClick turned that off.
        switch (view.getId()) {
            case R.id.callback:
                if (callbackState)
                    finish();
                break;
        }
    }

    private int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the system status_bar_height dimension by name; returns 0 when the id is not
        // found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the subclass's own cleanup, since subclasses call super.onDestroy last, as
        // AboutActivity does.
        AppManager.getInstance().finishActivity();
    }
}
