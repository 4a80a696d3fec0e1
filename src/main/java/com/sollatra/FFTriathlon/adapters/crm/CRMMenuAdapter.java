/*
 * Supplies an AdapterView with menu rows built from a list of MenuItem that the caller owns.
 * setSelectedItem stores the chosen entry and redraws the list, and getView then paints that
 * entry's row with the selected color. Rows are recycled, so getView sets the icon, title, badge
 * and background on every call.
 */
package com.sollatra.FFTriathlon.adapters.crm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.objects.crm.MenuItem;

import java.util.List;

/**
 * The CRM left menu: one row per entry with its icon, title and, when above 0, its notifyCount as
 * a badge. The selected entry's row is highlighted.
 */
public class CRMMenuAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<MenuItem> mItems;
    /**
     * getView compares this by reference, so only the exact instance held in mItems is
     * highlighted; an equal copy or null highlights nothing.
     */
    private MenuItem mSelectedItem;

    public CRMMenuAdapter(Context context, List<MenuItem> items) {
        mContext = context;
        mItems = items;
    }

    public void setSelectedItem(MenuItem item) {
        mSelectedItem = item;
        // The full rebind lets the previously selected row lose its highlight and the new one gain
        // it in the same pass.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public MenuItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no recycled row to reuse, so a fresh one is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_crm_menu, parent, false);
        }
        MenuItem item = getItem(position);
        ((ImageView) convertView.findViewById(R.id.img_icon)).setImageResource(item.getIconRes());
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getTitle());
        TextView badge = (TextView) convertView.findViewById(R.id.tv_notify_count);
        // The count is written even when it will be hidden, so text left over from a recycled row
        // never lingers; a count of 0 or below hides the badge.
        badge.setText(String.valueOf(item.getNotifyCount()));
        badge.setVisibility(item.getNotifyCount() > 0 ? View.VISIBLE : View.GONE);
        // Set on every bind, because a recycled view may still carry the highlight of the row it
        // showed before.
        convertView.setBackgroundResource(item == mSelectedItem ? R.color.crm_menu_item_selected : android.R.color.transparent);
        return convertView;
    }
}
