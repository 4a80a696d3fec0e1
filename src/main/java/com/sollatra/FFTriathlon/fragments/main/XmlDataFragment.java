/*
 * initComponents reads the section id, shows the progress bar and runs LoadXMLDisplayTask.
 * loadSection follows that task whether it succeeds or fails, so a failed refresh still loads the
 * section with the display settings already stored. The GetDataTask reply goes to showRecords,
 * which picks the layout from the section's stored display and binds one text row per record.
 * loadSection and showRecords return early when the fragment has no activity, since task callbacks
 * can arrive after the user has left.
 */
package com.sollatra.FFTriathlon.fragments.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.activities.XmlActivity;
import com.sollatra.FFTriathlon.controls.ApiListener;
import com.sollatra.FFTriathlon.controls.BaseTask;
import com.sollatra.FFTriathlon.controls.db.main.XMLDisplayTableAdapter;
import com.sollatra.FFTriathlon.controls.ws.place.LoadXMLDisplayTask;
import com.sollatra.FFTriathlon.controls.ws.xml.GetDataTask;
import com.sollatra.FFTriathlon.objects.XMLDisplay;
import com.sollatra.FFTriathlon.objects.xml.DataObject;
import com.sollatra.FFTriathlon.objects.xml.XMLData;
import com.sollatra.FFTriathlon.utils.ConfigsDataHelper;

/**
 * The records of one XML section (config PlaceXMLSectionId, cache slot 1): the sections' display
 * settings are refreshed first, then the section is loaded and listed as its display type says
 * ("GRI" a grid of two columns, else a list). A tap opens the record in XmlActivity.
 */
public class XmlDataFragment extends BaseFragment {
    private static final int CACHE_SLOT = 1;
    private RecyclerView mList;
    private View mProgressBar;
    private int mSectionId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_xml_data, container, false);
    }

    @Override
    protected void initComponents() {
        mList = (RecyclerView) getView().findViewById(R.id.list);
        mProgressBar = getView().findViewById(R.id.ln_progressbar);
        try {
            // The config is trimmed before parsing. A value that is not a whole number, such as
            // abc, falls back to section 1, the same value passed as the default.
            mSectionId = Integer.parseInt(ConfigsDataHelper.getInstance(getActivity()).getConfig("PlaceXMLSectionId", "1").trim());
        } catch (NumberFormatException e) {
            mSectionId = 1;
        }
        // Shown here and hidden only in GetDataTask's callbacks, so it stays up through both
        // tasks.
        mProgressBar.setVisibility(View.VISIBLE);
        new LoadXMLDisplayTask(getActivity(), new ApiListener<Void>() {
            @Override
            public void onConnectionOpen(BaseTask task) {
            }

            @Override
            public void onConnectionSuccess(BaseTask task, Object data) {
                loadSection();
            }

            @Override
            public void onConnectionError(BaseTask task, Exception e) {
                // A failed refresh is not reported; the section is loaded anyway.
                loadSection();
            }
        }).execute();
    }

    private void loadSection() {
        if (getActivity() == null) {
            return;
        }
        new GetDataTask(getActivity(), new ApiListener<XMLData>() {
            @Override
            public void onConnectionOpen(BaseTask task) {
            }

            @Override
            public void onConnectionSuccess(BaseTask task, Object data) {
                mProgressBar.setVisibility(View.GONE);
                showRecords((XMLData) data);
            }

            @Override
            public void onConnectionError(BaseTask task, Exception e) {
                mProgressBar.setVisibility(View.GONE);
                // String.valueOf shows the text null when the exception has no message.
                showToast(String.valueOf(e.getMessage()));
            }
        }, mSectionId, CACHE_SLOT).execute();
    }

    private void showRecords(final XMLData xmlData) {
        if (getActivity() == null) {
            return;
        }
        // Read from the local table, which LoadXMLDisplayTask refreshed when it succeeded.
        XMLDisplay display = XMLDisplayTableAdapter.getInstance(getActivity()).getBySectionId(mSectionId);
        // The display type GRI gives a grid of two columns; any other value gives a single-column
        // list.
        mList.setLayoutManager("GRI".equals(display.getDisplayType())
                ? new GridLayoutManager(getActivity(), 2) : new LinearLayoutManager(getActivity()));
        mList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Each row uses the platform's one-line list item. The empty anonymous subclass is
                // needed because RecyclerView.ViewHolder is abstract.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_1, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The row text joins the record's value for each title field, in getTitleData
                // order, with single spaces. For example, title fields with values A and B give "A
                // B". A field with no value adds the text null.
                final DataObject record = xmlData.getRecords().get(position);
                StringBuilder title = new StringBuilder();
                for (String t : xmlData.getTitleData()) {
                    if (title.length() > 0) {
                        title.append(" ");
                    }
                    title.append(record.getData().get(t));
                }
                ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(title.toString());
                // The listener is set on every bind so that a reused row opens the record it now
                // shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), XmlActivity.class);
                        // The whole section and the tapped record both go as extras, so
                        // XmlActivity gets the section's fields along with the record.
                        intent.putExtra("xml_data", xmlData);
                        intent.putExtra("data", record);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return xmlData.getRecords().size();
            }
        });
    }

    @Override
    protected void addListener() {
    }
}
