/*
 * Shows one page at a time in the frame_page container, chosen from a row of buttons that
 * initComponents builds with one addPage call per page. Each button marks itself as the only
 * selected one and hands a new fragment of its class to setNewPage. At start the first button is
 * clicked in code, the receiver is registered and UpdateService is started with UPDATE_ALL. When
 * the service broadcasts that configs and translations are stored, the receiver broadcasts a full
 * update. onDestroy unregisters the receiver.
 */
package com.sollatra.FFTriathlon.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.services.UpdateService;
import com.sollatra.FFTriathlon.activities.base.BaseFragmentActivity;
import com.sollatra.FFTriathlon.fragments.crm.HomeFragment;
import com.sollatra.FFTriathlon.fragments.crmintel.AccessFragment;
import com.sollatra.FFTriathlon.fragments.howto.HowToFragment;
import com.sollatra.FFTriathlon.fragments.inventory.TodoFragment;
import com.sollatra.FFTriathlon.fragments.main.AdsThemesFragment;
import com.sollatra.FFTriathlon.fragments.main.BeaconFragment;
import com.sollatra.FFTriathlon.fragments.main.XmlDataFragment;

/**
 * The app's home: one page at a time, picked from the row of buttons above it. The first page
 * is shown at start.
 */
public class DashboardFragmentActivity extends BaseFragmentActivity {
    /**
     * Holds the page buttons in the order addPage added them, so child 0 is the first page.
     */
    private LinearLayout mLayoutPages;

    /** Once the configs and translations are stored, asks the full refresh of every enabled section. */
    private final BroadcastReceiver mConfigsStored = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This sends a broadcast rather than starting the service, so it reaches only
            // components registered for ACTION_UPDATE; both extras mark the request as a full
            // update.
            sendBroadcast(new Intent(UpdateService.ACTION_UPDATE).putExtra("type", UpdateService.UpdateType.UPDATE_ALL)
                    .putExtra("is_update_all", true));
        }
    };

    @Override
    protected int initLayout() {
        return R.layout.activity_dashboard;
    }

    @Override
    protected void initComponents() {
        hideNavBtnLeft();
        setNavTitle(getString(R.string.app_name));
        mLayoutPages = (LinearLayout) findViewById(R.id.layout_pages);

        // The first two tabs pass a config key and a translated label to getConfig; each
        // translation lookup also carries its own built-in fallback label.
        addPage(mTAConfigs.getConfig("TabCRM", mTATranslations.getTranslation("menu_crm", "CRM").getValue()), HomeFragment.class);
        addPage(mTAConfigs.getConfig("TabAnnonce", mTATranslations.getTranslation("menu_annonce", "Annonces").getValue()), AdsThemesFragment.class);
        addPage(mTATranslations.getTranslation("menu_howto", "How to").getValue(), HowToFragment.class);
        addPage(mTATranslations.getTranslation("menu_inventory", "Inventaire").getValue(), TodoFragment.class);
        addPage(mTATranslations.getTranslation("menu_xml", "XML").getValue(), XmlDataFragment.class);
        // This title is the only fixed one; it is not translated.
        addPage("Beacon", BeaconFragment.class);
        addPage(mTATranslations.getTranslation("menu_intel", "Intel").getValue(), AccessFragment.class);

        // This takes the same path as a tap, so it marks button 0 as selected and shows
        // HomeFragment. It needs at least one addPage call to have run first.
        mLayoutPages.getChildAt(0).performClick();

        // The place content is refreshed from the services at each start.
        registerReceiver(mConfigsStored, new IntentFilter(UpdateService.ACTION_UPDATE_CONFIGS_TRANSLATION_COMPLETE));
        // The receiver is registered just before this call, so a completion broadcast sent by the
        // service is not missed.
        startService(new Intent(this, UpdateService.class).putExtra("type", UpdateService.UpdateType.UPDATE_ALL));
    }

    @Override
    protected void addListener() {
    }

    @Override
    protected void onDestroy() {
        // This matches the single registerReceiver call in initComponents, which
        // BaseActivity.onCreate calls once for each instance.
        unregisterReceiver(mConfigsStored);
        super.onDestroy();
    }

    /**
     * Each button keeps its own fragment class; nothing is created until the button is clicked.
     */
    private void addPage(String title, final Class<? extends Fragment> page) {
        Button button = new Button(this);
        button.setText(title);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < mLayoutPages.getChildCount(); i++) {
                    // This loops over every child, so exactly the tapped button ends up selected
                    // and the previously selected one is cleared.
                    mLayoutPages.getChildAt(i).setSelected(mLayoutPages.getChildAt(i) == v);
                }
                // A fresh fragment is built from the class name on every click, so switching back
                // to a page does not restore its earlier fragment instance.
                setNewPage(Fragment.instantiate(DashboardFragmentActivity.this, page.getName()));
            }
        });
        // The button is appended, so its index equals the number of pages added before it.
        mLayoutPages.addView(button);
    }
}
