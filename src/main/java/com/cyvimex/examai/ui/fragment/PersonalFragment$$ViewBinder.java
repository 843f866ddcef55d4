/*
 * Looks up four views by id in the given source, casts each into its field on the fragment, and
 * wires the logout button to the fragment's onViewClick. unbind later nulls the same four fields.
 * findRequiredView fails when an id is absent, so the layout must contain every id used here.
 */
package com.cyvimex.examai.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvimex.examai.R;
import com.cyvimex.examai.ui.view.CircleImageView;

public class PersonalFragment$$ViewBinder<T extends com.cyvimex.examai.ui.fragment.PersonalFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.personalItem, "field 'personalItem'");
    target.personalItem = finder.castView(view, R.id.personalItem, "field 'personalItem'");
    view = finder.findRequiredView(source, R.id.personal_head, "field 'personal_head'");
    target.personal_head = finder.castView(view, R.id.personal_head, "field 'personal_head'");
    view = finder.findRequiredView(source, R.id.personal_name, "field 'personal_name'");
    target.personal_name = finder.castView(view, R.id.personal_name, "field 'personal_name'");
    view = finder.findRequiredView(source, R.id.login_name, "field 'login_name'");
    target.login_name = finder.castView(view, R.id.login_name, "field 'login_name'");
    // The logout button gets no field, only a listener. The debouncing listener drops taps that
    // arrive close together, so a double tap still calls onViewClick once.
    view = finder.findRequiredView(source, R.id.btn_logout, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the four view fields are cleared; the click listener set in bind stays on the button.
    target.personalItem = null;
    target.personal_head = null;
    target.personal_name = null;
    target.login_name = null;
  }
}
