/*
 * Collects a new user's details and sends them with RegisterTask. initComponents starts
 * GetOrganisationTask at once, and its result fills the organisation spinner and mOrganisations.
 * register checks the required fields and sends the organisation id at the chosen position. Both
 * tasks report to the same three callbacks, which tell them apart by task type. The loading dialog
 * shown on open is dismissed on success or error. A true result from RegisterTask gives the sent
 * alert; anything else gives the refused alert.
 */
package com.sollatra.FFTriathlon.activities.crm;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.activities.base.BaseActivity;
import com.sollatra.FFTriathlon.controls.ApiListener;
import com.sollatra.FFTriathlon.controls.BaseTask;
import com.sollatra.FFTriathlon.controls.ws.crm.GetOrganisationTask;
import com.sollatra.FFTriathlon.controls.ws.crm.RegisterTask;
import com.sollatra.FFTriathlon.dialogs.LoadingDialog;
import com.sollatra.FFTriathlon.objects.crm.OvourageTeam;
import com.sollatra.FFTriathlon.utils.Configs;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The CRM's registration screen, opened from the login page when registration is open: a new user
 * picks an organisation of the CRM and gives their civility, names, email, phones and birthday.
 */
public class RegisterActivity extends BaseActivity implements ApiListener<Object> {
    /**
     * The spinner lists these strings, and the string at the selected position is what is sent.
     */
    private static final String[] GENDERS = {"M", "Mme"};

    private Spinner mSpOrganisation, mSpGender;
    private EditText mEdtFirstName, mEdtLastName, mEdtEmail, mEdtPhone, mEdtMobile;
    private TextView mTvBirthday;
    /**
     * Stays null until a date is picked; register treats null as a missing field.
     */
    private Long mBirthDate;
    /**
     * Replaced by the organisation task's result; its indexes match the spinner positions.
     */
    private ArrayList<OvourageTeam> mOrganisations = new ArrayList<>();
    private LoadingDialog mDialog;

    @Override
    protected int initLayout() {
        return R.layout.activity_crm_register;
    }

    @Override
    protected void initComponents() {
        setNavTitle(mTATranslations.getTranslation("new_user", "New User").getValue());
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mSpOrganisation = (Spinner) findViewById(R.id.sp_organisation);
        mSpGender = (Spinner) findViewById(R.id.sp_gender);
        mSpGender.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, GENDERS));
        mEdtFirstName = (EditText) findViewById(R.id.edt_first_name);
        mEdtLastName = (EditText) findViewById(R.id.edt_last_name);
        mEdtEmail = (EditText) findViewById(R.id.edt_email);
        mEdtPhone = (EditText) findViewById(R.id.edt_phone);
        mEdtMobile = (EditText) findViewById(R.id.edt_mobile);
        mTvBirthday = (TextView) findViewById(R.id.tv_birthday);
        Button register = (Button) findViewById(R.id.btn_register);
        register.setText(mTATranslations.getTranslation("register", register.getText().toString()).getValue());
        mDialog = new LoadingDialog(this);
        mDialog.setCancelable(false);
        // Started during setup, so its onConnectionOpen shows the loading dialog while the screen
        // first appears.
        new GetOrganisationTask(this, this).execute();
    }

    @Override
    protected void addListener() {
        mTvBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(RegisterActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        Calendar birthday = Calendar.getInstance();
                        // clear() zeroes the time fields, so the stored value is midnight of the
                        // picked day in the default time zone; without it the current hour and
                        // milliseconds would be kept.
                        birthday.clear();
                        birthday.set(year, month, day);
                        mBirthDate = birthday.getTimeInMillis();
                        mTvBirthday.setText(Configs.DATE_FORMATTER.format(birthday.getTime()));
                    }
                }, 1990, 0, 1).show();
            }
        });
        findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    /** Sends the form; an organisation, both names, the email and the birthday are needed. */
    private void register() {
        String firstName = mEdtFirstName.getText().toString().trim();
        String lastName = mEdtLastName.getText().toString().trim();
        String email = mEdtEmail.getText().toString().trim();
        // With no organisations loaded the spinner has no selection and its position is -1, so the
        // form is refused just as it is for an empty name, email or birthday.
        if (mSpOrganisation.getSelectedItemPosition() < 0 || firstName.isEmpty() || lastName.isEmpty() || email.isEmpty() || mBirthDate == null) {
            Toast.makeText(this, mTATranslations.getTranslation("alert_fields", "Please fill in all the fields").getValue(), Toast.LENGTH_SHORT).show();
            return;
        }
        // The spinner position is used as an index into mOrganisations, which relies on both being
        // filled from the same list in onConnectionSuccess.
        long organisation = mOrganisations.get(mSpOrganisation.getSelectedItemPosition()).getId();
        // Both phone fields are optional and may be sent as empty strings.
        new RegisterTask(this, this, firstName, lastName, organisation, GENDERS[mSpGender.getSelectedItemPosition()], email,
                mEdtPhone.getText().toString().trim(), mEdtMobile.getText().toString().trim(), mBirthDate).execute();
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        mDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object data) {
        mDialog.dismiss();
        // Organisation results are told apart by task type; every other success is taken as the
        // registration result.
        if (task instanceof GetOrganisationTask) {
            // The data is cast without a check, so GetOrganisationTask must deliver an ArrayList
            // of OvourageTeam.
            mOrganisations = (ArrayList<OvourageTeam>) data;
            ArrayList<String> names = new ArrayList<>();
            for (OvourageTeam organisation : mOrganisations) {
                names.add(organisation.getName());
            }
            mSpOrganisation.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        } else if (Boolean.TRUE.equals(data)) {
            showAlert(mTATranslations.getTranslation("register_sent", "Your registration has been sent").getValue());
        } else {
            showAlert(mTATranslations.getTranslation("register_refused", "Your registration could not be taken").getValue());
        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception e) {
        mDialog.dismiss();
        showNetworkError();
    }
}
