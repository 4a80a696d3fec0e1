/*
 * Lists one member's HS rows, read from the local table by the member's id. Each row is rendered
 * by two lambdas: a title joining federation, discipline and category with dashes, and a body of
 * several parts joined by line breaks.
 */
package com.sollatra.FFTriathlon.fragments.crm.profile;

import android.support.v7.widget.RecyclerView;

import com.sollatra.FFTriathlon.adapters.crm.CRMRowAdapter;
import com.sollatra.FFTriathlon.application.IApplication;
import com.sollatra.FFTriathlon.controls.db.crm.profile.SpecificModuleHSTableAdapter;
import com.sollatra.FFTriathlon.fragments.crm.ListPageFragment;

import com.sollatra.FFTriathlon.objects.crm.OvourageTeam;

/**
 * The team member's HS module page: the member's rows that the sync stored, each with its
 * federation, discipline and category over its period, pole, establishment and club.
 */
public class SpecificModuleHSFragment extends ListPageFragment {
    private OvourageTeam mTeam;

    /**
     * newInstance is the only place mTeam is set, and createAdapter reads its id.
     */
    public static SpecificModuleHSFragment newInstance(OvourageTeam team) {
        SpecificModuleHSFragment fragment = new SpecificModuleHSFragment();
        fragment.mTeam = team;
        return fragment;
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        // The SHN part is passed as null unless the number is above 0. The club name, number and
        // town form one comma-joined part. The address forms another, with postcode and city
        // joined by a space inside it.
        return new CRMRowAdapter<>(SpecificModuleHSTableAdapter.getInstance(IApplication.Companion.getMInstance()).getByUserId(mTeam.getId()),
                hs -> join(" - ", hs.getFederationName(), hs.getDisciplineName(), hs.getCategoryName()),
                hs -> join("\n", getDays(hs.getDateBegin(), hs.getDateEnd()), hs.getNumSHN() > 0 ? "SHN " + hs.getNumSHN() : null,
                        hs.getPoleName(), hs.getEstablishmentName(), hs.getJustificationName(), hs.getRegion(),
                        join(", ", hs.getClubName(), hs.getClubNumber(), hs.getVilleClubName()),
                        join(", ", hs.getClubAddress1(), hs.getClubAddress2(), join(" ", hs.getClubCP(), hs.getClubVille()), hs.getRegionClub())));
    }
}
