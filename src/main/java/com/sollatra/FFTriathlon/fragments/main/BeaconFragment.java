/*
 * Sets up a screen with a beacon status, beacon details, an area shown after connecting and an
 * editable minor value, and loads the translation and config helpers. It attaches no listeners and
 * does nothing extra on resume.
 */
package com.sollatra.FFTriathlon.fragments.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.utils.ConfigsDataHelper;
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper;

public class BeaconFragment extends BaseFragment {
    protected static final String TAG = "RangingActivity";

    private TextView mTvStatus;
    private TextView mTvBeaconDetails;
    private EditText mEdtMinorEdit;
    private View afterConnectedView;

    private ConfigsDataHelper mTAConfigs;
    private TranslationsDataHelper mTATranslation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_beacon, container, false);
    }

    @Override
    protected void initComponents() {
        mTATranslation = TranslationsDataHelper.getInstance(getActivity());
        mTAConfigs = ConfigsDataHelper.getInstance(getActivity());

        mTvStatus = (TextView) getView().findViewById(R.id.status);
        mTvBeaconDetails = (TextView) getView().findViewById(R.id.beacon_details);
        afterConnectedView = getView().findViewById(R.id.after_connected);
        // Every lookup needs the view from onCreateView, which exists because BaseFragment calls
        // initComponents from onActivityCreated.
        mEdtMinorEdit = (EditText) getView().findViewById(R.id.minor);
    }

    @Override
    protected void addListener() {

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Reads the minor field as a decimal int: "12" gives 12, while empty text, "abc" or a number
     * too large for an int throws NumberFormatException and gives -1.
     */
    private int parseMinorFromEditView() {
        int minor = 0;
        try {
            minor = Integer.parseInt(String.valueOf(mEdtMinorEdit.getText()));
        } catch (NumberFormatException e) {
            minor = -1;
        }
        return minor;
    }
}
