/*
 * Binds NotesBeforeExamActivity's view fields and click handlers to an inflated layout, and clears
 * those fields again on unbind. bind looks up each id in source through the Finder, casts the view
 * into the matching target field, and attaches a debouncing listener to each clickable id. Every
 * one of those listeners forwards to the same target.onClick, which then switches on the view id.
 * Three clickable ids (agree, btn_get_pic and btn_backcall) get a listener but no field.
 */
package com.cyvimex.examai.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvimex.examai.R;

public class NotesBeforeExamActivity$$ViewBinder<T extends NotesBeforeExamActivity> extends BaseActivity$$ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted description when an id is absent from the layout, so
   * every id below must exist in the inflated view. castView likewise names the field when a view
   * is not of that field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    target.notes = finder.castView(finder.findRequiredView(source, R.id.notes, "field 'notes'"), R.id.notes, "field 'notes'");
    view = finder.findRequiredView(source, R.id.rb_agree, "field 'rb_agree' and method 'onClick'");
    target.rb_agree = finder.castView(view, R.id.rb_agree, "field 'rb_agree'");
    // DebouncingOnClickListener drops any tap that arrives before the main thread runs the
    // re-enable posted by the previous tap. A quick double tap on rb_agree therefore toggles
    // agreement once, not twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // next and btn_go_next both keep a field and route their clicks to the shared onClick, where
    // their ids lead to different paths.
    view = finder.findRequiredView(source, R.id.next, "field 'next' and method 'onClick'");
    target.next = finder.castView(view, R.id.next, "field 'next'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_go_next, "field 'btn_go_next' and method 'onClick'");
    target.btn_go_next = finder.castView(view, R.id.btn_go_next, "field 'btn_go_next'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rl_no_head = finder.castView(finder.findRequiredView(source, R.id.rl_no_head, "field 'rl_no_head'"), R.id.rl_no_head, "field 'rl_no_head'");
    target.rl_has_head = finder.castView(finder.findRequiredView(source, R.id.rl_has_head, "field 'rl_has_head'"), R.id.rl_has_head, "field 'rl_has_head'");
    target.rl_jk = finder.castView(finder.findRequiredView(source, R.id.rl_jk, "field 'rl_jk'"), R.id.rl_jk, "field 'rl_jk'");
    target.rl_sb = finder.castView(finder.findRequiredView(source, R.id.rl_sb, "field 'rl_sb'"), R.id.rl_sb, "field 'rl_sb'");
    target.tv_phone_ing = finder.castView(finder.findRequiredView(source, R.id.tv_phone_ing, "field 'tv_phone_ing'"), R.id.tv_phone_ing, "field 'tv_phone_ing'");
    target.rl_takephoto = finder.castView(finder.findRequiredView(source, R.id.rl_takephoto, "field 'rl_takephoto'"), R.id.rl_takephoto, "field 'rl_takephoto'");
    target.tv_float_top = finder.castView(finder.findRequiredView(source, R.id.tv_float_top, "field 'tv_float_top'"), R.id.tv_float_top, "field 'tv_float_top'");
    target.tv_float_bottom = finder.castView(finder.findRequiredView(source, R.id.tv_float_bottom, "field 'tv_float_bottom'"), R.id.tv_float_bottom, "field 'tv_float_bottom'");
    target.sv_takephoto = finder.castView(finder.findRequiredView(source, R.id.sv_takephoto, "field 'sv_takephoto'"), R.id.sv_takephoto, "field 'sv_takephoto'");
    target.rl_jiance = finder.castView(finder.findRequiredView(source, R.id.rl_jiance, "field 'rl_jiance'"), R.id.rl_jiance, "field 'rl_jiance'");
    target.view12 = finder.castView(finder.findRequiredView(source, R.id.view12, "field 'view12'"), R.id.view12, "field 'view12'");
    // agree needs only its clicks, so it gets no field, and onClick treats it the same as
    // rb_agree.
    view = finder.findRequiredView(source, R.id.agree, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_get_pic, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_backcall, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Fields are nulled in the order bind set them. The listener-only ids agree, btn_get_pic and
    // btn_backcall have no field to clear here.
    target.notes = null;
    target.rb_agree = null;
    target.next = null;
    target.btn_go_next = null;
    target.rl_no_head = null;
    target.rl_has_head = null;
    target.rl_jk = null;
    target.rl_sb = null;
    target.tv_phone_ing = null;
    target.rl_takephoto = null;
    target.tv_float_top = null;
    target.tv_float_bottom = null;
    target.sv_takephoto = null;
    target.rl_jiance = null;
    target.view12 = null;
  }
}
