/*
 * Binds AboutActivity's own three views by id after handing the shared title bar views to the base
 * binder, and nulls the same three fields on unbind.
 */
package com.cyvimex.examai.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvimex.examai.R;

public class AboutActivity$$ViewBinder<T extends com.cyvimex.examai.ui.AboutActivity> extends com.cyvimex.examai.ui.BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Each lookup is required, so the layout must contain all three ids or binding fails; castView
    // then casts each view to the field's declared type.
    view = finder.findRequiredView(source, R.id.agentName, "field 'agentName'");
    target.agentName = finder.castView(view, R.id.agentName, "field 'agentName'");
    view = finder.findRequiredView(source, R.id.agentUs, "field 'agentUs'");
    target.agentUs = finder.castView(view, R.id.agentUs, "field 'agentUs'");
    view = finder.findRequiredView(source, R.id.version, "field 'version'");
    target.version = finder.castView(view, R.id.version, "field 'version'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.agentName = null;
    target.agentUs = null;
    target.version = null;
  }
}
