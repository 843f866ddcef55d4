/*
 * Binds LoginActivity's form views by id and routes clicks on five views to the single
 * onViewClicked handler, which tells them apart by view id. bind must run after the layout is set,
 * since each lookup fails with an exception when the id is missing or the view has the wrong type.
 * unbind clears the eight field references, while the click listeners stay attached to the views.
 */
package com.cyvimex.examai.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvimex.examai.R;

public class LoginActivity$$ViewBinder<T extends com.cyvimex.examai.ui.LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // login_capt is both stored and clickable, so its listener is attached to the same view just
    // found.
    view = finder.findRequiredView(source, R.id.login_capt, "field 'login_capt' and method 'onViewClicked'");
    target.login_capt = finder.castView(view, R.id.login_capt, "field 'login_capt'");
    // DebouncingOnClickListener drops further clicks that arrive before the current one has been
    // handled, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_loginName, "field 'et_loginName'");
    target.et_loginName = finder.castView(view, R.id.et_loginName, "field 'et_loginName'");
    view = finder.findRequiredView(source, R.id.et_loginPass, "field 'et_loginPass'");
    target.et_loginPass = finder.castView(view, R.id.et_loginPass, "field 'et_loginPass'");
    view = finder.findRequiredView(source, R.id.et_captcha, "field 'et_captcha'");
    target.et_captcha = finder.castView(view, R.id.et_captcha, "field 'et_captcha'");
    view = finder.findRequiredView(source, R.id.rl_login, "field 'rl_login'");
    target.rl_login = finder.castView(view, R.id.rl_login, "field 'rl_login'");
    view = finder.findRequiredView(source, R.id.ck_agree, "field 'ck_agree'");
    target.ck_agree = finder.castView(view, R.id.ck_agree, "field 'ck_agree'");
    view = finder.findRequiredView(source, R.id.ck_yk, "field 'ck_yk'");
    target.ck_yk = finder.castView(view, R.id.ck_yk, "field 'ck_yk'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'onViewClicked'");
    target.btn_login = finder.castView(view, R.id.btn_login, "field 'btn_login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    // The forgot, policies and services views are click targets only; no field holds them, so
    // unbind does not touch them.
    view = finder.findRequiredView(source, R.id.fogot, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.policies, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.services, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Nulls exactly the eight fields set in bind; unlike the HTMLActivity binder, there is no base
   * binder to call first.
   */
  @Override public void unbind(T target) {
    target.login_capt = null;
    target.et_loginName = null;
    target.et_loginPass = null;
    target.et_captcha = null;
    target.rl_login = null;
    target.ck_agree = null;
    target.ck_yk = null;
    target.btn_login = null;
  }
}
