/*
 * Binds PersonalActivity's views and click handlers from its inflated layout. The base activity
 * binder runs first, so the shared fields are set before these. bind looks up each view by id,
 * casts it into the matching field, and hooks two views to the activity's onClicked. unbind clears
 * those fields again. The activity must call bind after setContentView and before it touches any
 * field, which PersonalActivity does in onCreate.
 */
package com.cyvimex.examai.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvimex.examai.R;
import com.cyvimex.examai.ui.view.CircleImageView;

public class PersonalActivity$$ViewBinder<T extends PersonalActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails instead of returning null when the id is missing, and the quoted text
    // names the field in that failure.
    view = finder.findRequiredView(source, R.id.userName, "field 'userName'");
    target.userName = finder.castView(view, R.id.userName, "field 'userName'");
    view = finder.findRequiredView(source, R.id.loginName, "field 'loginName'");
    target.loginName = finder.castView(view, R.id.loginName, "field 'loginName'");
    view = finder.findRequiredView(source, R.id.userSex, "field 'userSex'");
    target.userSex = finder.castView(view, R.id.userSex, "field 'userSex'");
    view = finder.findRequiredView(source, R.id.userNo, "field 'userNo'");
    target.userNo = finder.castView(view, R.id.userNo, "field 'userNo'");
    view = finder.findRequiredView(source, R.id.userHead, "field 'userHead'");
    target.userHead = finder.castView(view, R.id.userHead, "field 'userHead'");
    // The change-password and head-picture views share one handler, and onClicked tells them apart
    // by view id.
    view = finder.findRequiredView(source, R.id.personal_changepass, "method 'onClicked'");
    // ButterKnife's debouncing listener swallows rapid repeat taps, so a double tap starts one
    // screen, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.personal_get_head, "method 'onClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Only the fields are cleared here, and the click listeners stay attached to their views.
    target.userName = null;
    target.loginName = null;
    target.userSex = null;
    target.userNo = null;
    target.userHead = null;
  }
}
