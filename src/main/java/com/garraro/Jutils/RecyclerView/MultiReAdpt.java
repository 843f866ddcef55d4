/*
 * A RecyclerView adapter whose items can use different layouts. The subclass's bindLayout gives a
 * layout id for each item. getItemViewType turns that id into its index in layoutIds, and
 * onCreateViewHolder inflates the layout at that index into a BaseReHolder. When a holder is
 * bound, bindLayout runs again and its id goes to bindData together with the item. If a click
 * listener has been set, it is attached to the item view on each bind.
 */
package com.garraro.Jutils.RecyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiReAdpt<T> extends RecyclerView.Adapter<BaseReHolder> {

    private Context context;
    private List<T> lists = new ArrayList<>();
    /**
     * The position of a layout id in this array is the view type RecyclerView passes back to
     * onCreateViewHolder.
     */
    private int[] layoutIds;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public MultiReAdpt(Context context, int[] layoutIds, List<T> lists) {
        this.context = context;
        this.layoutIds = layoutIds;
        this.lists = lists;
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    @Override
    public int getItemViewType(int position) {
        int layoutId = bindLayout(lists.get(position), position);
        // If bindLayout returns an id that is not in layoutIds, -1 comes back, and layoutIds[-1]
        // in onCreateViewHolder throws ArrayIndexOutOfBoundsException. For example, with layoutIds
        // {A, B}, an item mapped to B gets view type 1.
        int viewType = -1;
        for (int i = 0; i < layoutIds.length; i++) {
            if (layoutIds[i] == layoutId) {
                viewType = i;
                break;
            }
        }
        return viewType;
    }

    @Override
    public BaseReHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseReHolder(LayoutInflater.from(context).inflate(layoutIds[viewType], parent, false));
    }

    @Override
    public void onBindViewHolder(BaseReHolder holder, int position) {
        // bindLayout is called a second time here. It must return the same id for an item as it
        // did in getItemViewType, or bindData is told a layout that differs from the inflated
        // view.
        bindData(holder, bindLayout(lists.get(position), position), position, lists.get(position));
        setUpItemEvent(holder);
    }

    public void setData(List<T> list) {
        this.lists = list;
        // The list reference is replaced without copying, and every item is rebound.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(MultiReAdpt.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * This only adds listeners when one is set. Holders bound before setOnItemClickListener is
     * called get listeners only when they are bound again.
     */
    private void setUpItemEvent(final BaseReHolder holder) {
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not at bind time, so it follows
                    // later moves. It is RecyclerView.NO_POSITION (-1) if the item was removed and
                    // the layout has not caught up yet.
                    int position = holder.getAdapterPosition();
                    onItemClickListener.onItemClick(holder.itemView, position);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getAdapterPosition();
                    onItemClickListener.onItemLongClick(holder.itemView, position);
                    // Returning true consumes the long press, so the ordinary click does not fire
                    // after it.
                    return true;
                }
            });
        }
    }

    public abstract void bindData(BaseReHolder holder, int viewLayoutId, int position, T datas);

    public abstract int bindLayout(T datas, int position);

}
