/*
 * Connects DoExamActivity to its layout: bind lets the base binder fill the base fields first,
 * then looks up the question list and the snapshot surface by id and routes clicks on the submit
 * button to onClick. unbind releases the same fields in the same order.
 */
package com.cyvimex.examai.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvimex.examai.R;

public class DoExamActivity$$ViewBinder<T extends DoExamActivity> extends BaseActivity$$ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // findRequiredView fails with the quoted field name when the layout lacks the id, so a layout
    // change that removes it breaks at bind time.
    target.rv_questions = finder.castView(finder.findRequiredView(source, R.id.rv_questions, "field 'rv_questions'"), R.id.rv_questions, "field 'rv_questions'");
    target.sv_snapshot = finder.castView(finder.findRequiredView(source, R.id.sv_snapshot, "field 'sv_snapshot'"), R.id.sv_snapshot, "field 'sv_snapshot'");
    view = finder.findRequiredView(source, R.id.btn_submit, "method 'onClick'");
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so
    // one fast double tap opens one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);
    // Nulling the views keeps the activity from holding them after unbind.
    target.rv_questions = null;
    target.sv_snapshot = null;
  }
}
