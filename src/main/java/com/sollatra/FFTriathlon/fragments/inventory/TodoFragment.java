/*
 * Shows every row of the store table in a vertical RecyclerView and opens a detail screen for the
 * tapped store. initComponents, run from BaseFragment.onActivityCreated, sets up the list once.
 * onResume builds a fresh adapter from the table each time the fragment comes back to the
 * foreground, so the list shows rows changed on another screen.
 */
package com.sollatra.FFTriathlon.fragments.inventory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.activities.inventory.StoreDetailActivity;
import com.sollatra.FFTriathlon.adapters.inventory.StoreSelectedAdapter;
import com.sollatra.FFTriathlon.controls.db.inventory.StoreTableAdapter;
import com.sollatra.FFTriathlon.fragments.main.BaseFragment;
import com.sollatra.FFTriathlon.objects.inventory.Store;
import com.sollatra.FFTriathlon.views.DividerDecoration;

public class TodoFragment extends BaseFragment {

    RecyclerView mListItems;
    StoreSelectedAdapter mAdapter;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_inventory_todo, container, false);
    }

    @Override
    protected void addListener() {

    }

    protected void initComponents() {
        mListItems = ((RecyclerView) this.getView().findViewById(R.id.listItem));
        // The literal 1 passed to LinearLayoutManager is its VERTICAL orientation, and false keeps
        // the items in normal, non-reversed order.
        mListItems.setLayoutManager(new LinearLayoutManager(this.getActivity(), 1, false));
        mListItems.addItemDecoration(new DividerDecoration(this.getActivity(), 1, getResources().getDrawable(R.drawable.bg_inventory_divider)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs after initComponents, so mListItems is already set. The adapter is replaced on
        // each resume rather than updated in place.
        mListItems.setAdapter(mAdapter = new StoreSelectedAdapter(StoreTableAdapter.getInstance(getActivity()).getAll(), new StoreSelectedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped store goes in the "store" extra and its inventories go in a separate
                // "inventory" extra.
                Store store = mAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), StoreDetailActivity.class);
                intent.putExtra("store", mAdapter.getItem(position));
                intent.putExtra("inventory", store.getInventories());
                startActivity(intent);
            }
        }));
    }


}
