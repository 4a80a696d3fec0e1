/*
 * Builds the CRM login screen and signs the user in one of two ways. The first is a form that
 * sends an email and password. The second is a single-sign-on web page whose cookies supply a
 * connection id and a CRM id. initComponents wires the views, applies translated labels and colors
 * taken from the activity's navigation theme, and uses the stored config's SSO flag to choose
 * which of the two is shown. Before any LoginTask starts, clearData empties the local CRM tables
 * and resets the sync preferences, so each sign-in starts from empty storage. LoginTask and the
 * other tasks report back through the ApiListener callbacks: a login success stores the user
 * profile and feature flags and then opens the home page, and a login error shows an alert.
 */
package com.sollatra.FFTriathlon.fragments.crm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.activities.base.BaseActivity;
import com.sollatra.FFTriathlon.activities.base.BaseFragmentActivity;
import com.sollatra.FFTriathlon.activities.crm.ForgotPasswordActivity;
import com.sollatra.FFTriathlon.activities.crm.RegisterActivity;
import com.sollatra.FFTriathlon.application.IApplication;
import com.sollatra.FFTriathlon.controls.ApiListener;
import com.sollatra.FFTriathlon.controls.BaseTask;
import com.sollatra.FFTriathlon.controls.db.crm.ads.AdsTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.AuditFormQuestionAnswersTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.AuditFormQuestionItemTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.AuditFormQuestionLinkedItemTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.AuditFormQuestionTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.AuditFormResponseQuestionAnswersTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.AuditFormSaveTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.AuditFormStructTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.AuditFormTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.AuditProjectListTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.CertificateCDQuestionItemTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.CertificateFormQuestionAnswersTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.CertificateFormQuestionItemTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.CertificateFormQuestionLinkedItemTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.CertificateFormQuestionTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.CertificateFormResponseQuestionAnswersTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.CertificateFormsTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.CertificateLQQuestionItemTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.CertificateProjectListTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.CompanyCategoryTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.CompanyOriginTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.CompanyTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ContactTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.InterventionFormQuestionAnswersTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.InterventionFormQuestionItemTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.InterventionFormQuestionLinkedItemTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.InterventionFormQuestionTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.InterventionFormResponseQuestionAnswersTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.InterventionFormStructTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.InterventionFormsTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.InterventionProjectTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.InterventionThemeTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ProjectBillLineTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ProjectBillTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ProjectContactTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ProjectHistoricTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ProjectQuoteLineTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ProjectQuoteTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ProjectStepTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ProjectTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ProjectTeamTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ProjectTypeTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.TaskNextStepTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.TaskTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.TaskTeamTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.UserCategoryTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.EventTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.GraphicSynchronizeTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.GroupTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.TimeSheetTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.form.CRMFormSaveTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.form.CRMFormTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.formation.FormationGroupTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.game.GameSaveTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.game.GameTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.DocFormQuestionAnswersTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.DocumentTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.FormQuestionItemTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.FormQuestionLinkedItemTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.FormSaveTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.FormTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.FournisseurTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.OvourageStructTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.OvourageTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.OvourageTypeTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.PlanifyFormTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.PointageTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.RequestTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.ZoneTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.FormQuestionAnswers3TableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.ProfileFormResponseTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.sms.SMSTableAdapter;
import com.sollatra.FFTriathlon.controls.ws.crm.LoginTask;
import com.sollatra.FFTriathlon.dialogs.LoadingDialog;
import com.sollatra.FFTriathlon.fragments.main.BaseFragment;
import com.sollatra.FFTriathlon.objects.crm.DigitalizrGetConfig;
import com.sollatra.FFTriathlon.utils.CRMConfigsHelper;
import com.sollatra.FFTriathlon.utils.ConfigsDataHelper;
import com.sollatra.FFTriathlon.utils.IntranetIconsHelper;
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper;
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper;

import java.util.Map;

/**
 * Acts as the click listener for its own views and as the ApiListener for every task it starts.
 * The onConnection callbacks therefore tell a LoginTask apart from other tasks by type before
 * reading the result.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener, ApiListener {
    private Button mBtnLogin;
    private EditText mEdtEmail, mEdtPassword;
    private TextView mTvForgotPassword, mTvRegister;
    /**
     * Source of every visible label. Each lookup passes a fallback string that is shown when no
     * translation is found.
     */
    private TranslationsDataHelper mTATranslations;
    /**
     * Set when the form login starts. onConnectionSuccess reads it to decide whether to send the
     * form login again after a non-login task succeeds.
     */
    private boolean isLoggingIn = false;
    /**
     * Guards the SSO path. onPageFinished fires for every page and redirect, and this flag lets at
     * most one LoginTask run from it. Only a LoginTask error clears it again.
     */
    private boolean isSSOLoggingIn = false;

    /**
     * One non-cancelable dialog shared by the web view's page loads and the task callbacks. Page
     * start and connection open show it; page finish, page error, task success and task error
     * dismiss it.
     */
    private LoadingDialog mDialog;
    private WebView mWebView;
    /**
     * Read once from shared preferences in initComponents. isSSO chooses between the web view and
     * the form, and getUrl gives the page the web view opens first.
     */
    private DigitalizrGetConfig mConfig;

    /**
     * Calls getView() throughout, so it must run after onCreateView has inflated
     * fragment_crm_login2; every id looked up here belongs to that layout.
     */
    @Override
    protected void initComponents() {
        IntranetIconsHelper.clear();
        mTATranslations = TranslationsDataHelper.getInstance(IApplication.Companion.getMInstance());
        mBtnLogin = (Button) getView().findViewById(R.id.btn_connect);
        mEdtEmail = (EditText) getView().findViewById(R.id.edt_email);
        mEdtPassword = (EditText) getView().findViewById(R.id.edt_password);
        mTvForgotPassword = (TextView) getView().findViewById(R.id.tv_forgot_password);
        mTvRegister = (TextView) getView().findViewById(R.id.tv_register);
        mWebView = (WebView) getView().findViewById(R.id.webView);

        // The button and both hints pass their current layout text as the fallback, so a missing
        // translation keeps the layout's wording. The two links fall back to fixed English text
        // instead.
        mBtnLogin.setText(mTATranslations.getTranslation("connect", mBtnLogin.getText().toString()).getValue());
        mTvForgotPassword.setText(mTATranslations.getTranslation("password_lost", "Password lost").getValue());
        mTvRegister.setText(mTATranslations.getTranslation("new_user", "New User").getValue());
        mEdtEmail.setHint(mTATranslations.getTranslation("your_email", mEdtEmail.getHint().toString()).getValue());
        mEdtPassword.setHint(mTATranslations.getTranslation("your_pwd", mEdtPassword.getHint().toString()).getValue());

        // The logo URL comes from the ArticleLogo config key. TextUtils.isEmpty treats null and ""
        // alike, so when no URL is set the image view is removed from the layout rather than left
        // as an empty slot.
        String url = ConfigsDataHelper.getInstance(getActivity()).getConfig("ArticleLogo");
        if (!TextUtils.isEmpty(url)){
            ImageLoader.getInstance().displayImage(url, (ImageView) getView().findViewById(R.id.imgLogo1));
        } else {
            getView().findViewById(R.id.imgLogo1).setVisibility(View.GONE);
        }
        // Tints the content area with the navigation color at alpha 70 of 255, roughly 27% opaque.
        // For example, a navColor of 0xFF1E88E5 becomes argb(70, 30, 136, 229), so only the color
        // channels come from the theme.
        int navColor = ((BaseActivity) getActivity()).getColorNav();
        getView().findViewById(R.id.layout_content).setBackgroundColor(Color.argb(70, Color.red(navColor), Color.green(navColor), Color.blue(navColor)));
        int navTextColor = ((BaseActivity) getActivity()).getColorNavText();
        // Typed text uses the navigation text color at full strength. Both hints use the same
        // color at alpha 88 of 255, about 35%, so they look fainter than real input.
        mEdtEmail.setTextColor(((BaseActivity) getActivity()).getColorNavText());
        mEdtPassword.setTextColor(((BaseActivity) getActivity()).getColorNavText());
        mEdtEmail.setHintTextColor(Color.argb(88, Color.red(navTextColor), Color.green(navTextColor), Color.blue(navTextColor)));
        mEdtPassword.setHintTextColor(Color.argb(88, Color.red(navTextColor), Color.green(navTextColor), Color.blue(navTextColor)));

        // Created once per initComponents call. Because it is non-cancelable, the user cannot
        // close it with back while a page loads or a task runs.
        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);

        // The register link is shown only when CRMIsRegistration is exactly the string "true". A
        // missing key falls back to "false", and because String.equals is case-sensitive, "TRUE"
        // also hides the link.
        if ("true".equals(ConfigsDataHelper.getInstance(IApplication.Companion.getMInstance()).getConfig("CRMIsRegistration", "false"))) {
            mTvRegister.setVisibility(View.VISIBLE);
        } else {
            mTvRegister.setVisibility(View.GONE);
        }

        mConfig = SharedPreferenceHelper.getInstance(IApplication.Companion.getMInstance()).getDigitalizrGetConfig();
        // SSO mode shows the web view and hides the whole form layout; the else branch does the
        // reverse. Only one of the two login paths is ever on screen.
        if (mConfig.isSSO()) {
            mWebView.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.layoutLogin).setVisibility(View.GONE);
            // Overview mode together with a wide viewport makes the SSO page fit the screen width.
            // JavaScript has to be switched on explicitly because WebView keeps it off by default.
            mWebView.getSettings().setLoadWithOverviewMode(true);
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setJavaScriptEnabled(true);

            // Cookies are removed before the SSO page loads, so onPageFinished cannot pick up a
            // connectionid or crm cookie left by an earlier session. From API 21 the asynchronous
            // removeAllCookies is used and its callback result is ignored; older systems use the
            // deprecated synchronous call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean value) {

                    }
                });
            } else {
                CookieManager.getInstance().removeAllCookie();
            }
            // Ties page navigation to the shared dialog and turns the SSO cookies into a login.
            // WebViewClient callbacks run on the UI thread, so they can touch views and fields
            // directly.
            mWebView.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Fires for each navigation, including redirects, so the dialog can be shown
                    // several times during one sign-in.
                    mDialog.show();
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    mDialog.dismiss();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    mDialog.dismiss();
                    // SSO: log in once the page has set both the connection and CRM id cookies
                    String cookies = CookieManager.getInstance().getCookie(url);
                    if (cookies != null) {
                        // Both ids restart at 0 for every finished page, so ids read on an earlier
                        // page never carry over to a later one.
                        long connectionId = 0, crmId = 0;
                        // Example: the string "connectionid=42; crm=7; lang=fr" splits into three
                        // parts, which sets connectionId to 42 and crmId to 7 and ignores lang. If
                        // the same name appears twice, the later value wins.
                        for (String cookie : cookies.split("; ")) {
                            String[] c = cookie.split("=");
                            try {
                                // A value containing "=" splits into more than two parts and is
                                // skipped. An empty value such as "crm=" splits to one part,
                                // because split drops trailing empty strings, so it is skipped
                                // too.
                                if (c.length == 2) {
                                    if (c[0].equals("connectionid")) {
                                        // A non-numeric value throws NumberFormatException, which
                                        // the catch below swallows. The id then keeps whatever it
                                        // held before, 0 unless an earlier cookie set it.
                                        connectionId = Long.parseLong(c[1]);
                                    } else if (c[0].equals("crm")) {
                                        crmId = Long.parseLong(c[1]);
                                    }
                                }
                            } catch (NumberFormatException ex){}
                        }
                        // Both ids must be positive. If either cookie is missing, zero or
                        // unreadable, no login starts and the web view stays on its page. Only
                        // one LoginTask runs at a time; a failed login lets a later page retry.
                        if (connectionId > 0 && crmId > 0 && !isSSOLoggingIn){
                            // The flag is set before the task is created, so a redirect that
                            // finishes while the login runs does not start a second one.
                            isSSOLoggingIn = true;
                            // Runs synchronously on the UI thread and wipes local data before the
                            // server has accepted the ids.
                            clearData();
                            // LoginFragment.this is needed here because plain this would be the
                            // anonymous WebViewClient. This constructor takes the two cookie ids
                            // instead of an email and password.
                            LoginTask task = new LoginTask(getActivity(), LoginFragment.this, connectionId, crmId);
                            task.execute();
                        }
                    }
                }
            });

            // Loads the configured SSO start page. Everything after this is driven by the
            // WebViewClient callbacks above.
            mWebView.loadUrl(mConfig.getUrl());
        } else {
            mWebView.setVisibility(View.GONE);
            getView().findViewById(R.id.layoutLogin).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_crm_login2, container, false);
    }

    @Override
    protected void addListener() {
        mBtnLogin.setOnClickListener(this);
        mTvForgotPassword.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_connect:
                // Only checks that both raw texts are non-empty; the email's format is not checked
                // here. The email is trimmed only when it is sent, and the password is sent
                // exactly as typed.
                if (mEdtEmail.getText().toString().length() > 0 && mEdtPassword.getText().toString().length() > 0){
                    // Local data is cleared and the pending-login flag is set before the task
                    // starts. A later success of a non-login task can then resend this login.
                    clearData();
                    isLoggingIn = true;
                    LoginTask loginTask = new LoginTask(getActivity(), LoginFragment.this, mEdtEmail.getText().toString().trim(), mEdtPassword.getText().toString());
                    loginTask.execute();
                }else{
                    // The same alert_email message is shown whether the email or the password is
                    // the empty field.
                    showToast(mTATranslations.getTranslation("alert_email", "Please input email!").getValue());
                }
                break;
            case R.id.tv_forgot_password:
                // Opens a separate activity on top, and this fragment stays underneath. The same
                // holds for registration below.
                startActivity(new Intent(getActivity(), ForgotPasswordActivity.class));
                break;
            case R.id.tv_register:
                startActivity(new Intent(getActivity(), RegisterActivity.class));
                break;
        }
    }

    /**
     * Empties each local CRM table adapter listed here and resets three preferences. Every
     * LoginTask start in this class is preceded by a call to it, on the caller's thread. A table
     * that is not listed keeps the previous account's rows after the next sign-in, so a new table
     * adapter needs a clear call here.
     */
    private void clearData() {
        CompanyTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();
        CompanyCategoryTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//comercial
        CompanyOriginTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//comercial
        ContactTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();
        UserCategoryTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//comercial
        ProjectTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//comercial
        ProjectBillTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//comercial
        ProjectBillLineTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//comercial
        ProjectContactTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//comercial
        ProjectHistoricTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//comercial
        ProjectQuoteTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//comercial
        ProjectQuoteLineTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//comercial
        ProjectStepTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//comercial
        ProjectTeamTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//comercial
        ProjectTypeTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//comercial
        TaskTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//comercial
        TaskTeamTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//comercial
        TaskNextStepTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//comercial
        AuditProjectListTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//Audit
        AuditFormTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//Audit
        AuditFormSaveTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//Audit
        AuditFormQuestionTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//Audit
        AuditFormQuestionItemTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//Audit
        AuditFormStructTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//Audit
        AuditFormQuestionLinkedItemTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//Audit
        AuditFormQuestionAnswersTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//Audit
        AuditFormResponseQuestionAnswersTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//Audit
        InterventionProjectTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//Intervention
        InterventionFormsTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//Intervention
        InterventionThemeTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//Intervention
        InterventionFormStructTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//Intervention
        InterventionFormQuestionTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//Intervention
        InterventionFormQuestionItemTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//Intervention
        InterventionFormQuestionLinkedItemTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//Intervention
        InterventionFormQuestionAnswersTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//Intervention
        InterventionFormResponseQuestionAnswersTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//Intervention
        CertificateProjectListTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//Certificate
        CertificateFormsTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//Certificate
        CertificateFormQuestionTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//Certificate
        CertificateFormQuestionItemTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//Certificate
        CertificateFormQuestionLinkedItemTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//Certificate
        CertificateFormQuestionAnswersTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//Certificate
        CertificateFormResponseQuestionAnswersTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//Certificate
        CertificateLQQuestionItemTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//Certificate
        CertificateCDQuestionItemTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//Certificate
        DocumentTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//ovourage
        DocFormQuestionAnswersTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//ovourage
        FormQuestionItemTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//ovourage
        FormQuestionLinkedItemTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//ovourage
        DocFormQuestionAnswersTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//ovourage
        FormSaveTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//ovourage
        FormTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//ovourage
        FournisseurTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//ovourage
        OvourageStructTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//ovourage
        OvourageTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//ovourage
        OvourageTypeTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//ovourage
        RequestTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//ovourage
        ZoneTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//ovourage
        PointageTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//ovourage
        PlanifyFormTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//ovourage: the sync keeps the forms saved or sent
        SMSTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//sms
        AdsTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//ads
        GameTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//game
        GameSaveTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//game
        CRMFormTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//crm form
        CRMFormSaveTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//crm form
        GroupTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();
        EventTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();
        EventTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();
        ProfileFormResponseTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//profile form
        FormQuestionAnswers3TableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//profile form
        // Fully qualified because a different FormSaveTableAdapter, from the ovourage package, is
        // already imported under the short name.
        com.sollatra.FFTriathlon.controls.db.crm.profile.FormSaveTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//profile form
        GraphicSynchronizeTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();
        FormationGroupTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//formation
        TimeSheetTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();//time sheet
        // Besides emptying the tables, this resets the accepted-condition flag to false and sets
        // two stored sync times to 0. The last of the three takes the activity as its context
        // rather than the application.
        SharedPreferenceHelper.getInstance(IApplication.Companion.getMInstance()).setAcceptedCRMCondition(false);
        SharedPreferenceHelper.getInstance(IApplication.Companion.getMInstance()).setCRMFXSynchronizedDate(0);
        SharedPreferenceHelper.getInstance(getActivity()).setCRMLastUpdateTime(0);
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        mDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {
        // Dismissed first, so the dialog closes whichever branch runs.
        mDialog.dismiss();
        if (task instanceof LoginTask){
            LoginTask.CRMLoginOutput _result = (LoginTask.CRMLoginOutput) result;
            // User identity goes to SharedPreferenceHelper. The feature flags and profile settings
            // that follow are copied one by one into CRMConfigsHelper, all before the home page is
            // created. A new field in the login output needs its own save call here to be kept.
            SharedPreferenceHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMUserInfo(_result.getUserId(), _result.getUserName(), _result.getEmail(), _result.getClientId(), _result.getPhoto(), _result.getProfileType());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMAnnuaireIsCommercial(_result.isAnnuaireCommercial());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMAnnuaireIsAudit(_result.isAnnuaireAudit());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMAnnuaireIntervention(_result.isAnuaireIntervention());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMAnnuaireCertificate(_result.isAnnuaireIsCertificate());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMAnnuaireFleet(_result.isAnnuaireFleet());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMAnnuaireClientProject(_result.isAnnuaireClientProject());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMOvourage(_result.isOvourage());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMAnnonceo(_result.isAnnonceo());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsSMS(_result.isSMS());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsGame(_result.isGame());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsForm(_result.isForm());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsDigitalGroup(_result.isDigitalGroup());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsFormList(_result.isFormList());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsProfile(_result.isProfile());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsProfileForm(_result.isProfileForm());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsProfileInfo(_result.isProfileInfo());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsProfileStat(_result.isProfileStat());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsProfileContact(_result.isProfileContact());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsProfileMessage(_result.isProfileMessage());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsProfileBlessure(_result.isProfileBlessure());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsProfileSignal(_result.isProfileSignal());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMProfileIsManager(_result.isManager());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsEvent(_result.isEvent());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMProfileTel(_result.getTel());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMProfileMobile(_result.getMobile());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveAdsIsQuantity(_result.isAdsIsQuantity());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveAdsIsReference(_result.isAdsIsReference());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveAdsIsDateBegin(_result.isAdsIsDateBegin());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveAdsIsDateEnd(_result.isAdsIsDateEnd());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveAdsIsFilter(_result.isAdsIsFilter());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveAdsDisplayType(_result.getAdsDisplayType());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveAdsDefaultDisplay(_result.getAdsDisplayDefault());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsProfileDisplayGroup(_result.isProfileDisplayGroup());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIntro(_result.getIntro());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMDescription(_result.getDescription());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveEmailContact(_result.getEmailContact());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsShowMnager(_result.isShowManager());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveProfileIsCAB(_result.isProfileIsCAB());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsCAB(_result.isCRMIsCAB());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveProfileIsManagerCAB(_result.isProfileIsManagerCAB());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMUrl(_result.getCRMUrl());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsProfileXML(_result.isCRMIsProfileXML());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsTimeSheet(_result.isCRMIsTimeSheet());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveAnnuaireAnnonceProfile(_result.getAnnuaireAnnonceProfile());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMMedia(_result.isCRMIsMedia());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveAnnuaireMediaProfile(_result.getAnnuaireMediaProfile());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMAnnonceLocation(_result.isCRMIsAnnonceLocation());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMAnnonceLocationCompulsory(_result.isCRMIsAnnonceLocationCompulsory());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMAnnonceComment(_result.isCRMIsAnnonceComment());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMTimeSheetDefault(_result.getCRMTimeSheetDefault());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsProfileFX1(_result.isCRMIsProfileFX1());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsProfileFX2(_result.isCRMIsProfileFX2());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveAnnuaireQrcode(_result.getAnnuaireQrcode());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsProfileIntel(_result.isCRMIsProfileIntel());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsAnnoncePicture(_result.isCRMIsAnnoncePicture());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveUserExternalId(_result.getAnnuaireExternalId());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsFormation(_result.isCRMIsFormation());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsStock(_result.isCRMIsStock());
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveCRMIsCommandeInterne(_result.isCRMIsCommandeInterne());
            // The CRM code is stored in SharedPreferenceHelper rather than in CRMConfigsHelper,
            // next to the user info saved above.
            SharedPreferenceHelper.getInstance(IApplication.Companion.getMInstance()).setCRMCode(_result.getCrmCode());
            ((BaseFragmentActivity)getActivity()).setNewPage(HomeFragment.newInstance(true));
        } else {
            // Other tasks deliver config data; afterwards repeat a pending login
            CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).saveData((Map<String, String>) result);
            // Resends the form login only when the button started one. The SSO path never sets
            // isLoggingIn, so a config task's success never repeats an SSO login.
            if (isLoggingIn){
                // Reads the fields again rather than reusing the first values, so any edit made
                // since the button press is what gets sent.
                LoginTask loginTask = new LoginTask(getActivity(), LoginFragment.this, mEdtEmail.getText().toString().trim(), mEdtPassword.getText().toString());
                loginTask.execute();
            }
        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception ex) {
        mDialog.dismiss();
        // A login failure shows the exception's own message in an alert. Any other task shows the
        // activity's generic network error instead.
        if (task instanceof LoginTask){
            // Clearing the flag lets the next finished SSO page start a new LoginTask. After a
            // form login the flag is already false, so this has no effect there.
            isSSOLoggingIn = false;
            ((BaseFragmentActivity)getActivity()).showAlert(ex.getMessage());
        } else {
            ((BaseFragmentActivity)getActivity()).showNetworkError();
        }
    }

    public boolean validateEmail(EditText email) {
        return Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches();
    }
}
