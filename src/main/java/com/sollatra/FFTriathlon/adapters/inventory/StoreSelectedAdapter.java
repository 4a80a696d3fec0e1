/*
 * Lists stores by name in RecyclerView rows built from the platform's one-line list layout. A tap
 * reports only the row's adapter position, and the listener can fetch the Store through getItem. A
 * null list gives an empty list instead of an error.
 */
package com.sollatra.FFTriathlon.adapters.inventory;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollatra.FFTriathlon.objects.inventory.Store;

import java.util.List;

/**
 * One row per store of the inventory to-do list, by name; a tap reports the row's position.
 */
public class StoreSelectedAdapter extends RecyclerView.Adapter<StoreSelectedAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The caller's list is held directly, so later changes to it show up only after the caller
     * notifies the adapter.
     */
    private final List<Store> mData;
    private final OnItemClickListener mListener;

    public StoreSelectedAdapter(List<Store> data, OnItemClickListener listener) {
        mData = data;
        mListener = listener;
    }

    /**
     * No bounds check is made; the caller must pass a position below getItemCount.
     */
    public Store getItem(int position) {
        return mData.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // android.R.layout.simple_list_item_1 has a single TextView with id text1, which the
        // holder looks up.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.tvName.setText(getItem(position).getName());
        // A new listener replaces the previous one on every bind, so each recycled view carries
        // exactly one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so the reported position follows the row even
                // after items move.
                mListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so a RecyclerView shows no rows rather than failing.
        return mData == null ? 0 : mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
