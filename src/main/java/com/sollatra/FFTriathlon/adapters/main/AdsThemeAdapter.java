/*
 * Supplies an AdapterView with one row per theme, each showing its title in the platform's
 * one-line list layout. Item ids come from each theme's ID rather than from its position. A null
 * list shows no rows.
 */
package com.sollatra.FFTriathlon.adapters.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollatra.FFTriathlon.objects.SubTheme;

import java.util.List;

/**
 * One row per ads theme (or sub-theme of parent; null for the top-level themes), by title.
 */
public class AdsThemeAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<SubTheme> mData;
    private final SubTheme mParent;

    public AdsThemeAdapter(Context context, List<SubTheme> data, SubTheme parent) {
        mContext = context;
        mData = data;
        mParent = parent;
    }

    @Override
    public int getCount() {
        // A null list yields 0 rows, so the other methods are never called with it.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public SubTheme getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The theme's own ID keeps each row's id with its theme when the order changes.
        return mData.get(position).getID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // simple_list_item_1 holds one TextView with id text1, which the next line fills.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getTitle());
        return convertView;
    }
}
