/*
 * Builds the dialog entirely in code as a single vertical layout: an optional spinner, then the
 * title, the content line, the cancel button and the confirm button. Every part but the title
 * stays hidden until a setter fills it. Setters return the dialog so calls can chain, and both
 * button setters share one click wiring.
 */
package com.cyvimex.examai.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The app's dialog. Type 3 is a prompt with a title, a content line and up to two buttons; type 5
 * a loading spinner with its title. A button runs its listener, if any, then closes the dialog.
 */
public class SweetDialog extends Dialog {

    public interface OnSweetClick {
        void onClick(SweetDialog dialog);
    }

    /**
     * This interface adds no method, so an implementation of it is passed wherever an OnSweetClick
     * is expected.
     */
    public interface OnSweetDialogClickListener extends OnSweetClick {
    }

    private final TextView titleText;
    private final TextView contentText;
    private final Button confirmButton;
    private final Button cancelButton;

    public SweetDialog(Context context, int type) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        // Only type 5 adds the spinner, placed above the title; every other type, 3 included,
        // builds the same prompt layout.
        if (type == 5) {
            root.addView(new ProgressBar(context));
        }
        titleText = new TextView(context);
        contentText = new TextView(context);
        contentText.setVisibility(View.GONE);
        confirmButton = new Button(context);
        confirmButton.setVisibility(View.GONE);
        cancelButton = new Button(context);
        cancelButton.setVisibility(View.GONE);
        root.addView(titleText);
        root.addView(contentText);
        // Cancel is added before confirm, so it sits above confirm in the column.
        root.addView(cancelButton);
        root.addView(confirmButton);
        setContentView(root);
    }

    public SweetDialog setTitleText(String text) {
        titleText.setText(text);
        return this;
    }

    public SweetDialog setContentText(String text) {
        contentText.setText(text);
        contentText.setVisibility(View.VISIBLE);
        return this;
    }

    public SweetDialog setConfirmText(String text) {
        // With a null listener the confirm button only closes the dialog.
        return setConfirmText(text, null);
    }

    public SweetDialog setConfirmText(String text, OnSweetClick listener) {
        setButton(confirmButton, text, listener);
        return this;
    }

    public SweetDialog setCancelText(String text, OnSweetClick listener) {
        setButton(cancelButton, text, listener);
        return this;
    }

    private void setButton(Button button, String text, final OnSweetClick listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // The listener runs before dismiss, so it can still read or change the dialog it is
        // handed; setting the same button again replaces the earlier handler.
        button.setOnClickListener(v -> {
            if (listener != null) listener.onClick(this);
            dismiss();
        });
    }
}
