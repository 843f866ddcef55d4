/*
 * A RecyclerView view holder that looks up child views by id once and keeps them in a SparseArray
 * for later binds. It also wraps TextView, ImageView and EditText children in small inner style
 * objects. Each setter on a style object forwards to the wrapped view and returns the wrapper, so
 * calls chain, for example getTV(id).setText(5).setTextColor("#FF0000"). A style object holds only
 * its view and is built anew on each getTV, getImgV or getEditV call. The margin setters cast the
 * view's layout params to LinearLayout or RelativeLayout params, so the caller must choose the one
 * that matches the view's parent.
 */
package com.garraro.Jutils.RecyclerView;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Inflated item views come in through the constructor, and getView searches only inside that
 * itemView.
 */
public class BaseReHolder extends RecyclerView.ViewHolder {

    /**
     * Cache keyed by view id. An id that findViewById cannot resolve is stored as null, so every
     * later lookup of that id searches again and again returns null.
     */
    SparseArray<View> views=new SparseArray<>();

    public BaseReHolder(View itemView) {
        super(itemView);
    }

    /**
     * The cast to T is unchecked. If the caller asks for the wrong type, for example a TextView
     * for an ImageView id, the ClassCastException is raised at the caller's assignment, not here.
     */
    public <T extends View> T getView(int viewId){
        View view=views.get(viewId);
        if (view==null){
            view=itemView.findViewById(viewId);
            views.put(viewId,view);
        }
        return (T) view;
    }

    public View getRootView(){
        return itemView;
    }

    public TextView getTextView(int viewId){
        return getView(viewId);
    }

    /**
     * Each call makes a new wrapper around the cached view. Wrappers keep no state of their own,
     * so any number of them can exist for the same view.
     */
    public zTextStyle getTV(int viewId) {
        return new zTextStyle(getView(viewId));
    }

    public Button getButton(int viewId){
        return getView(viewId);
    }

    public ImageView getImageView(int viewId){
        return getView(viewId);
    }

    public zImageStyle getImgV(int viewId) {
        return new zImageStyle(getView(viewId));
    }

    public EditText getEditText(int viewId){
        return getView(viewId);
    }

    public zEditStyle getEditV(int viewId) {
        return new zEditStyle(getView(viewId));
    }

    /**
     * Used only by the setVisible methods, which map each constant to the View visibility value of
     * the same name.
     */
    public enum V {VISIBLE, INVISIBLE, GONE}

    /**
     * Fluent wrapper for an EditText. It covers text, hint, colour, background, shadow,
     * visibility, padding, margins and alpha.
     */
    public class zEditStyle {
        private EditText edit;

        public zEditStyle(EditText edit) {
            this.edit = edit;
        }

        public zEditStyle setText(String text) {
            edit.setText(text);
            return zEditStyle.this;
        }

        /**
         * The number is turned into a string first, so 5 is shown as "5". A plain int passed to
         * EditText.setText would instead be read as a string resource id.
         */
        public zEditStyle setText(int text) {
            edit.setText("" + text);
            return zEditStyle.this;
        }

        public zEditStyle setText(CharSequence text) {
            edit.setText(text);
            return zEditStyle.this;
        }

        public zEditStyle setTextColor(int color) {
            edit.setTextColor(color);
            return zEditStyle.this;
        }

        public zEditStyle setTextColor(String color) {
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException for a string it cannot parse, so a bad colour fails right
            // here.
            edit.setTextColor(Color.parseColor(color));
            return zEditStyle.this;
        }

        public zEditStyle setHint(String text) {
            edit.setHint(text);
            return zEditStyle.this;
        }

        /**
         * Like setText(int), this shows the number itself, so setHint(3) displays "3" rather than
         * looking up a resource.
         */
        public zEditStyle setHint(int text) {
            edit.setHint("" + text);
            return zEditStyle.this;
        }

        public zEditStyle setHint(CharSequence text) {
            edit.setHint(text);
            return zEditStyle.this;
        }

        public zEditStyle setHintColor(int color) {
            edit.setHintTextColor(color);
            return zEditStyle.this;
        }

        public zEditStyle setHintColor(String color) {
            edit.setHintTextColor(Color.parseColor(color));
            return zEditStyle.this;
        }

        public zEditStyle setSelected(boolean selected) {
            edit.setSelected(selected);
            return zEditStyle.this;
        }

        public zEditStyle setBackgroundRes(int res) {
            edit.setBackgroundResource(res);
            return zEditStyle.this;
        }

        public zEditStyle setBackgroundColor(int color) {
            edit.setBackgroundColor(color);
            return zEditStyle.this;
        }

        public zEditStyle setBackgroundColor(String color) {
            edit.setBackgroundColor(Color.parseColor(color));
            return zEditStyle.this;
        }

        /**
         * 设置阴影
         *
         * @param radius  长度
         * @param dx      X轴
         * @param dy      Y轴
         * @param shadowC 阴影颜色
         */
        public zEditStyle setShadowLayer(int radius, int dx, int dy, int shadowC) {
            // The int radius and offsets are widened to float for the platform call. A radius of 0
            // removes the shadow.
            edit.setShadowLayer(radius,dx,dy,shadowC);
            return this;
        }
        /**
         * 设置阴影
         *
         * @param shadowC 阴影颜色
         * @param radius  长度
         * @param dx      X轴
         * @param dy      Y轴
         */
        public zEditStyle setShadowLayer(int radius, int dx, int dy, String shadowC) {
            edit.setShadowLayer(radius,dx,dy,Color.parseColor(shadowC));
            return this;
        }

        public zEditStyle setShadowLayer(){
            // Fixed defaults: blur radius 10, offset 10 to the right and 5 down, gray colour.
            edit.setShadowLayer(10, 10, 5, Color.GRAY);
            return this;
        }

        /**
         * A null argument matches no branch, so the visibility stays as it was and the chain
         * continues.
         */
        public zEditStyle setVisible(V vs) {
            if (vs == V.VISIBLE) {
                edit.setVisibility(View.VISIBLE);
            } else if (vs == V.INVISIBLE) {
                edit.setVisibility(View.INVISIBLE);
            } else if (vs == V.GONE) {
                edit.setVisibility(View.GONE);
            }
            return zEditStyle.this;
        }

        public zEditStyle setPadding(int left, int top, int right, int bottom) {
            edit.setPadding(left, top, right, bottom);
            return zEditStyle.this;
        }

        public zEditStyle setMarginLinear(int left, int top, int right, int bottom) {
            // Throws ClassCastException unless the view's layout params are LinearLayout params.
            // The values are taken as pixels and written into the existing params object.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) edit.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            return zEditStyle.this;
        }

        public zEditStyle setMarginRelative(int left, int top, int right, int bottom) {
            // Same as setMarginLinear, but this requires RelativeLayout params.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) edit.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            return zEditStyle.this;
        }

        public zEditStyle setSingleLine(boolean single) {
            edit.setSingleLine(single);
            return zEditStyle.this;
        }

        public zEditStyle setEllipsize(TextUtils.TruncateAt where) {
            edit.setEllipsize(where);
            return zEditStyle.this;
        }

        public zEditStyle setAlpha(float alpha) {
            edit.setAlpha(alpha);
            return zEditStyle.this;
        }

        /**
         * Gives back the wrapped view for any call the wrapper does not cover.
         */
        public EditText getView(){
            return edit;
        }

    }

    /**
     * Fluent wrapper for a TextView. It has the same setters as zEditStyle, apart from the hint
     * methods.
     */
    public class zTextStyle {
        private TextView tv;

        public zTextStyle(TextView tv) {
            this.tv = tv;
        }

        /**
         * 设置阴影
         *
         * @param radius  长度
         * @param dx      X轴
         * @param dy      Y轴
         * @param shadowC 阴影颜色
         */
        public zTextStyle setShadowLayer(int radius, int dx, int dy, int shadowC) {
            tv.setShadowLayer(radius,dx,dy,shadowC);
            return this;
        }
        /**
         * 设置阴影
         *
         * @param shadowC 阴影颜色
         * @param radius  长度
         * @param dx      X轴
         * @param dy      Y轴
         */
        public zTextStyle setShadowLayer(int radius, int dx, int dy, String shadowC) {
            tv.setShadowLayer(radius,dx,dy,Color.parseColor(shadowC));
            return this;
        }

        /**
         * 设置阴影：默认左右偏移量为10，上下偏移量为5,长度为10，灰色
         */
        public zTextStyle setShadowLayer() {
            // Same defaults as the EditText version: radius 10, dx 10, dy 5, gray.
            tv.setShadowLayer(10, 10, 5, Color.GRAY);
            return this;
        }

        public zTextStyle setText(String text) {
            tv.setText(text);
            return zTextStyle.this;
        }

        /**
         * The string concatenation turns the value into text, so 42 appears as "42" rather than
         * being read as a string resource id.
         */
        public zTextStyle setText(int text) {
            tv.setText("" + text);
            return zTextStyle.this;
        }

        public zTextStyle setText(CharSequence text) {
            tv.setText(text);
            return zTextStyle.this;
        }

        public zTextStyle setTextColor(int color) {
            tv.setTextColor(color);
            return zTextStyle.this;
        }

        public zTextStyle setTextColor(String color) {
            tv.setTextColor(Color.parseColor(color));
            return zTextStyle.this;
        }

        public zTextStyle setSelected(boolean selected) {
            tv.setSelected(selected);
            return zTextStyle.this;
        }

        public zTextStyle setBackgroundRes(int res) {
            tv.setBackgroundResource(res);
            return zTextStyle.this;
        }

        public zTextStyle setBackgroundColor(int color) {
            tv.setBackgroundColor(color);
            return zTextStyle.this;
        }

        public zTextStyle setBackgroundColor(String color) {
            tv.setBackgroundColor(Color.parseColor(color));
            return zTextStyle.this;
        }

        /**
         * A null argument leaves the visibility unchanged, because none of the three comparisons
         * matches.
         */
        public zTextStyle setVisible(V vs) {
            if (vs == V.VISIBLE) {
                tv.setVisibility(View.VISIBLE);
            } else if (vs == V.INVISIBLE) {
                tv.setVisibility(View.INVISIBLE);
            } else if (vs == V.GONE) {
                tv.setVisibility(View.GONE);
            }
            return zTextStyle.this;
        }

        public zTextStyle setPadding(int left, int top, int right, int bottom) {
            tv.setPadding(left, top, right, bottom);
            return zTextStyle.this;
        }

        public zTextStyle setMarginLinear(int left, int top, int right, int bottom) {
            // The params must be LinearLayout params, or this throws ClassCastException. The
            // margins are in pixels.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            return zTextStyle.this;
        }

        public zTextStyle setMarginRelative(int left, int top, int right, int bottom) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            return zTextStyle.this;
        }

        public zTextStyle setSingleLine(boolean single) {
            tv.setSingleLine(single);
            return zTextStyle.this;
        }

        /**
         * @param where 省略号显示的位置
         */
        public zTextStyle setEllipsize(TextUtils.TruncateAt where) {
            tv.setEllipsize(where);
            return zTextStyle.this;
        }

        public zTextStyle setAlpha(float alpha) {
            tv.setAlpha(alpha);
            return zTextStyle.this;
        }

        public TextView getView() {
            return tv;
        }
    }

    /**
     * Fluent wrapper for an ImageView. It has no text setters, but adds the image source and the
     * scale type.
     */
    public class zImageStyle {
        private ImageView imgv;

        public zImageStyle(ImageView imageView) {
            this.imgv = imageView;
        }

        public zImageStyle setSelected(boolean selected) {
            imgv.setSelected(selected);
            return zImageStyle.this;
        }

        public zImageStyle setBackgroundRes(int res) {
            imgv.setBackgroundResource(res);
            return zImageStyle.this;
        }

        public zImageStyle setBackgroundColor(int color) {
            imgv.setBackgroundColor(color);
            return zImageStyle.this;
        }

        public zImageStyle setBackgroundColor(String color) {
            imgv.setBackgroundColor(Color.parseColor(color));
            return zImageStyle.this;
        }

        /**
         * 设置图片以资源形式
         * @param res 设置图片资源
         */
        public zImageStyle setSrc(int res){
            // Sets the foreground image. setBackgroundRes and setBackgroundColor change the layer
            // behind it.
            imgv.setImageResource(res);
            return zImageStyle.this;
        }

        public zImageStyle setVisible(V vs) {
            if (vs == V.VISIBLE) {
                imgv.setVisibility(View.VISIBLE);
            } else if (vs == V.INVISIBLE) {
                imgv.setVisibility(View.INVISIBLE);
            } else if (vs == V.GONE) {
                imgv.setVisibility(View.GONE);
            }
            return zImageStyle.this;
        }

        public zImageStyle setPadding(int left, int top, int right, int bottom) {
            imgv.setPadding(left, top, right, bottom);
            return zImageStyle.this;
        }

        public zImageStyle setMarginLinear(int left, int top, int right, int bottom) {
            // The cast needs the ImageView to sit in a LinearLayout, or it throws
            // ClassCastException. The margins are in pixels.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgv.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            return zImageStyle.this;
        }

        public zImageStyle setMarginRelative(int left, int top, int right, int bottom) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgv.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            return zImageStyle.this;
        }

        public zImageStyle setAlpha(float alpha) {
            imgv.setAlpha(alpha);
            return zImageStyle.this;
        }

        public zImageStyle setScaleType(ImageView.ScaleType st) {
            imgv.setScaleType(st);
            return zImageStyle.this;
        }

        public ImageView getView() {
            return imgv;
        }
    }

}
