/*
 * Binds ChangePassActivity's three password fields: bind first lets the base binder fill its
 * views, then looks up each required view by id and casts it to the field's type, and unbind
 * clears the three fields after the base unbinding.
 */
package com.cyvimex.examai.ui;

import butterknife.ButterKnife;

import com.cyvimex.examai.R;

public class ChangePassActivity$$ViewBinder<T extends ChangePassActivity> extends BaseActivity$$ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    target.old_pass = finder.castView(finder.findRequiredView(source, R.id.old_pass, "field 'old_pass'"), R.id.old_pass, "field 'old_pass'");
    target.new_pass1 = finder.castView(finder.findRequiredView(source, R.id.new_pass1, "field 'new_pass1'"), R.id.new_pass1, "field 'new_pass1'");
    target.new_pass2 = finder.castView(finder.findRequiredView(source, R.id.new_pass2, "field 'new_pass2'"), R.id.new_pass2, "field 'new_pass2'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);
    target.old_pass = null;
    target.new_pass1 = null;
    target.new_pass2 = null;
  }
}
