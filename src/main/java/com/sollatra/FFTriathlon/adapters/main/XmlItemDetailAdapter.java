/*
 * Shows the fields of one XML record as label and value rows, one row per key, in the order of the
 * key list. For each key, the label comes from the configuration map of the XMLData and the value
 * from the record's data map. The holder caches both TextViews, and the key list alone sets the
 * row count.
 */
package com.sollatra.FFTriathlon.adapters.main;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.objects.xml.DataObject;
import com.sollatra.FFTriathlon.objects.xml.XMLData;

import java.util.List;

/**
 * The detail rows of one XML record: for each of keys, its configured label and the record's value.
 */
public class XmlItemDetailAdapter extends RecyclerView.Adapter<XmlItemDetailAdapter.ViewHolder> {
    private final XMLData mXmlData;
    private final DataObject mData;
    /**
     * The order of this list is the order of the rows, and each key is looked up in both maps.
     */
    private final List<String> mKeys;

    public XmlItemDetailAdapter(XMLData xmlData, DataObject data, List<String> keys) {
        mXmlData = xmlData;
        mData = data;
        mKeys = keys;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xml_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String key = mKeys.get(position);
        // A key with no configured label sets null, which a TextView shows as empty text.
        holder.tvLabel.setText(mXmlData.getConfigsData().get(key));
        // String.valueOf turns a missing value into the text "null" rather than failing; a number
        // such as 5 shows "5".
        holder.tvValue.setText(String.valueOf(mData.getData().get(key)));
    }

    @Override
    public int getItemCount() {
        // The count comes from the keys alone, so a key absent from either map still gets a row.
        return mKeys.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvLabel;
        final TextView tvValue;

        ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder so that binds do not search the view tree again.
            tvLabel = (TextView) itemView.findViewById(R.id.tv_label);
            tvValue = (TextView) itemView.findViewById(R.id.tv_value);
        }
    }
}
