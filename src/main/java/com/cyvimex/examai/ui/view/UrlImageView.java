package com.cyvimex.examai.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView for pictures from the server; Glide loads into it.
 */
public class UrlImageView extends ImageView {

    public UrlImageView(Context context) {
        super(context);
    }

    public UrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
