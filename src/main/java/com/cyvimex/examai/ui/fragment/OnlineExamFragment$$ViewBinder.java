/*
 * Generated ButterKnife binder that fills the fragment's list, logo and swipe-refresh fields from
 * its inflated layout, and clears them again on unbind.
 */
package com.cyvimex.examai.ui.fragment;

import butterknife.ButterKnife;

import com.cyvimex.examai.R;

public class OnlineExamFragment$$ViewBinder<T extends OnlineExamFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each lookup is required, so a layout without one of these ids fails here rather than leaving
    // a null field.
    target.onlineExamItem = finder.castView(finder.findRequiredView(source, R.id.onlineExamItem, "field 'onlineExamItem'"), R.id.onlineExamItem, "field 'onlineExamItem'");
    target.onlineExamLogo = finder.castView(finder.findRequiredView(source, R.id.onlineExamLogo, "field 'onlineExamLogo'"), R.id.onlineExamLogo, "field 'onlineExamLogo'");
    target.mSwipeRefreshLayout = finder.castView(finder.findRequiredView(source, R.id.srl_up, "field 'mSwipeRefreshLayout'"), R.id.srl_up, "field 'mSwipeRefreshLayout'");
  }

  @Override public void unbind(T target) {
    target.onlineExamItem = null;
    target.onlineExamLogo = null;
    target.mSwipeRefreshLayout = null;
  }
}
