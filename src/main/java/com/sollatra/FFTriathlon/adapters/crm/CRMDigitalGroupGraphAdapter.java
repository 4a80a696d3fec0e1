/*
 * Binds a list of DigitalGraphic to tiles showing each title. The adapter keeps its own copy of
 * the items, refilled only by replaceData, which redraws every tile. Each bind gives the tile a
 * click listener that passes that tile's graphic to the listener given at construction.
 */
package com.sollatra.FFTriathlon.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.objects.crm.DigitalGraphic;

import java.util.ArrayList;
import java.util.List;

/**
 * The graphs of a group, one tile each; a tap opens the graph.
 */
public class CRMDigitalGroupGraphAdapter extends RecyclerView.Adapter<CRMDigitalGroupGraphAdapter.ViewHolder> {

    public interface IOnItemClicklistener {
        void onItemClick(DigitalGraphic graphic);
    }

    private final Context mContext;
    /**
     * The adapter owns this list, so later changes to the caller's list do not show until
     * replaceData is called.
     */
    private final List<DigitalGraphic> mData = new ArrayList<>();
    private final IOnItemClicklistener mListener;

    public CRMDigitalGroupGraphAdapter(Context context, List<DigitalGraphic> data, IOnItemClicklistener listener) {
        mContext = context;
        mData.addAll(data);
        mListener = listener;
    }

    /**
     * Clears and refills the list, then redraws every tile; an empty list leaves no tiles.
     */
    public void replaceData(List<DigitalGraphic> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_crm_digital_graph, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final DigitalGraphic graphic = mData.get(position);
        holder.title.setText(graphic.getTitle());
        // The listener is set again on each bind, so a recycled tile reports the graphic it now
        // shows. The listener is called without a null check, so one must be given.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(graphic);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
