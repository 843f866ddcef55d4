/*
 * A RecyclerView item decoration that paints one divider after each child currently attached. The
 * divider is either a rectangle filled by a Paint or a Drawable stretched to the same bounds.
 * VERTICAL orientation draws horizontal lines under each child, spanning the width inside padding
 * and margins. HORIZONTAL draws vertical strips to the right of each child, spanning the height.
 * Drawing happens in onDrawOver, after the children, so the dividers paint over the item content.
 */
package com.garraro.Jutils.RecyclerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ReItemDivider extends RecyclerView.ItemDecoration {
    private Drawable mDivider;
    private Paint paint;
    /**
     * The colour is used only by the Color type. The Drawable constructor never creates the paint.
     */
    private int color = Color.GRAY;//分割线颜色
    /**
     * Divider thickness in pixels, used as given. Only the margins pass through dip2px.
     */
    private int size = 1;//默认宽度
    private int marginLeft = 0;
    private int marginTop = 0;
    private int marginRight = 0;
    private int marginBootom = 0;
    /**
     * Set by the constructor that is used, and chooses which branch the draw loops take.
     */
    private DividerType mType;
    private Context mContext;
    private Orientation orientation;
    public enum Orientation {
        HORIZONTAL, VERTICAL
    }
    enum DividerType {
        Color, Drawable
    }

    public ReItemDivider(Context context) {
        // Gray, 1 pixel thick, horizontal lines for a vertical list.
        this(context,Color.GRAY,1,Orientation.VERTICAL);
    }

    public ReItemDivider(Context context,Orientation orientation) {
        this(context,Color.GRAY,1,orientation);
    }

    /**
     * The width stays 1 pixel.
     */
    public ReItemDivider(Context context, int color,Orientation orientation) {
        this(context,color,1,orientation);
    }

    public ReItemDivider(Context context, int color,int size, Orientation orientation) {
        this.orientation=orientation;
        mContext = context;
        paint = new Paint();
        this.color = color;
        paint.setColor(color);
        this.size = size;
        mType = DividerType.Color;
    }

    /**
     * The float size both truncates to int (2.7 gives 2) and picks this overload. Calling with an
     * int size, as in (ctx, id, 2, o), resolves to the colour constructor instead, so pass 2f to
     * load a drawable.
     */
    public ReItemDivider(Context context, int drawableID,  float size,Orientation orientation) {
        this.orientation=orientation;
        mContext = context;
        mDivider = context.getResources().getDrawable(drawableID);
        this.size = (int) size;
        mType = DividerType.Drawable;
    }

    /**
     * The arguments are in dp and are stored as pixels, so the current screen density applies.
     */
    public ReItemDivider setMargin(int left,int top,int right,int bottom) {
        this.marginLeft = dip2px(left);
        this.marginTop = dip2px(top);
        this.marginRight = dip2px(right);
        this.marginBootom = dip2px(bottom);
        return this;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // A vertical list needs horizontal lines between rows, so drawHorizontal is chosen here. A
        // horizontal list gets drawVertical.
        if(orientation==Orientation.VERTICAL){
            drawHorizontal(c, parent);
        }else {
            drawVertical(c, parent);
        }

    }

    protected void drawVertical(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop()+marginTop;
        final int bottom = parent.getHeight() - parent.getPaddingBottom()-marginBootom;
        // getChildCount covers only the views that are laid out, so only visible items get
        // dividers, including the last one.
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts just past the child's right edge and margin. For example, right
            // 300, rightMargin 8 and size 2 fill x from 308 to 310.
            final int left = child.getRight() + lp.rightMargin;
            final int right = left + size;
            switch (mType){
                case Color:
                    c.drawRect(left, top, right, bottom, paint);
                    break;
                case Drawable:
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                    break;
            }
        }
    }
    protected void drawHorizontal(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft()+marginLeft;
        final int right = parent.getWidth() - parent.getPaddingRight()-marginRight;
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // For example, a child with bottom 200, bottomMargin 4 and size 1 gets a line from y
            // 204 to 205.
            final int top = child.getBottom() + lp.bottomMargin;
            final int bottom = top + size;
            switch (mType){
                case Color:
                    c.drawRect(left, top, right, bottom, paint);
                    break;
                case Drawable:
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                    break;
            }
        }
    }

    public int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive values to the nearest pixel. For example,
        // at density 2.75, 1dp gives 3.25, which becomes 3 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public int px2dip(float pxValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public float sp2px(float value) {
        // Scaled density includes the user's font size setting, and the result is not rounded.
        float fontScale = mContext.getResources().getDisplayMetrics().scaledDensity;
        return value * fontScale;
    }
}
