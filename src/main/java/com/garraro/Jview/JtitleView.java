/*
 * Builds a title bar in code from three RelativeLayout children: a left group (image, then text)
 * pinned left, a centred title, and a right group (text, then image) pinned right. Each instance
 * keeps only its title and its left click listener; everything else is read from the static
 * defaults when start() runs. Changing a static therefore affects bars started afterwards, not
 * ones already started. Setters chain and must come before start(), which applies them.
 */
package com.garraro.Jview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar: left image and text, centre title, right text and image. The static fields are the
 * defaults shared by every title (J.BuilderTitleView writes them); -1 keeps the built-in value.
 */
public class JtitleView extends RelativeLayout {

    /**
     * A height in pixels, applied only when it is positive and the view already has layout params.
     */
    public static int titleHeight = -1;
    /**
     * The background colour as an ARGB int; -1 leaves the background as it is.
     */
    public static int titleColor = -1;
    public static boolean showLeftTv = true, showLeftImgv = true, showRightTv = false, showRightImgv = false;
    public static String leftText = "返回", rightText = "";
    /**
     * Sizes are in sp, because text() applies them with COMPLEX_UNIT_SP.
     */
    public static int leftTxtSize = 14, centerTxtSize = 18, rightTxtSize = 14;
    /**
     * -1 is drawn as white, and Color.WHITE is also the int -1, so both give the same colour.
     */
    public static int leftTxtColor = -1, centerTxtColor = -1, rightTxtColor = -1;
    /**
     * textLeftPadd pads only the left side of the left text, and textRightPadd only the right side
     * of the right text, in pixels.
     */
    public static int textLeftPadd = 10, textRightPadd = 10;
    public static int leftimgLeftPadd = 10, leftimgTopPadd = 10, leftimgRightPadd = 10, leftimgBottomPadd = 10;
    public static int rightimgLeftPadd = 10, rightimgTopPadd = 10, rightimgRightPadd = 10, rightimgBottomPadd = 10;
    /**
     * Drawable resource ids; -1 hides that image even when its show flag is true.
     */
    public static int leftImage = -1, rightImage = -1;

    private final LinearLayout left, right;
    private final ImageView leftImg, rightImg;
    private final TextView leftTv, centerTv, rightTv;
    private String title = "";
    /**
     * May be null, in which case start() leaves the left group without a click listener.
     */
    private OnClickListener leftListener;

    public JtitleView(Context context) {
        this(context, null);
    }

    public JtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        left = new LinearLayout(context);
        right = new LinearLayout(context);
        left.setGravity(Gravity.CENTER_VERTICAL);
        right.setGravity(Gravity.CENTER_VERTICAL);
        leftImg = new ImageView(context);
        rightImg = new ImageView(context);
        leftTv = new TextView(context);
        centerTv = new TextView(context);
        rightTv = new TextView(context);
        left.addView(leftImg);
        left.addView(leftTv);
        right.addView(rightTv);
        right.addView(rightImg);
        addView(left, rule(ALIGN_PARENT_LEFT));
        addView(centerTv, rule(CENTER_IN_PARENT));
        addView(right, rule(ALIGN_PARENT_RIGHT));
    }

    /**
     * Each child wraps its width, fills the bar's height and is centred vertically, in addition to
     * the given horizontal rule.
     */
    private static LayoutParams rule(int verb) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(verb);
        params.addRule(CENTER_VERTICAL);
        return params;
    }

    public JtitleView setTitle(String title) {
        this.title = title;
        return this;
    }

    public JtitleView setLeftListerner(OnClickListener listener) {
        leftListener = listener;
        return this;
    }

    //把设置应用到控件上
    public void start() {
        // The height is written into the existing params and a layout is requested; without params
        // the height is left alone.
        if (titleHeight > 0 && getLayoutParams() != null) {
            getLayoutParams().height = titleHeight;
            requestLayout();
        }
        if (titleColor != -1) setBackgroundColor(titleColor);
        text(leftTv, leftText, leftTxtSize, leftTxtColor, showLeftTv);
        // The centre title is always shown, using this instance's title rather than a static.
        text(centerTv, title, centerTxtSize, centerTxtColor, true);
        text(rightTv, rightText, rightTxtSize, rightTxtColor, showRightTv);
        leftTv.setPadding(textLeftPadd, 0, 0, 0);
        rightTv.setPadding(0, 0, textRightPadd, 0);
        image(leftImg, leftImage, showLeftImgv);
        image(rightImg, rightImage, showRightImgv);
        leftImg.setPadding(leftimgLeftPadd, leftimgTopPadd, leftimgRightPadd, leftimgBottomPadd);
        rightImg.setPadding(rightimgLeftPadd, rightimgTopPadd, rightimgRightPadd, rightimgBottomPadd);
        // Only the left group gets a click listener; nothing here handles clicks on the right
        // side.
        left.setOnClickListener(leftListener);
    }

    private static void text(TextView view, String text, int size, int color, boolean show) {
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        view.setTextColor(color == -1 ? Color.WHITE : color);
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private static void image(ImageView view, int res, boolean show) {
        // A res of -1 is never passed to setImageResource; the image is only hidden.
        if (res != -1) view.setImageResource(res);
        view.setVisibility(show && res != -1 ? View.VISIBLE : View.GONE);
    }
}
