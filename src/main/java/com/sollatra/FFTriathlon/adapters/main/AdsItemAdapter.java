/*
 * Supplies an AdapterView with one row per ad, each showing the ad's title in the platform's
 * one-line list layout. Rows are recycled, so every bind resets the title. Item ids come from each
 * ad's own id, and a null list counts as empty.
 */
package com.sollatra.FFTriathlon.adapters.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollatra.FFTriathlon.objects.AdsItem;
import com.sollatra.FFTriathlon.objects.SubTheme;

import java.util.List;

/**
 * One row per ad of a sub-theme (theme is the sub-theme's parent), by title.
 */
public class AdsItemAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<AdsItem> mData;
    private final SubTheme mTheme;

    public AdsItemAdapter(Context context, List<AdsItem> data, SubTheme theme) {
        mContext = context;
        mData = data;
        mTheme = theme;
    }

    @Override
    public int getCount() {
        // A null list yields 0 rows, so getView and getItem are never called on it.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public AdsItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the ad's id instead of the position, so an id follows its ad when the list is
        // reordered.
        return mData.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when there is no recycled row; simple_list_item_1 gives a single
            // TextView with id text1.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getTitle());
        return convertView;
    }
}
