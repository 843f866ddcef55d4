/*
 * Binds HTMLActivity's WebView, PDF view and back button from the inflated layout after the base
 * binder has bound its own fields, and clears the two view fields on unbind.
 */
package com.cyvimex.examai.ui;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvimex.examai.R;
import com.github.barteksc.pdfviewer.PDFView;

public class HTMLActivity$$ViewBinder<T extends com.cyvimex.examai.ui.HTMLActivity> extends com.cyvimex.examai.ui.BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base bindings run first, so inherited fields are set before this class's views are
    // looked up.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.web_html, "field 'mWebHtml'");
    target.mWebHtml = finder.castView(view, R.id.web_html, "field 'mWebHtml'");
    view = finder.findRequiredView(source, R.id.pdfView, "field 'pdfView'");
    target.pdfView = finder.castView(view, R.id.pdfView, "field 'pdfView'");
    // The callback view is looked up only to attach a click listener; no field keeps it, so unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.callback, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mWebHtml = null;
    target.pdfView = null;
  }
}
