/*
 * Wires ExamStructureActivity to its layout: after the base binder runs, bind fills the recycler
 * and five text views by id, and sends clicks from both btn_begin and callback to the single
 * target.onClick, which tells them apart by view id. unbind clears only the fields, and the click
 * listeners stay on the views.
 */
package com.cyvimex.examai.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvimex.examai.R;

public class ExamStructureActivity$$ViewBinder<T extends ExamStructureActivity> extends BaseActivity$$ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    target.rv_test_types = finder.castView(finder.findRequiredView(source, R.id.rv_test_types, "field 'rv_test_types'"), R.id.rv_test_types, "field 'rv_test_types'");
    target.examTitle = finder.castView(finder.findRequiredView(source, R.id.examTitle, "field 'examTitle'"), R.id.examTitle, "field 'examTitle'");
    target.tv_test_name = finder.castView(finder.findRequiredView(source, R.id.tv_test_name, "field 'tv_test_name'"), R.id.tv_test_name, "field 'tv_test_name'");
    target.tv_test_time = finder.castView(finder.findRequiredView(source, R.id.tv_test_time, "field 'tv_test_time'"), R.id.tv_test_time, "field 'tv_test_time'");
    target.tv_test_total_score = finder.castView(finder.findRequiredView(source, R.id.tv_test_total_score, "field 'tv_test_total_score'"), R.id.tv_test_total_score, "field 'tv_test_total_score'");
    target.tv_test_total_type = finder.castView(finder.findRequiredView(source, R.id.tv_test_total_type, "field 'tv_test_total_type'"), R.id.tv_test_total_type, "field 'tv_test_total_type'");
    // Looking the view up as required makes a layout without btn_begin or callback fail during
    // binding, not at the first tap.
    view = finder.findRequiredView(source, R.id.btn_begin, "method 'onClick'");
    // The debouncing listener drops repeated taps that arrive in quick succession, so a double tap
    // does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.callback, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);
    target.rv_test_types = null;
    target.examTitle = null;
    target.tv_test_name = null;
    target.tv_test_time = null;
    target.tv_test_total_score = null;
    target.tv_test_total_type = null;
  }
}
