/*
 * Binds StartActivity's two buttons and its web view after the base binder's fields. Both button
 * clicks go to the activity's OnClick, which tells them apart by id. unbind nulls the three fields
 * after the base ones.
 */
package com.cyvimex.examai.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvimex.examai.R;

public class StartActivity$$ViewBinder<T extends StartActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Each button is looked up once, and that view serves both for the field and for attaching the
    // listener.
    view = finder.findRequiredView(source, R.id.btn_no, "field 'btn_no' and method 'OnClick'");
    target.btn_no = finder.castView(view, R.id.btn_no, "field 'btn_no'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_yes, "field 'btn_yes' and method 'OnClick'");
    target.btn_yes = finder.castView(view, R.id.btn_yes, "field 'btn_yes'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // No listener is attached to the web view, because StartActivity sets its client itself in
    // onCreate.
    view = finder.findRequiredView(source, R.id.web_html, "field 'mWebHtml'");
    target.mWebHtml = finder.castView(view, R.id.web_html, "field 'mWebHtml'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.btn_no = null;
    target.btn_yes = null;
    target.mWebHtml = null;
  }
}
