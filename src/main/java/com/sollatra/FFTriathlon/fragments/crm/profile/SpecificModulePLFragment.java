/*
 * Lists one member's PL results from the local table by the member's id. The title joins
 * competition and edition with a space, and the body joins name, day and rank with commas.
 */
package com.sollatra.FFTriathlon.fragments.crm.profile;

import android.support.v7.widget.RecyclerView;

import com.sollatra.FFTriathlon.adapters.crm.CRMRowAdapter;
import com.sollatra.FFTriathlon.application.IApplication;
import com.sollatra.FFTriathlon.controls.db.crm.profile.SpecificModulePLTableAdapter;
import com.sollatra.FFTriathlon.fragments.crm.ListPageFragment;
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper;

import com.sollatra.FFTriathlon.objects.crm.OvourageTeam;

/**
 * The team member's PL module page: the member's results that the sync stored, latest first,
 * each with its competition and edition over its name, day and rank.
 */
public class SpecificModulePLFragment extends ListPageFragment {
    private OvourageTeam mTeam;

    public static SpecificModulePLFragment newInstance(OvourageTeam team) {
        SpecificModulePLFragment fragment = new SpecificModulePLFragment();
        fragment.mTeam = team;
        return fragment;
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        // The rank label is looked up once per adapter build and shared by every row's body
        // lambda.
        String rank = TranslationsDataHelper.getInstance(IApplication.Companion.getMInstance()).getTranslation("rank", "Rank").getValue();
        // A rank of 0 or less is passed as null. With the default label, a rank of 3 reads "Rank
        // 3".
        return new CRMRowAdapter<>(SpecificModulePLTableAdapter.getInstance(IApplication.Companion.getMInstance()).getByUserId(mTeam.getId()),
                pl -> join(" ", pl.getCompetition(), pl.getEdition()),
                pl -> join(", ", pl.getName(), day(pl.getDate()),
                        pl.getRang() > 0 ? rank + " " + pl.getRang() : null));
    }
}
