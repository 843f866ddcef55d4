/*
 * Binds ForgotActivity's ui_forgot_content view by id after the base binder runs, failing if the
 * layout lacks it, and clears that field again in unbind after the base unbinding.
 */
package com.cyvimex.examai.ui;

import butterknife.ButterKnife;

import com.cyvimex.examai.R;

public class ForgotActivity$$ViewBinder<T extends ForgotActivity> extends BaseActivity$$ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    target.ui_forgot_content = finder.castView(finder.findRequiredView(source, R.id.ui_forgot_content, "field 'ui_forgot_content'"), R.id.ui_forgot_content, "field 'ui_forgot_content'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);
    target.ui_forgot_content = null;
  }
}
