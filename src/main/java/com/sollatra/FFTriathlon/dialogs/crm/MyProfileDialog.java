/*
 * Views are set up in onCreate, which runs on the first show and not in the constructor, so mTeam
 * and mCallback are read only from then on. The update button gets its text from the translation
 * helper, and a tap dismisses the dialog before calling back.
 */
package com.sollatra.FFTriathlon.dialogs.crm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.objects.crm.OvourageTeam;
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper;

/**
 * A team member's details, with the way to update the profile.
 */
public class MyProfileDialog extends Dialog {

    public interface Callback {
        void onUpdate();
    }

    private final OvourageTeam mTeam;
    private final Callback mCallback;

    /**
     * Both team and callback are dereferenced later without checks, so neither may be null.
     */
    public MyProfileDialog(Context context, OvourageTeam team, Callback callback) {
        super(context);
        mTeam = team;
        mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must precede setContentView, or the window throws because content has already been
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_crm_my_profile);
        ((TextView) findViewById(R.id.tv_name)).setText(mTeam.getName());
        Button update = (Button) findViewById(R.id.btn_update);
        update.setText(TranslationsDataHelper.getInstance(getContext()).getTranslation("update", "Update").getValue());
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss comes first so the callback runs with this dialog already closed.
                dismiss();
                mCallback.onUpdate();
            }
        });
    }
}
