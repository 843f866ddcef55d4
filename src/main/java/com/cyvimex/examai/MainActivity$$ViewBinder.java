/*
 * Connects MainActivity to its layout. It stores the view with id test in the target's test field
 * and gives the views test, test2 and test3 debouncing click listeners that all call the same
 * onViewClicked, which then branches on the view id.
 */
package com.cyvimex.examai;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.test, "field 'test' and method 'onViewClicked'");
    target.test = finder.castView(view, R.id.test, "field 'test'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.test2, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.test3, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  /**
   * Only the field is cleared; the listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.test = null;
  }
}
