/*
 * Wires the fragment's score list and pull-to-refresh layout from its inflated layout into the
 * target's fields by resource id. findRequiredView throws when an id is missing, naming the field
 * in the message. unbind clears both fields again.
 */
package com.cyvimex.examai.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.cyvimex.examai.R;

public class AchievementFragment$$ViewBinder<T extends AchievementFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.achievementItems, "field 'achievementItems'");
        target.achievementItems = finder.castView(view, R.id.achievementItems, "field 'achievementItems'");

        view = finder.findRequiredView(source, R.id.srl_up, "field 'mSwipeRefreshLayout'");
        target.mSwipeRefreshLayout = finder.castView(view, R.id.srl_up, "field 'mSwipeRefreshLayout'");


    }

    /**
     * Called when the fragment's view is torn down, so the fragment keeps no references to the old
     * views.
     */
    @Override
    public void unbind(T target) {
        target.achievementItems = null;
        target.mSwipeRefreshLayout = null;
    }
}
