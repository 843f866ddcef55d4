/*
 * Binds the views of GetHeadPicActivity's layout to the activity's fields and sends clicks on five
 * buttons to the activity's onClicked. bind first lets the parent binder set the fields it owns,
 * then looks up each id, casts it to the field's type and stores it. unbind reverses this by
 * clearing the same fields after the parent's.
 */
package com.cyvimex.examai.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvimex.examai.R;

/**
 * T lets one binder serve GetHeadPicActivity and any subclass; the views declared by BaseActivity
 * are handled by the parent binder through super.
 */
public class GetHeadPicActivity$$ViewBinder<T extends com.cyvimex.examai.ui.GetHeadPicActivity> extends com.cyvimex.examai.ui.BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binder runs first, so its fields are set before this binder touches anything of
    // its own.
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with an error quoting the description string when the id is not in
    // the inflated layout, so every id here must exist in that layout; the string only serves that
    // message.
    view = finder.findRequiredView(source, R.id.sv_takephoto, "field 'sv_takephoto'");
    target.sv_takephoto = finder.castView(view, R.id.sv_takephoto, "field 'sv_takephoto'");
    view = finder.findRequiredView(source, R.id.camera_rl_ing, "field 'camera_rl_ing'");
    target.camera_rl_ing = finder.castView(view, R.id.camera_rl_ing, "field 'camera_rl_ing'");
    view = finder.findRequiredView(source, R.id.camera_rl_ok, "field 'camera_rl_ok'");
    target.camera_rl_ok = finder.castView(view, R.id.camera_rl_ok, "field 'camera_rl_ok'");
    view = finder.findRequiredView(source, R.id.rl_viewhoto, "field 'rl_viewhoto'");
    target.rl_viewhoto = finder.castView(view, R.id.rl_viewhoto, "field 'rl_viewhoto'");
    view = finder.findRequiredView(source, R.id.rl_takephoto, "field 'rl_takephoto'");
    target.rl_takephoto = finder.castView(view, R.id.rl_takephoto, "field 'rl_takephoto'");
    view = finder.findRequiredView(source, R.id.tv_float_top, "field 'tv_float_top'");
    target.tv_float_top = finder.castView(view, R.id.tv_float_top, "field 'tv_float_top'");
    view = finder.findRequiredView(source, R.id.tv_float_bottom, "field 'tv_float_bottom'");
    target.tv_float_bottom = finder.castView(view, R.id.tv_float_bottom, "field 'tv_float_bottom'");
    view = finder.findRequiredView(source, R.id.rl_1, "field 'rl_1'");
    target.rl_1 = finder.castView(view, R.id.rl_1, "field 'rl_1'");
    view = finder.findRequiredView(source, R.id.rl_2, "field 'rl_2'");
    target.rl_2 = finder.castView(view, R.id.rl_2, "field 'rl_2'");
    view = finder.findRequiredView(source, R.id.camera_pic_remark, "field 'camera_pic_remark'");
    target.camera_pic_remark = finder.castView(view, R.id.camera_pic_remark, "field 'camera_pic_remark'");
    view = finder.findRequiredView(source, R.id.photo, "field 'photo'");
    target.photo = finder.castView(view, R.id.photo, "field 'photo'");
    view = finder.findRequiredView(source, R.id.civ_photo_ing, "field 'civ_photo_ing'");
    target.civ_photo_ing = finder.castView(view, R.id.civ_photo_ing, "field 'civ_photo_ing'");
    view = finder.findRequiredView(source, R.id.tv_phone_ing, "field 'tv_phone_ing'");
    target.tv_phone_ing = finder.castView(view, R.id.tv_phone_ing, "field 'tv_phone_ing'");
    // This button is both stored in a field and given a listener, while the four buttons after it
    // only get listeners, so the activity keeps no reference to them.
    view = finder.findRequiredView(source, R.id.camera_btn_backcall2, "field 'camera_btn_backcall2' and method 'onClicked'");
    target.camera_btn_backcall2 = finder.castView(view, R.id.camera_btn_backcall2, "field 'camera_btn_backcall2'");
    // A debouncing listener drops a click that arrives right after one it has just handled, so a
    // double tap does not reach onClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    // All five listeners call the same onClicked, which tells the buttons apart by view id.
    view = finder.findRequiredView(source, R.id.camera_btn_ok, "method 'onClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.camera_btn_pictures, "method 'onClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.camera_btn_enter, "method 'onClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.camera_btn_backcall, "method 'onClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
  }

  /**
   * Only the fields set in bind are cleared, after the parent's; the click listeners stay attached
   * to the views.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.sv_takephoto = null;
    target.camera_rl_ing = null;
    target.camera_rl_ok = null;
    target.rl_viewhoto = null;
    target.rl_takephoto = null;
    target.tv_float_top = null;
    target.tv_float_bottom = null;
    target.rl_1 = null;
    target.rl_2 = null;
    target.camera_pic_remark = null;
    target.photo = null;
    target.civ_photo_ing = null;
    target.tv_phone_ing = null;
    target.camera_btn_backcall2 = null;
  }
}
