/*
 * Makes the content view follow the height of the window's visible frame on every global layout,
 * so the content ends where the visible area ends.
 */
package com.cyvimex.examai.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps an activity's content above an on-screen navigation bar: the content view's height
 * follows the bottom of the window's visible frame.
 */
public class AndroidBottomSoftBar {
    private final View content;
    private int usableHeightPrevious;

    public static void assistActivity(View content, Activity activity) {
        // A null view does nothing. The instance needs no reference of its own, because the
        // listener registered in the constructor keeps it alive.
        if (content != null) new AndroidBottomSoftBar(content);
    }

    private AndroidBottomSoftBar(View content) {
        this.content = content;
        content.getViewTreeObserver().addOnGlobalLayoutListener(this::resizeContent);
    }

    private void resizeContent() {
        Rect r = new Rect();
        content.getWindowVisibleDisplayFrame(r);
        int usableHeight = r.bottom - r.top;
        // The view is resized only when the height changes. requestLayout starts another layout
        // pass, and this check keeps that pass from resizing again with the same value.
        if (usableHeight > 0 && usableHeight != usableHeightPrevious) {
            ViewGroup.LayoutParams params = content.getLayoutParams();
            params.height = usableHeight;
            content.requestLayout();
            usableHeightPrevious = usableHeight;
        }
    }
}
