/*
 * Lists the inventories of one store under the store's name. Both come from the starting intent as
 * serialized extras. An absent inventory list shows an empty list. There are no listeners.
 */
package com.sollatra.FFTriathlon.activities.inventory;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.activities.base.BaseActivity;
import com.sollatra.FFTriathlon.objects.inventory.Store;

import java.util.ArrayList;

/**
 * A store of the inventory to-do list: its name as title and its inventories (extras "store" and
 * "inventory").
 */
public class StoreDetailActivity extends BaseActivity {

    @Override
    protected int initLayout() {
        return R.layout.activity_inventory_store_detail;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initComponents() {
        // The store extra is required, because its name is read without a null check.
        Store store = (Store) getIntent().getSerializableExtra("store");
        ArrayList<String> inventories = (ArrayList<String>) getIntent().getSerializableExtra("inventory");
        setNavTitle(store.getName());
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ListView list = (ListView) findViewById(R.id.list);
        // The ArrayAdapter wraps the list, so a missing "inventory" extra still yields a working,
        // empty adapter.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                inventories == null ? new ArrayList<String>() : inventories));
    }

    @Override
    protected void addListener() {
    }
}
