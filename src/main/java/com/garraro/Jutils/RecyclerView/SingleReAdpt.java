/*
 * A RecyclerView adapter in which every item uses one layout. Each holder is a BaseReHolder
 * inflated from layoutId, and the subclass fills it in BindData with the item at that position. If
 * a click listener is set, it is attached to the item view on each bind and reports the adapter
 * position at the moment of the click.
 */
package com.garraro.Jutils.RecyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class SingleReAdpt<T> extends RecyclerView.Adapter<BaseReHolder> {

    private Context context;
    private List<T> lists = new ArrayList<>();
    private int layoutId;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public SingleReAdpt(Context context, int layoutId, List<T> lists) {
        this.context = context;
        this.layoutId = layoutId;
        // The list is kept by reference, so changes the caller makes to it show up after the next
        // notify call.
        this.lists = lists;
    }

    @Override
    public BaseReHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseReHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final BaseReHolder holder, int position) {
        // The list size from getItemCount sets the range, so position is always valid for lists
        // here.
        BindData(holder, position, lists.get(position));
        setUpItemEvent(holder);
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public void setData(List<T> list) {
        this.lists = list;
        // Swaps in the caller's list without copying it and rebinds every item.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Public, unlike MultiReAdpt's, but it only takes effect when a listener has already been set.
     */
    public void setUpItemEvent(final BaseReHolder holder) {
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so the position is correct after moves. It can be
                    // RecyclerView.NO_POSITION while a removal is pending.
                    int position = holder.getAdapterPosition();
                    onItemClickListener.onItemClick(holder.itemView, position);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getAdapterPosition();
                    onItemClickListener.onItemLongClick(holder.itemView, position);
                    // Returning false leaves the long press unconsumed, so when the finger lifts
                    // the ordinary click listener also fires. MultiReAdpt returns true instead.
                    return false;
                }
            });
        }
    }

    protected abstract void BindData(BaseReHolder holder, int position, T datas);

}
