/*
 * Binds V2TXLiveActivity's views after the base class bindings. It looks up the pusher view, the
 * video container and the tip view by id, casts them into the activity's fields, and routes clicks
 * on the camera-switch button to the activity's onClick; unbind clears the same three fields after
 * the base unbind.
 */
package com.cyvimex.examai.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvimex.examai.R;

public class V2TXLiveActivity$$ViewBinder<T extends V2TXLiveActivity> extends BaseActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws an exception naming the field when the id is absent from the layout,
    // so a missing view stops binding here.
    view = finder.findRequiredView(source, R.id.pusher_tx_cloud_view, "field 'mPusherView'");
    target.mPusherView = finder.castView(view, R.id.pusher_tx_cloud_view, "field 'mPusherView'");
    view = finder.findRequiredView(source, R.id.videoView, "field 'videoView'");
    target.videoView = finder.castView(view, R.id.videoView, "field 'videoView'");
    view = finder.findRequiredView(source, R.id.tips, "field 'tips'");
    target.tips = finder.castView(view, R.id.tips, "field 'tips'");
    view = finder.findRequiredView(source, R.id.change_camera, "method 'onClick'");
    // The debouncing listener drops rapid repeat clicks, so a quick double tap does not switch the
    // camera twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    target.mPusherView = null;
    target.videoView = null;
    target.tips = null;
  }
}
