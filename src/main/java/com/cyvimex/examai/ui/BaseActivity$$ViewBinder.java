/*
 * Fills BaseActivity's fourteen title bar fields from the activity's views and nulls them again on
 * unbind; subclass binders call this first through super. Only the callback container gets a click
 * handler, which forwards to onViewClicked.
 */
package com.cyvimex.examai.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvimex.examai.R;

public class BaseActivity$$ViewBinder<T extends com.cyvimex.examai.ui.BaseActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Every lookup is required, so any layout used by a BaseActivity subclass must carry all
    // fourteen ids, title bar parts included, or binding fails.
    View view;
    view = finder.findRequiredView(source, R.id.base_title, "field 'base_title'");
    target.base_title = finder.castView(view, R.id.base_title, "field 'base_title'");
    view = finder.findRequiredView(source, R.id.rl_statu, "field 'rl_statu'");
    target.rl_statu = finder.castView(view, R.id.rl_statu, "field 'rl_statu'");
    // The description names both the field and the click method, so a missing view is reported
    // against both uses.
    view = finder.findRequiredView(source, R.id.callback, "field 'callback' and method 'onViewClicked'");
    target.callback = finder.castView(view, R.id.callback, "field 'callback'");
    // ButterKnife's debouncing listener drops clicks that follow another too closely, so rapid
    // taps on the back area are collapsed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // target is final so the anonymous listener can capture it; the click goes to the
        // activity's onViewClicked, whose switch handles this id.
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.title_center, "field 'title_center'");
    target.title_center = finder.castView(view, R.id.title_center, "field 'title_center'");
    view = finder.findRequiredView(source, R.id.title_right, "field 'title_right'");
    target.title_right = finder.castView(view, R.id.title_right, "field 'title_right'");
    view = finder.findRequiredView(source, R.id.title_right2, "field 'title_right2'");
    target.title_right2 = finder.castView(view, R.id.title_right2, "field 'title_right2'");
    view = finder.findRequiredView(source, R.id.left_img, "field 'left_img'");
    target.left_img = finder.castView(view, R.id.left_img, "field 'left_img'");
    view = finder.findRequiredView(source, R.id.left_title, "field 'left_title'");
    target.left_title = finder.castView(view, R.id.left_title, "field 'left_title'");
    view = finder.findRequiredView(source, R.id.img, "field 'img'");
    target.img = finder.castView(view, R.id.img, "field 'img'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.right_img, "field 'right_img'");
    target.right_img = finder.castView(view, R.id.right_img, "field 'right_img'");
    view = finder.findRequiredView(source, R.id.right_title, "field 'right_title'");
    target.right_title = finder.castView(view, R.id.right_title, "field 'right_title'");
    view = finder.findRequiredView(source, R.id.right_img2, "field 'right_img2'");
    target.right_img2 = finder.castView(view, R.id.right_img2, "field 'right_img2'");
    view = finder.findRequiredView(source, R.id.right_title2, "field 'right_title2'");
    target.right_title2 = finder.castView(view, R.id.right_title2, "field 'right_title2'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every view field lets the activity drop its references to the view tree; subclass
    // unbinds call this first, then clear their own fields.
    target.base_title = null;
    target.rl_statu = null;
    target.callback = null;
    target.title_center = null;
    target.title_right = null;
    target.title_right2 = null;
    target.left_img = null;
    target.left_title = null;
    target.img = null;
    target.title = null;
    target.right_img = null;
    target.right_title = null;
    target.right_img2 = null;
    target.right_title2 = null;
  }
}
