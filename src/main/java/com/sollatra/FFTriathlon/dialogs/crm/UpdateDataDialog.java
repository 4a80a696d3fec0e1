/*
 * Runs a CRM synchronisation behind a non-cancelable progress dialog, one step at a time. show()
 * launches a verify task; its success starts a module task, that one's success starts a
 * translation task, and only then does start() launch the first send step. Each task is given this
 * dialog as its listener, and onConnectionSuccess recognises the finished task by its class, bumps
 * the shared progressed counter, moves the highlighted row and then launches at most one next step
 * or ends the run. Send steps (Create, Submit and SaveForms tasks) come first and load steps (Load
 * tasks) after, in the order onCreate adds the row titles, so progressed also serves as the row
 * index. Which steps exist depends on the CRMConfigsHelper module flags and on updateType, where 0
 * selects every enabled module and a negative code selects a single one; the run ends with a
 * timestamp through CRMUpdateDataCallback, or with the exception when any task fails.
 */
package com.sollatra.FFTriathlon.dialogs.crm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.adapters.crm.CRMLoadingAdapter;
import com.sollatra.FFTriathlon.controls.BaseTask;
import com.sollatra.FFTriathlon.controls.ExtendedApiListener;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.CompanyTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ContactTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ProjectTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.TaskTableAdapter;
import com.sollatra.FFTriathlon.controls.ws.crm.AuditSaveFormsTask;
import com.sollatra.FFTriathlon.controls.ws.crm.CertificateSaveFormsTask;
import com.sollatra.FFTriathlon.controls.ws.crm.CreateCompaniesTask;
import com.sollatra.FFTriathlon.controls.ws.crm.CreateContactsTask;
import com.sollatra.FFTriathlon.controls.ws.crm.CreateProjectsTask;
import com.sollatra.FFTriathlon.controls.ws.crm.CreateTasksTask;
import com.sollatra.FFTriathlon.controls.ws.crm.GetSpecificModuleTask;
import com.sollatra.FFTriathlon.controls.ws.crm.GetTranslationTask;
import com.sollatra.FFTriathlon.controls.ws.crm.InterventionSaveFormsTask;
import com.sollatra.FFTriathlon.controls.ws.crm.LoadAnnonceoDataTask;
import com.sollatra.FFTriathlon.controls.ws.crm.LoadAuditDataTask;
import com.sollatra.FFTriathlon.controls.ws.crm.LoadCABDataTask;
import com.sollatra.FFTriathlon.controls.ws.crm.LoadCRMFormDataTask;
import com.sollatra.FFTriathlon.controls.ws.crm.LoadCertificateDataTask;
import com.sollatra.FFTriathlon.controls.ws.crm.LoadCompanyDataTask;
import com.sollatra.FFTriathlon.controls.ws.crm.LoadContactDataTask;
import com.sollatra.FFTriathlon.controls.ws.crm.LoadDigitalDataTask;
import com.sollatra.FFTriathlon.controls.ws.crm.LoadFormationDataTask;
import com.sollatra.FFTriathlon.controls.ws.crm.LoadGameDataTask;
import com.sollatra.FFTriathlon.controls.ws.crm.LoadInterventionDataTask;
import com.sollatra.FFTriathlon.controls.ws.crm.LoadMediaDataTask;
import com.sollatra.FFTriathlon.controls.ws.crm.LoadOvourageDataTask;
import com.sollatra.FFTriathlon.controls.ws.crm.LoadProfileDataTask;
import com.sollatra.FFTriathlon.controls.ws.crm.LoadProjectDataTask;
import com.sollatra.FFTriathlon.controls.ws.crm.LoadSMSDataTask;
import com.sollatra.FFTriathlon.controls.ws.crm.LoadStoreDataTask;
import com.sollatra.FFTriathlon.controls.ws.crm.LoadTaskDataTask;
import com.sollatra.FFTriathlon.controls.ws.crm.SubmitAdsTask;
import com.sollatra.FFTriathlon.controls.ws.crm.SubmitCABsTask;
import com.sollatra.FFTriathlon.controls.ws.crm.SubmitCRMFormsTask;
import com.sollatra.FFTriathlon.controls.ws.crm.SubmitDigitalTask;
import com.sollatra.FFTriathlon.controls.ws.crm.SubmitFormationDataTask;
import com.sollatra.FFTriathlon.controls.ws.crm.SubmitGameTask;
import com.sollatra.FFTriathlon.controls.ws.crm.SubmitMediaTask;
import com.sollatra.FFTriathlon.controls.ws.crm.SubmitOvourageTask;
import com.sollatra.FFTriathlon.controls.ws.crm.SubmitProfileTask;
import com.sollatra.FFTriathlon.controls.ws.crm.SubmitSMSTask;
import com.sollatra.FFTriathlon.controls.ws.crm.SubmitStoreDataTask;
import com.sollatra.FFTriathlon.controls.ws.crm.VerifyTask;
import com.sollatra.FFTriathlon.utils.CRMConfigsHelper;
import com.sollatra.FFTriathlon.utils.ConfigsDataHelper;
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper;
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper;
import com.sollatra.FFTriathlon.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Hosts the whole sync run: it extends Dialog for the progress UI and passes itself to every task
 * it constructs as their ExtendedApiListener, so results, progress and errors for all steps arrive
 * at this one object. The run state (progressed, titles, updateType) is never reset anywhere in
 * the class, so an instance carries a single run.
 */
public class UpdateDataDialog extends Dialog implements ExtendedApiListener {

    Context mContext;
    /**
     * Optional. Every call into it below sits behind a null check, so passing null to a
     * constructor does not throw when the run ends or fails.
     */
    CRMUpdateDataCallback mCallback;
    /**
     * Built in onCreate from titles. updateMessage and onUpdate use it, so both depend on onCreate
     * having run, which show() ensures by calling super.show() before launching the first task.
     */
    CRMLoadingAdapter mAdapter;

    RecyclerView mList;
    /**
     * Spinner made visible while the verify step connects and hidden again by start(), once the
     * handshake is over and the step rows take over.
     */
    ProgressBar mProgressBar;
    /**
     * Kept as a field because updateMessage reads the visible row positions from it and scrolls
     * through it after every finished step.
     */
    LinearLayoutManager mLayoutManager;
    NestedScrollView mScrollView;

    /**
     * Read from SharedPreferenceHelper in onCreate and handed to most tasks; it stays null until
     * onCreate has run.
     */
    String mUserId;
    /**
     * Read in onCreate next to the user id; among all the steps it is passed to LoadTaskDataTask
     * alone, through getTasks.
     */
    String mClientId;
    /**
     * 0 runs every enabled module; a negative code restricts the run to one module, using the same
     * pairs of flag and code in onCreate and start(). The two-argument constructor leaves it at
     * its default of 0.
     */
    int updateType;
    String mStringSentOk;
    String mStringSending;

    /**
     * Field initializers run in source order, so this must stay above mExecutor. Moved below it,
     * the pool would be built while this is still 0, giving a maximum pool size of 0, which the
     * ThreadPoolExecutor constructor rejects with IllegalArgumentException.
     */
    int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();

    /**
     * The work queue is an unbounded LinkedBlockingQueue, so the pool never grows past its core
     * size. On a 4-core device there are 4 threads and extra work waits in the queue. The maximum
     * of 8 never comes into play. Core threads are allowed to time out after the 60 second
     * keep-alive. Every load and send step except the four Create tasks gets this same executor.
     */
    ThreadPoolExecutor mExecutor =  new ThreadPoolExecutor(NUMBER_OF_CORES, NUMBER_OF_CORES*2, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    {
        // Instance initializer: it runs after mExecutor's initializer and before either
        // constructor body, so the pool is configured before any task can be handed it.
        mExecutor.allowCoreThreadTimeOut(true);
    }

    /**
     * Number of finished data steps, bumped once at the top of each success branch except the
     * three handshake ones. Because the steps run in the order the titles were added, it is also
     * the index of the row whose step is now running, and after the last step it equals
     * titles.size().
     */
    int progressed = 0;

    /**
     * One label per step of the run, filled in onCreate; its order has to stay in step with the
     * order in which onConnectionSuccess chains the tasks, or the highlighted row drifts away from
     * the step actually running.
     */
    ArrayList<String> titles = new ArrayList<String>();

    /**
     * updateType selects the run: 0 means every enabled module, a negative code one module (for
     * example -3 the commercial group, -7 audits, -20 or -21 the store). Any other value matches
     * no condition in onCreate or start(), so the list stays empty and the run completes as soon
     * as the handshake is over.
     */
    public UpdateDataDialog(Context context, int updateType, CRMUpdateDataCallback callback) {
        super(context);

        mContext = context;
        mCallback = callback;
        this.updateType = updateType;
        // Back presses and outside taps cannot close the dialog, so it stays up until one of the
        // completion paths or the error path dismisses it.
        setCancelable(false);
    }

    /**
     * updateType keeps its field default of 0, so this form always runs the full sync of every
     * enabled module.
     */
    public UpdateDataDialog(Context context, CRMUpdateDataCallback callback) {
        super(context);

        mContext = context;
        mCallback = callback;
        setCancelable(false);
    }

    /**
     * Outcome hooks for whoever opened the dialog; exactly one of the two is reached at the end of
     * a run when a callback was given.
     */
    public interface CRMUpdateDataCallback {
        /**
         * syncTimeStamp is wall-clock milliseconds from new Date().getTime(), taken at the moment
         * the final step's success is handled, not when the run began.
         */
        void onCompleted(long syncTimeStamp);

        /**
         * Receives the exception a failing task passed to onConnectionError; by the time this is
         * called the dialog has already been dismissed and no further step will start.
         */
        void onError(Exception e);
    }

    /**
     * Runs during the first show(), before VerifyTask is launched. It styles the window, reads the
     * user and client ids, builds the row titles (all send rows first, then all load rows, each
     * half in a fixed module order), clears the user's schedule alarm, binds the list and loads an
     * optional logo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_crm_update_data);

        // The window is restyled: centred, stretched to the full screen width, and without the
        // dimming that a dialog normally puts over the activity behind it.
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // A bitwise clear of FLAG_DIM_BEHIND leaves every other window flag exactly as it was.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        getWindow().setAttributes(wlp);

        mList = (RecyclerView) findViewById(R.id.list);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

        // Read here rather than in the constructor; show() relies on this having happened before
        // it builds VerifyTask with mUserId.
        mUserId = SharedPreferenceHelper.getInstance(mContext).getCRMUserId();
        // The client id is needed only by the task-loading step, but it is read up front with the
        // user id.
        mClientId = SharedPreferenceHelper.getInstance(mContext).getCRMUserClientId();

        // The commercial group is switched on by either the commercial annuaire flag or the
        // client-project flag, with code -3, and contributes four rows at once: companies,
        // contacts, projects and tasks, in the order their Create tasks are chained.
        if((CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsCommercial() || CRMConfigsHelper.getInstance(mContext).isAnnuaireClientProject()) && (updateType == 0 || updateType == -3)) {
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_update_companies", "Update companies").getValue());
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_update_contacts", "Update contacts").getValue());
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_update_project", "Update projects").getValue());
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_update_tasks", "Update tasks").getValue());
        }

        // Each remaining module adds one Update row when its flag is on and updateType is 0 or
        // that module's own code (here -7 for audits). The order of these blocks is the order in
        // which the send chain visits the modules, which puts game (-14) before form (-13) rather
        // than in numeric order.
        if(CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsAudit() && (updateType == 0 || updateType == -7)) {
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_update_audits", "Update audits").getValue());
        }

        if(CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIntervention() && (updateType == 0 || updateType == -8)) {
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_update_intervention", "Update Intervention").getValue());
        }

        if(CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate() && (updateType == 0 || updateType == -9)) {
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_update_certificate", "Update Certificate").getValue());
        }

        if(CRMConfigsHelper.getInstance(mContext).isCRMOvourage() && (updateType == 0 || updateType == -10)) {
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_update_ouvrage", "Update Ouvrage").getValue());
        }

        if(CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo() && (updateType == 0 || updateType == -11)) {
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_update_annonce", "Update Annonceo").getValue());
        }

        if(CRMConfigsHelper.getInstance(mContext).isCRMSMS() && (updateType == 0 || updateType == -12)) {
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_update_smsmessage", "Update SMS").getValue());
        }

        if(CRMConfigsHelper.getInstance(mContext).isCRMGame() && (updateType == 0 || updateType == -14)) {
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_update_game", "Update Game").getValue());
        }

        if(CRMConfigsHelper.getInstance(mContext).isCRMForm() && (updateType == 0 || updateType == -13)) {
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_update_crmform", "Update Form").getValue());
        }

        if(CRMConfigsHelper.getInstance(mContext).isCRMProfile() && (updateType == 0 || updateType == -16)) {
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_update_crmdprofile", "Update Profile").getValue());
        }

        // CAB needs two flags at once, profile CAB and CRM CAB, here and at every other place the
        // CAB module is tested.
        if(CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB() && (updateType == 0 || updateType == -17)) {
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_update_cab", "Update CAB").getValue());
        }

        if(CRMConfigsHelper.getInstance(mContext).isCRMMedia() && (updateType == 0 || updateType == -18)) {
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_update_media", "Update Media").getValue());
        }

        if(CRMConfigsHelper.getInstance(mContext).isCRMIsFormation() && (updateType == 0 || updateType == -19)) {
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_update_formation", "Update Formation").getValue());
        }

        // The store row answers to either of two flags and to two codes, -20 and -21; both codes
        // lead to the same send and load steps.
        if((CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) && (updateType == 0 || updateType == -20 || updateType == -21)) {
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_update_store", "Update Store").getValue());
        }

        // The load half repeats the send half's conditions, so every module with an Update row
        // also gets a Get row, and the first load row sits at the index equal to the number of
        // Update rows. Example: a full run with only the commercial group and SMS enabled yields
        // five Update rows (indices 0 to 4) and five Get rows (indices 5 to 9).
        if((CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsCommercial() || CRMConfigsHelper.getInstance(mContext).isAnnuaireClientProject()) && (updateType == 0 || updateType == -3)) {
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_get_companies", "Get companies").getValue());
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_get_contacts", "Get contacts").getValue());
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_get_projects", "Get projects").getValue());
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_get_tasks", "Get tasks").getValue());
        }

        if(CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsAudit() && (updateType == 0 || updateType == -7)) {
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_get_audits", "Get audits").getValue());
        }

        if(CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIntervention() && (updateType == 0 || updateType == -8)) {
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_get_intervention", "Get Intervention").getValue());
        }

        if(CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate() && (updateType == 0 || updateType == -9)) {
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_get_certificate", "Get Certificate").getValue());
        }

        if(CRMConfigsHelper.getInstance(mContext).isCRMOvourage() && (updateType == 0 || updateType == -10)) {
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_get_ouvrage", "Get Ouvrage").getValue());
        }

        if(CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo() && (updateType == 0 || updateType == -11)) {
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_get_annonce", "Get Annonce").getValue());
        }

        if(CRMConfigsHelper.getInstance(mContext).isCRMSMS() && (updateType == 0 || updateType == -12)) {
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_get_smsmessage", "Get SMS").getValue());
        }

        if(CRMConfigsHelper.getInstance(mContext).isCRMGame() && (updateType == 0 || updateType == -14)) {
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_get_game", "Get Game").getValue());
        }

        if(CRMConfigsHelper.getInstance(mContext).isCRMForm() && (updateType == 0 || updateType == -13)) {
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_get_crmform", "Get Form").getValue());
        }

        // Digital group, code -15, gets a Get row but no Update row, because neither start() nor
        // any send branch launches a send step for it; it appears only in the load chain.
        if(CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup() && (updateType == 0 || updateType == -15)) {
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_get_crmdigitalgroup", "Get Digital Group").getValue());
        }

        if(CRMConfigsHelper.getInstance(mContext).isCRMProfile() && (updateType == 0 || updateType == -16)) {
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_get_crmdprofile", "Get Profile").getValue());
        }

        if(CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB() && (updateType == 0 || updateType == -17)) {
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_get_cab", "Get CAB").getValue());
        }

        if(CRMConfigsHelper.getInstance(mContext).isCRMMedia() && (updateType == 0 || updateType == -18)) {
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_get_media", "Get Media").getValue());
        }

        if(CRMConfigsHelper.getInstance(mContext).isCRMIsFormation() && (updateType == 0 || updateType == -19)) {
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_get_formation", "Get Formation").getValue());
        }

        if((CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) && (updateType == 0 || updateType == -20 || updateType == -21)) {
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_get_catalogue", "Get Catalogue").getValue());
        }

        mStringSentOk = "<font color='#04ad08'>" + TranslationsDataHelper.getInstance(mContext).getTranslation("ok", "Ok").getValue() + "</font>";
        mStringSending = "<font color='#f94e03'>" + TranslationsDataHelper.getInstance(mContext).getTranslation("crm_in_progress", "in progress").getValue() + "</font>";

        // The schedule alarm for this user is cleared before any data moves; the LoadTaskDataTask
        // success branch registers it again.
        Utils.clearScheduleAlarm(mContext, SharedPreferenceHelper.getInstance(mContext).getCRMUserId());

        // The adapter receives the titles list filled above; no title is added after this point.
        mAdapter = new CRMLoadingAdapter(titles);
        mLayoutManager = new LinearLayoutManager(mContext);
        mList.setLayoutManager(mLayoutManager);
        // Auto-measure lets the RecyclerView size itself from its rows inside the dialog instead
        // of needing a fixed height.
        mLayoutManager.setAutoMeasureEnabled(true);
        mList.setAdapter(mAdapter);

        // Optional logo taken from the ArticleLogo config and used as an image URL.
        // TextUtils.isEmpty is true for both null and a zero-length string, so a missing config
        // hides the image view instead of passing nothing to ImageLoader.
        String url = ConfigsDataHelper.getInstance(mContext).getConfig("ArticleLogo");
        if(!TextUtils.isEmpty(url)) {
            ImageLoader.
                    getInstance().
                    displayImage(url, ((ImageView) findViewById(R.id.image)));
        } else {
            // GONE rather than INVISIBLE, so the hidden logo takes no space in the dialog layout.
            findViewById(R.id.image).setVisibility(View.GONE);
        }
    }

    /**
     * Marks row progressed as the loading row and scrolls the list. offSet is the number of fully
     * visible rows, capped at 5; while progressed is below it the list scrolls to progressed
     * itself, afterwards to progressed minus offSet. Example: rows 0 to 3 fully visible gives
     * offSet 4, so progressed 2 scrolls to row 2 and progressed 7 scrolls to row 3.
     */
    public void updateMessage() {
        int firstItem = mLayoutManager.findFirstVisibleItemPosition();
        // Only fully visible rows count for the last position, so a row cut off at the bottom edge
        // does not enlarge the visible count.
        int lastItem = mLayoutManager.findLastCompletelyVisibleItemPosition();
        // With no rows laid out both positions are RecyclerView.NO_POSITION (-1), which still
        // yields a count of 1 here and keeps offSet above 0.
        int visibleItem = (lastItem - firstItem) + 1;
        int offSet = Math.min(visibleItem, 5);
        // The ternary keeps the target at or above 0: subtracting offSet only happens once
        // progressed has reached it.
        int scroll = progressed < offSet ? progressed : progressed - offSet;
        // Offset 0 places row scroll flush with the top edge of the list.
        mLayoutManager.scrollToPositionWithOffset(scroll, 0);
        // progressed, not progressed minus one, is handed over: after k finished steps it names
        // the row of step k+1, which is the step running next.
        mAdapter.setLoadingPosition(progressed);
    }

    /**
     * Only the verify step's connection start is acted on: it shows the spinner until start()
     * hides it. Open events from every other task are ignored.
     */
    @Override
    public void onConnectionOpen(BaseTask task) {
        if(task instanceof VerifyTask) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Central step router for the run. The first three branches form the handshake (verify, then
     * module fetch, then translation fetch, then start()). Every other branch bumps progressed,
     * refreshes the highlight and picks the next step from the module flags and updateType, or
     * finishes with onCompleted and dismiss.
     */
    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {
        // The row titles were translated in onCreate before GetTranslationTask ran, so they use
        // whatever translations were stored before this run; the handshake steps do not touch
        // progressed.
        if(task instanceof VerifyTask) {
            new GetSpecificModuleTask(mContext, this).execute();
        } else if(task instanceof GetSpecificModuleTask) {
            new GetTranslationTask(mContext, this).execute();
        } else if(task instanceof GetTranslationTask) {
            start();
        } else if(task instanceof CreateCompaniesTask) {
            // First commercial send step finished. The group runs companies, contacts, projects
            // and tasks in a fixed line, each launched from the previous one's success, matching
            // the first four titles. Example: progressed goes from 0 to 1 here, and updateMessage
            // then hands row 1 (Update contacts) to the adapter as the loading row.
            progressed++;

            submitContacts();

            updateMessage();
        } else if(task instanceof CreateContactsTask) {
            // Contacts sent, progressed is now 2; projects go next, and their pending list is read
            // only now.
            progressed++;

            submitProjects();

            updateMessage();
        } else if(task instanceof CreateProjectsTask) {
            // Projects sent, progressed is now 3; tasks close the commercial send group.
            progressed++;

            submitTasks();

            updateMessage();
        } else if(task instanceof CreateTasksTask) {
            // Last commercial send step. In a full run the next step is the first enabled send
            // module in title order: audit, intervention, certificate, ovourage, annonceo, SMS,
            // game, form, profile, CAB, media, formation, then store. With none of them enabled,
            // the send half is over and loading starts with companies, the group that just ran.
            progressed++;

            // start() launches the commercial send group only for updateType 0 or -3, so any other
            // value reaching this branch is -3, and that run moves straight to loading its own
            // companies.
            if(updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsAudit()) {
                    submitAudit();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIntervention()) {
                    submitIntervention();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate()) {
                    submitCertificate();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage()) {
                    submitOvourage();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo()) {
                    submitAds();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS()) {
                    submitSMS();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMGame()) {
                    submitGame();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMForm()) {
                    submitForm();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile()) {
                    submitProfile();
                } else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB()) {
                    submitCAB();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia()) {
                    submitMedia();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsFormation()) {
                    submitFormation();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) {
                    submitStore();
                } else {
                    getCompanies();
                }
            } else {
                getCompanies();
            }

            updateMessage();
        } else if(task instanceof AuditSaveFormsTask) {
            // Audit send finished. A full run continues with the next enabled send module after
            // audit; when none is left, loading begins at companies if the commercial group is on
            // and at audits otherwise.
            progressed++;

            if(updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIntervention()) {
                    submitIntervention();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate()) {
                    submitCertificate();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage()) {
                    submitOvourage();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo()) {
                    submitAds();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS()) {
                    submitSMS();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMGame()) {
                    submitGame();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMForm()) {
                    submitForm();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile()) {
                    submitProfile();
                } else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB()) {
                    submitCAB();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia()) {
                    submitMedia();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsFormation()) {
                    submitFormation();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) {
                    submitStore();
                } else {
                    if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsCommercial() || CRMConfigsHelper.getInstance(mContext).isAnnuaireClientProject()) {
                        getCompanies();
                    } else {
                        getAudit();
                    }
                }
            } else {
                // A run started with -7 loads audits immediately after sending them, making two
                // steps and two rows in total.
                getAudit();
            }

            updateMessage();
        } else if(task instanceof LoadCompanyDataTask) {
            // Companies loaded; contacts, projects and tasks follow in the same fixed line as on
            // the send side.
            progressed++;

            getContacts();

            updateMessage();
        } else if(task instanceof LoadContactDataTask) {
            // Contacts loaded; projects follow.
            progressed++;

            getProjects();

            updateMessage();
        } else if(task instanceof LoadProjectDataTask) {
            // Projects loaded; tasks close the commercial load group.
            progressed++;

            getTasks();

            updateMessage();
        } else if(task instanceof LoadTaskDataTask) {
            // End of the commercial load group. A full run moves to the first enabled load module
            // after it, a list that includes digital group even though that module has no send
            // step. When nothing else is enabled, or the run was started with -3, the sync is
            // done: the callback gets the current time and the dialog closes.
            progressed++;

            if(updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsAudit()) {
                    getAudit();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIntervention()) {
                    getIntervention();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate()) {
                    getCertificate();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage()) {
                    getOvourage();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo()) {
                    getAds();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS()) {
                    getSMS();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMGame()) {
                    getGame();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMForm()) {
                    getForm();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup()) {
                    getDigitalGroup();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile()) {
                    getProfile();
                } else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB()) {
                    getCAB();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia()) {
                    getMedia();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsFormation()) {
                    getFormation();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) {
                    getStore();
                } else {
                    if(mCallback != null) {
                        mCallback.onCompleted(new Date().getTime());
                    }

                    dismiss();
                }
            } else {
                if(mCallback != null) {
                    mCallback.onCompleted(new Date().getTime());
                }

                dismiss();
            }

            // Registers again for this user the schedule alarm that onCreate cleared. It sits
            // after both branches, so it runs whether the run continues with another load step or
            // has just ended.
            Utils.addScheduleAlarm(mContext, SharedPreferenceHelper.getInstance(mContext).getCRMUserId());
            updateMessage();
        } else if(task instanceof LoadAuditDataTask) {
            // Audits loaded. A full run continues with the next enabled load module after audit,
            // or finishes when none is left; a -7 run finishes here.
            progressed++;

            if(updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIntervention()) {
                    getIntervention();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate()) {
                    getCertificate();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage()) {
                    getOvourage();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo()) {
                    getAds();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS()) {
                    getSMS();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMGame()) {
                    getGame();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMForm()) {
                    getForm();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup()) {
                    getDigitalGroup();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile()) {
                    getProfile();
                } else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB()) {
                    getCAB();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia()) {
                    getMedia();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsFormation()) {
                    getFormation();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) {
                    getStore();
                } else {
                    if(mCallback != null) {
                        mCallback.onCompleted(new Date().getTime());
                    }

                    dismiss();
                }
            } else {
                // A single-module run ends once that module's load step is done: completion is
                // reported, then the dialog is closed.
                if(mCallback != null) {
                    mCallback.onCompleted(new Date().getTime());
                }

                dismiss();
            }

            updateMessage();
        } else if(task instanceof LoadInterventionDataTask) {
            // Interventions loaded. Unlike the commercial branches, the highlight is refreshed
            // before the next step is launched. Next is the first enabled load module after
            // intervention, or completion when none is left.
            progressed++;

            updateMessage();

            if(updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate()) {
                    getCertificate();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage()) {
                    getOvourage();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo()) {
                    getAds();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS()) {
                    getSMS();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMGame()) {
                    getGame();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMForm()) {
                    getForm();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup()) {
                    getDigitalGroup();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile()) {
                    getProfile();
                } else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB()) {
                    getCAB();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia()) {
                    getMedia();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsFormation()) {
                    getFormation();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) {
                    getStore();
                } else {
                    if(mCallback != null) {
                        mCallback.onCompleted(new Date().getTime());
                    }

                    dismiss();
                }
            } else {
                // For a -8 run, loading interventions is the final step.
                if(mCallback != null) {
                    mCallback.onCompleted(new Date().getTime());
                }

                dismiss();
            }
        } else if(task instanceof InterventionSaveFormsTask) {
            // Intervention send finished. A full run tries the send modules after intervention
            // first. If none remain, loading begins with the commercial group when it is on,
            // otherwise with the first enabled load module from audit onward, and the run
            // completes if nothing at all can be loaded.
            progressed++;

            updateMessage();

            if(updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate()) {
                    submitCertificate();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage()) {
                    submitOvourage();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo()) {
                    submitAds();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS()) {
                    submitSMS();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMGame()) {
                    submitGame();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMForm()) {
                    submitForm();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile()) {
                    submitProfile();
                } else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB()) {
                    submitCAB();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia()) {
                    submitMedia();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsFormation()) {
                    submitFormation();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) {
                    submitStore();
                } else {
                    if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsCommercial() || CRMConfigsHelper.getInstance(mContext).isAnnuaireClientProject()) {
                        getCompanies();
                    } else {
                        if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsAudit()) {
                            getAudit();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIntervention()) {
                            getIntervention();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate()) {
                            getCertificate();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage()) {
                            getOvourage();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo()) {
                            getAds();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS()) {
                            getSMS();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMGame()) {
                            getGame();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMForm()) {
                            getForm();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup()) {
                            getDigitalGroup();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile()) {
                            getProfile();
                        } else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB()) {
                            getCAB();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia()) {
                            getMedia();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsFormation()) {
                            getFormation();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) {
                            getStore();
                        } else {
                            if(mCallback != null) {
                                mCallback.onCompleted(new Date().getTime());
                            }

                            dismiss();
                        }
                    }
                }
            } else {
                // A -8 run goes from sending interventions straight to loading them.
                getIntervention();
            }
        } else if(task instanceof LoadCertificateDataTask) {
            // Certificates loaded; next comes the first enabled load module from ovourage onward,
            // otherwise the run finishes. A -9 run ends here.
            progressed++;

            updateMessage();

            if(updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage()) {
                    getOvourage();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo()) {
                    getAds();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS()) {
                    getSMS();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMGame()) {
                    getGame();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMForm()) {
                    getForm();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup()) {
                    getDigitalGroup();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile()) {
                    getProfile();
                } else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB()) {
                    getCAB();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia()) {
                    getMedia();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsFormation()) {
                    getFormation();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) {
                    getStore();
                } else {
                    if(mCallback != null) {
                        mCallback.onCompleted(new Date().getTime());
                    }

                    dismiss();
                }
            } else {
                if(mCallback != null) {
                    mCallback.onCompleted(new Date().getTime());
                }

                dismiss();
            }
        } else if(task instanceof LoadOvourageDataTask) {
            // Ovourage loaded. On the full-run completion path dismiss is guarded by isShowing,
            // while a -10 run dismisses without the check; both reach the overridden dismiss,
            // which drops any exception.
            progressed++;

            updateMessage();

            if(updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo()) {
                    getAds();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS()) {
                    getSMS();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMGame()) {
                    getGame();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMForm()) {
                    getForm();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup()) {
                    getDigitalGroup();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile()) {
                    getProfile();
                } else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB()) {
                    getCAB();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia()) {
                    getMedia();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsFormation()) {
                    getFormation();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) {
                    getStore();
                } else {
                    if(mCallback != null) {
                        mCallback.onCompleted(new Date().getTime());
                    }

                    if(this.isShowing()) {
                        dismiss();
                    }
                }
            } else {
                if(mCallback != null) {
                    mCallback.onCompleted(new Date().getTime());
                }

                dismiss();
            }
        } else if(task instanceof LoadAnnonceoDataTask) {
            // Annonceo loaded; the next candidates are SMS onward in load order, else the run
            // finishes. A -11 run ends here.
            progressed++;

            updateMessage();

            if(updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMSMS()) {
                    getSMS();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMGame()) {
                    getGame();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMForm()) {
                    getForm();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup()) {
                    getDigitalGroup();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile()) {
                    getProfile();
                } else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB()) {
                    getCAB();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia()) {
                    getMedia();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsFormation()) {
                    getFormation();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) {
                    getStore();
                } else {
                    if(mCallback != null) {
                        mCallback.onCompleted(new Date().getTime());
                    }

                    if(this.isShowing()) {
                        dismiss();
                    }
                }
            } else {
                if(mCallback != null) {
                    mCallback.onCompleted(new Date().getTime());
                }

                dismiss();
            }
        } else if(task instanceof LoadSMSDataTask) {
            // SMS loaded; game, form, digital group and the later modules are tried in that order,
            // otherwise the run finishes. A -12 run ends here.
            progressed++;

            updateMessage();

            if(updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMGame()) {
                    getGame();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMForm()) {
                    getForm();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup()) {
                    getDigitalGroup();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile()) {
                    getProfile();
                } else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB()) {
                    getCAB();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia()) {
                    getMedia();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsFormation()) {
                    getFormation();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) {
                    getStore();
                } else {
                    if(mCallback != null) {
                        mCallback.onCompleted(new Date().getTime());
                    }

                    if(this.isShowing()) {
                        dismiss();
                    }
                }
            } else {
                if(mCallback != null) {
                    mCallback.onCompleted(new Date().getTime());
                }

                dismiss();
            }
        } else if(task instanceof LoadGameDataTask) {
            // Game loaded; form is the next candidate, the same order as on the send side. A -14
            // run ends here.
            progressed++;

            updateMessage();

            if(updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMForm()) {
                    getForm();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup()) {
                    getDigitalGroup();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile()) {
                    getProfile();
                } else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB()) {
                    getCAB();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia()) {
                    getMedia();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsFormation()) {
                    getFormation();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) {
                    getStore();
                } else {
                    if(mCallback != null) {
                        mCallback.onCompleted(new Date().getTime());
                    }

                    if(this.isShowing()) {
                        dismiss();
                    }
                }
            } else {
                if(mCallback != null) {
                    mCallback.onCompleted(new Date().getTime());
                }

                dismiss();
            }
        } else if(task instanceof LoadCRMFormDataTask) {
            // Form loaded; digital group is the next candidate, the one module whose row exists
            // only in the load half of the list. A -13 run ends here.
            progressed++;

            updateMessage();

            if(updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup()) {
                    getDigitalGroup();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile()) {
                    getProfile();
                } else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB()) {
                    getCAB();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia()) {
                    getMedia();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsFormation()) {
                    getFormation();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) {
                    getStore();
                } else {
                    if(mCallback != null) {
                        mCallback.onCompleted(new Date().getTime());
                    }

                    if(this.isShowing()) {
                        dismiss();
                    }
                }
            } else {
                if(mCallback != null) {
                    mCallback.onCompleted(new Date().getTime());
                }

                dismiss();
            }
        } else if(task instanceof LoadDigitalDataTask) {
            // Digital group loaded. For a -15 run this is the single step, because start() goes
            // straight to getDigitalGroup for that code, and the run ends here.
            progressed++;

            updateMessage();

            if(updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMProfile()) {
                    getProfile();
                } else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB()) {
                    getCAB();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia()) {
                    getMedia();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsFormation()) {
                    getFormation();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) {
                    getStore();
                } else {
                    if(mCallback != null) {
                        mCallback.onCompleted(new Date().getTime());
                    }

                    if(this.isShowing()) {
                        dismiss();
                    }
                }
            } else {
                if(mCallback != null) {
                    mCallback.onCompleted(new Date().getTime());
                }

                if(this.isShowing()) {
                    dismiss();
                }
            }
        } else if(task instanceof LoadProfileDataTask) {
            // Profile loaded; CAB, media, formation and store remain as candidates. In this
            // branch's completion paths the dialog is dismissed before onCompleted, and both calls
            // sit inside the callback null check. A -16 run ends here.
            progressed++;

            updateMessage();

            if(updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB()) {
                    getCAB();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia()) {
                    getMedia();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsFormation()) {
                    getFormation();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) {
                    getStore();
                } else {
                    if (mCallback != null) {
                        if(this.isShowing()) {
                            dismiss();
                        }

                        mCallback.onCompleted(new Date().getTime());
                    }
                }
            } else {
                if (mCallback != null) {
                    if(this.isShowing()) {
                        dismiss();
                    }

                    mCallback.onCompleted(new Date().getTime());
                }
            }
        } else if(task instanceof LoadCABDataTask) {
            // CAB loaded; media, formation or store come next, else the run finishes. A -17 run
            // ends here.
            progressed++;

            updateMessage();

            if(updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMMedia()) {
                    getMedia();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsFormation()) {
                    getFormation();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) {
                    getStore();
                } else {
                    if (mCallback != null) {
                        if(this.isShowing()) {
                            dismiss();
                        }

                        mCallback.onCompleted(new Date().getTime());
                    }
                }
            } else {
                if (mCallback != null) {
                    if(this.isShowing()) {
                        dismiss();
                    }

                    mCallback.onCompleted(new Date().getTime());
                }
            }
        } else if(task instanceof LoadMediaDataTask) {
            // Media loaded; formation or store come next, else the run finishes. A -18 run ends
            // here.
            progressed++;

            updateMessage();

            if(updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMIsFormation()) {
                    getFormation();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) {
                    getStore();
                } else {
                    if (mCallback != null) {
                        if(this.isShowing()) {
                            dismiss();
                        }

                        mCallback.onCompleted(new Date().getTime());
                    }
                }
            } else {
                if (mCallback != null) {
                    if(this.isShowing()) {
                        dismiss();
                    }

                    mCallback.onCompleted(new Date().getTime());
                }
            }
        } else if(task instanceof LoadFormationDataTask) {
            // Formation loaded; the store catalogue is the one remaining candidate. A -19 run ends
            // here.
            progressed++;

            updateMessage();

            if(updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) {
                    getStore();
                } else {
                    if(this.isShowing()) {
                        dismiss();
                    }

                    if (mCallback != null) {
                        mCallback.onCompleted(new Date().getTime());
                    }
                }
            } else {
                if (mCallback != null) {
                    if(this.isShowing()) {
                        dismiss();
                    }

                    mCallback.onCompleted(new Date().getTime());
                }
            }
        } else if(task instanceof LoadStoreDataTask) {
            // Store catalogue loaded. It holds the last position in load order, so no module flags
            // are tested: the run ends the same way for 0, -20 and -21.
            progressed++;

            updateMessage();

            if(updateType == 0) {
                if(this.isShowing()) {
                    dismiss();
                }

                if (mCallback != null) {
                    mCallback.onCompleted(new Date().getTime());
                }
            } else {
                if (mCallback != null) {
                    if(this.isShowing()) {
                        dismiss();
                    }

                    mCallback.onCompleted(new Date().getTime());
                }
            }
        } else if(task instanceof CertificateSaveFormsTask) {
            // Certificate send finished; a full run moves to the first enabled send module from
            // ovourage onward, otherwise the load half begins.
            progressed++;

            updateMessage();

            if(updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage()) {
                    submitOvourage();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo()) {
                    submitAds();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS()) {
                    submitSMS();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMGame()) {
                    submitGame();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMForm()) {
                    submitForm();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile()) {
                    submitProfile();
                } else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB()) {
                    submitCAB();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia()) {
                    submitMedia();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsFormation()) {
                    submitFormation();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) {
                    submitStore();
                } else {
                    // No send module is left, so the load half starts: with the commercial group
                    // when it is on, otherwise with the first enabled load module in title order,
                    // and with none enabled the run completes here.
                    if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsCommercial() || CRMConfigsHelper.getInstance(mContext).isAnnuaireClientProject()) {
                        getCompanies();
                    } else {
                        if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsAudit()) {
                            getAudit();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIntervention()) {
                            getIntervention();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate()) {
                            getCertificate();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage()) {
                            getOvourage();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo()) {
                            getAds();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS()) {
                            getSMS();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMGame()) {
                            getGame();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMForm()) {
                            getForm();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup()) {
                            getDigitalGroup();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile()) {
                            getProfile();
                        } else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB()) {
                            getCAB();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia()) {
                            getMedia();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsFormation()) {
                            getFormation();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) {
                            getStore();
                        } else {
                            if(mCallback != null) {
                                mCallback.onCompleted(new Date().getTime());
                            }

                            dismiss();
                        }
                    }
                }
            } else {
                // A -9 run loads certificates right after sending them.
                getCertificate();
            }
        } else if(task instanceof SubmitOvourageTask) {
            // Ovourage send finished; annonceo through store are the remaining send candidates in
            // a full run, after which loading starts.
            progressed++;

            updateMessage();

            if(updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo()) {
                    submitAds();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS()) {
                    submitSMS();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMGame()) {
                    submitGame();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMForm()) {
                    submitForm();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile()) {
                    submitProfile();
                } else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB()) {
                    submitCAB();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia()) {
                    submitMedia();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsFormation()) {
                    submitFormation();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) {
                    submitStore();
                } else {
                    if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsCommercial() || CRMConfigsHelper.getInstance(mContext).isAnnuaireClientProject()) {
                        getCompanies();
                    } else {
                        if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsAudit()) {
                            getAudit();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIntervention()) {
                            getIntervention();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate()) {
                            getCertificate();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage()) {
                            getOvourage();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo()) {
                            getAds();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS()) {
                            getSMS();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMGame()) {
                            getGame();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMForm()) {
                            getForm();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup()) {
                            getDigitalGroup();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile()) {
                            getProfile();
                        } else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB()) {
                            getCAB();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia()) {
                            getMedia();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsFormation()) {
                            submitFormation();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) {
                            getStore();
                        } else {
                            if(mCallback != null) {
                                mCallback.onCompleted(new Date().getTime());
                            }

                            dismiss();
                        }
                    }
                }
            } else {
                // A -10 run loads ovourage data right after sending it.
                getOvourage();
            }
        } else if(task instanceof SubmitAdsTask) {
            // Annonceo send finished; SMS onward remain as send candidates. A -11 run loads
            // annonceo data next.
            progressed++;

            updateMessage();

            if(updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMSMS()) {
                    submitSMS();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMGame()) {
                    submitGame();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMForm()) {
                    submitForm();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile()) {
                    submitProfile();
                } else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB()) {
                    submitCAB();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia()) {
                    submitMedia();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsFormation()) {
                    submitFormation();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) {
                    submitStore();
                } else {
                    if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsCommercial() || CRMConfigsHelper.getInstance(mContext).isAnnuaireClientProject()) {
                        getCompanies();
                    } else {
                        if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsAudit()) {
                            getAudit();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIntervention()) {
                            getIntervention();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate()) {
                            getCertificate();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage()) {
                            getOvourage();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo()) {
                            getAds();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS()) {
                            getSMS();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMGame()) {
                            getGame();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMForm()) {
                            getForm();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup()) {
                            getDigitalGroup();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile()) {
                            getProfile();
                        } else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB()) {
                            getCAB();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia()) {
                            getMedia();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsFormation()) {
                            getFormation();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) {
                            getStore();
                        } else {
                            if(mCallback != null) {
                                mCallback.onCompleted(new Date().getTime());
                            }

                            dismiss();
                        }
                    }
                }
            } else {
                getAds();
            }
        } else if(task instanceof SubmitSMSTask) {
            // SMS send finished. Worked case: a full run with only the commercial group and SMS
            // enabled has the ten rows described in onCreate. progressed becomes 5 here; every
            // later send flag is off and the commercial flag is on, so getCompanies runs, and the
            // four commercial loads plus LoadSMSDataTask take progressed to 10, the row count,
            // before completion.
            progressed++;

            updateMessage();

            if(updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMGame()) {
                    submitGame();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMForm()) {
                    submitForm();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile()) {
                    submitProfile();
                } else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB()) {
                    submitCAB();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia()) {
                    submitMedia();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsFormation()) {
                    submitFormation();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) {
                    submitStore();
                } else {
                    if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsCommercial() || CRMConfigsHelper.getInstance(mContext).isAnnuaireClientProject()) {
                        getCompanies();
                    } else {
                        if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsAudit()) {
                            getAudit();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIntervention()) {
                            getIntervention();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate()) {
                            getCertificate();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage()) {
                            getOvourage();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo()) {
                            getAds();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS()) {
                            getSMS();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMForm()) {
                            getForm();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup()) {
                            getDigitalGroup();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile()) {
                            getProfile();
                        } else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB()) {
                            getCAB();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia()) {
                            getMedia();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsFormation()) {
                            getFormation();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) {
                            getStore();
                        } else {
                            if(mCallback != null) {
                                mCallback.onCompleted(new Date().getTime());
                            }

                            dismiss();
                        }
                    }
                }
            } else {
                // A -12 run loads SMS data right after sending it.
                getSMS();
            }
        } else if(task instanceof SubmitGameTask) {
            // Game send finished; form is next in send order, as game precedes form in the titles
            // too. A -14 run loads games next.
            progressed++;

            updateMessage();

            if(updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMForm()) {
                    submitForm();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile()) {
                    submitProfile();
                } else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB()) {
                    submitCAB();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia()) {
                    submitMedia();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsFormation()) {
                    submitFormation();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) {
                    submitStore();
                } else {
                    if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsCommercial() || CRMConfigsHelper.getInstance(mContext).isAnnuaireClientProject()) {
                        getCompanies();
                    } else {
                        if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsAudit()) {
                            getAudit();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIntervention()) {
                            getIntervention();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate()) {
                            getCertificate();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage()) {
                            getOvourage();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo()) {
                            getAds();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS()) {
                            getSMS();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMGame()) {
                            getGame();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMForm()) {
                            getForm();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup()) {
                            getDigitalGroup();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile()) {
                            getProfile();
                        } else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB()) {
                            getCAB();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia()) {
                            getMedia();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsFormation()) {
                            getFormation();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) {
                            getStore();
                        } else {
                            if(mCallback != null) {
                                mCallback.onCompleted(new Date().getTime());
                            }

                            dismiss();
                        }
                    }
                }
            } else {
                getGame();
            }
        } else if(task instanceof SubmitCRMFormsTask) {
            // Form send finished; profile, CAB, media, formation and store remain. A -13 run loads
            // forms next.
            progressed++;

            updateMessage();

            if(updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMProfile()) {
                    submitProfile();
                } else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB()) {
                    submitCAB();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia()) {
                    submitMedia();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsFormation()) {
                    submitFormation();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) {
                    submitStore();
                } else {
                    if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsCommercial() || CRMConfigsHelper.getInstance(mContext).isAnnuaireClientProject()) {
                        getCompanies();
                    } else {
                        if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsAudit()) {
                            getAudit();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIntervention()) {
                            getIntervention();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate()) {
                            getCertificate();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage()) {
                            getOvourage();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo()) {
                            getAds();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS()) {
                            getSMS();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMGame()) {
                            getGame();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMForm()) {
                            getForm();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup()) {
                            getDigitalGroup();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile()) {
                            getProfile();
                        } else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB()) {
                            getCAB();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia()) {
                            getMedia();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsFormation()) {
                            getFormation();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) {
                            getStore();
                        } else {
                            if(mCallback != null) {
                                mCallback.onCompleted(new Date().getTime());
                            }

                            dismiss();
                        }
                    }
                }
            } else {
                getForm();
            }
        } else if(task instanceof SubmitProfileTask) {
            // Profile send finished; CAB again needs both of its flags, as in onCreate. A -16 run
            // loads profiles next.
            progressed++;

            updateMessage();

            if(updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB()) {
                    submitCAB();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia()) {
                    submitMedia();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsFormation()) {
                    submitFormation();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) {
                    submitStore();
                } else {
                    if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsCommercial() || CRMConfigsHelper.getInstance(mContext).isAnnuaireClientProject()) {
                        getCompanies();
                    } else {
                        if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsAudit()) {
                            getAudit();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIntervention()) {
                            getIntervention();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate()) {
                            getCertificate();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage()) {
                            getOvourage();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo()) {
                            getAds();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS()) {
                            getSMS();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMGame()) {
                            getGame();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMForm()) {
                            getForm();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup()) {
                            getDigitalGroup();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile()) {
                            getProfile();
                        } else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB()) {
                            getCAB();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia()) {
                            getMedia();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsFormation()) {
                            getFormation();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) {
                            getStore();
                        } else {
                            if(mCallback != null) {
                                mCallback.onCompleted(new Date().getTime());
                            }

                            dismiss();
                        }
                    }
                }
            } else {
                getProfile();
            }
        } else if(task instanceof SubmitCABsTask) {
            // CAB send finished; media, formation or store follow. A -17 run loads CAB data next.
            progressed++;

            updateMessage();

            if(updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMMedia()) {
                    submitMedia();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsFormation()) {
                    submitFormation();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) {
                    submitStore();
                } else {
                    if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsCommercial() || CRMConfigsHelper.getInstance(mContext).isAnnuaireClientProject()) {
                        getCompanies();
                    } else {
                        if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsAudit()) {
                            getAudit();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIntervention()) {
                            getIntervention();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate()) {
                            getCertificate();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage()) {
                            getOvourage();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo()) {
                            getAds();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS()) {
                            getSMS();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMGame()) {
                            getGame();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMForm()) {
                            getForm();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup()) {
                            getDigitalGroup();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile()) {
                            getProfile();
                        } else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB()) {
                            getCAB();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia()) {
                            getMedia();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsFormation()) {
                            getFormation();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) {
                            getStore();
                        } else {
                            if(mCallback != null) {
                                mCallback.onCompleted(new Date().getTime());
                            }

                            dismiss();
                        }
                    }
                }
            } else {
                getCAB();
            }
        } else if(task instanceof SubmitMediaTask) {
            // Media send finished; formation or store follow. A -18 run loads media next.
            progressed++;

            updateMessage();

            if(updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMIsFormation()) {
                    submitFormation();
                } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) {
                    submitStore();
                } else {
                    if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsCommercial() || CRMConfigsHelper.getInstance(mContext).isAnnuaireClientProject()) {
                        getCompanies();
                    } else {
                        if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsAudit()) {
                            getAudit();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIntervention()) {
                            getIntervention();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate()) {
                            getCertificate();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage()) {
                            getOvourage();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo()) {
                            getAds();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS()) {
                            getSMS();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMGame()) {
                            getGame();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMForm()) {
                            getForm();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup()) {
                            getDigitalGroup();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile()) {
                            getProfile();
                        } else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB()) {
                            getCAB();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia()) {
                            getMedia();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsFormation()) {
                            getFormation();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) {
                            getStore();
                        } else {
                            if(mCallback != null) {
                                mCallback.onCompleted(new Date().getTime());
                            }

                            dismiss();
                        }
                    }
                }
            } else {
                getMedia();
            }
        } else if(task instanceof SubmitFormationDataTask) {
            // Formation send finished; store is the last send candidate before loading starts. A
            // -19 run loads formation data next.
            progressed++;

            updateMessage();

            if(updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) {
                    submitStore();
                } else {
                    if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsCommercial() || CRMConfigsHelper.getInstance(mContext).isAnnuaireClientProject()) {
                        getCompanies();
                    } else {
                        if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsAudit()) {
                            getAudit();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIntervention()) {
                            getIntervention();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate()) {
                            getCertificate();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage()) {
                            getOvourage();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo()) {
                            getAds();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS()) {
                            getSMS();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMGame()) {
                            getGame();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMForm()) {
                            getForm();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup()) {
                            getDigitalGroup();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile()) {
                            getProfile();
                        } else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB()) {
                            getCAB();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia()) {
                            getMedia();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsFormation()) {
                            getFormation();
                        } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) {
                            getStore();
                        } else {
                            if(mCallback != null) {
                                mCallback.onCompleted(new Date().getTime());
                            }

                            dismiss();
                        }
                    }
                }
            } else {
                getFormation();
            }
        } else if(task instanceof SubmitStoreDataTask) {
            // Store send finished, the last send step: a full run now switches to loading,
            // starting with the commercial group when it is on. Runs started with -20 or -21 load
            // the store catalogue next.
            progressed++;

            updateMessage();

            if(updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsCommercial() || CRMConfigsHelper.getInstance(mContext).isAnnuaireClientProject()) {
                    getCompanies();
                } else {
                    if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsAudit()) {
                        getAudit();
                    } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIntervention()) {
                        getIntervention();
                    } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate()) {
                        getCertificate();
                    } else if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage()) {
                        getOvourage();
                    } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo()) {
                        getAds();
                    } else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS()) {
                        getSMS();
                    } else if (CRMConfigsHelper.getInstance(mContext).isCRMGame()) {
                        getGame();
                    } else if (CRMConfigsHelper.getInstance(mContext).isCRMForm()) {
                        getForm();
                    } else if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup()) {
                        getDigitalGroup();
                    } else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile()) {
                        getProfile();
                    } else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB()) {
                        getCAB();
                    } else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia()) {
                        getMedia();
                    } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsFormation()) {
                        getFormation();
                    } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) {
                        getStore();
                    } else {
                        if (mCallback != null) {
                            mCallback.onCompleted(new Date().getTime());
                        }

                        dismiss();
                    }
                }
            } else {
                getStore();
            }
        } else if(task instanceof SubmitDigitalTask) {
            progressed++;

            updateMessage();

            if(updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsCommercial() || CRMConfigsHelper.getInstance(mContext).isAnnuaireClientProject()) {
                    getCompanies();
                } else {
                    if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsAudit()) {
                        getAudit();
                    } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIntervention()) {
                        getIntervention();
                    } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate()) {
                        getCertificate();
                    } else if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage()) {
                        getOvourage();
                    } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo()) {
                        getAds();
                    } else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS()) {
                        getSMS();
                    } else if (CRMConfigsHelper.getInstance(mContext).isCRMGame()) {
                        getGame();
                    } else if (CRMConfigsHelper.getInstance(mContext).isCRMForm()) {
                        getForm();
                    } else if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup()) {
                        getDigitalGroup();
                    } else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile()) {
                        getProfile();
                    } else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB()) {
                        getCAB();
                    } else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia()) {
                        getMedia();
                    } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsFormation()) {
                        getFormation();
                    } else if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) {
                        getStore();
                    } else {
                        if (mCallback != null) {
                            mCallback.onCompleted(new Date().getTime());
                        }

                        dismiss();
                    }
                }
            } else {
                getDigitalGroup();
            }
        }

        // Requests a garbage collection after every success callback, the handshake ones included;
        // the runtime is free to treat this as a hint.
        System.gc();
    }

    /**
     * Any failure ends the run, since the chain only advances from success callbacks: no further
     * step starts, progressed stays where it was, and the dialog closes before the caller hears of
     * the error.
     */
    @Override
    public void onConnectionError(BaseTask task, Exception e) {
        // Dismissed first; the overridden dismiss swallows exceptions, so onError below is still
        // reached even if closing the window fails.
        dismiss();

        if(mCallback != null) {
            mCallback.onError(e);
        }
    }

    /**
     * Partial progress reported by the running task. The value has to be an Integer, as the cast
     * throws ClassCastException for any other type; the adapter receives only the number, not a
     * row index.
     */
    @Override
    public void onUpdate(BaseTask task, Object update) {
        mAdapter.setLoadingProgress((Integer) update);
    }

    /**
     * Starts the run. Dialog runs onCreate during the first show, which reads mUserId and builds
     * the list, so super.show() must precede the VerifyTask below. Calling show() a second time
     * would launch another VerifyTask and a second chain on the same progressed counter.
     */
    @Override
    public void show() {
        super.show();

        // getContext() is used here, while every later task gets mContext; both come from the
        // constructor's context.
        new VerifyTask(getContext(), this, mUserId).execute();
    }

    /**
     * Launches the first send step that applies, testing modules in title order with the same
     * flag-and-code test used in onCreate. It is called from the translation task's success, so
     * the whole handshake has finished before any data step runs.
     */
    public void start() {
        // The spinner shown by onConnectionOpen during verification is hidden now that the step
        // rows show progress.
        mProgressBar.setVisibility(View.GONE);

        // progressed is still 0 here, so this scrolls to the top and marks row 0 as the loading
        // row.
        updateMessage();

        // Whichever branch matches first decides where the chain enters; for example a -9 run
        // skips every earlier branch and begins by sending certificates.
        if((CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsCommercial() || CRMConfigsHelper.getInstance(mContext).isAnnuaireClientProject()) && (updateType == 0 || updateType == -3)) {
            submitCompanies();
        } else if(CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsAudit() && (updateType == 0 || updateType == -7)) {
            submitAudit();
        } else if(CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIntervention() && (updateType == 0 || updateType == -8)) {
            submitIntervention();
        } else if(CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate() && (updateType == 0 || updateType == -9)) {
            submitCertificate();
        } else if(CRMConfigsHelper.getInstance(mContext).isCRMOvourage() && (updateType == 0 || updateType == -10)) {
            submitOvourage();
        } else if(CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo() && (updateType == 0 || updateType == -11)) {
            submitAds();
        } else if(CRMConfigsHelper.getInstance(mContext).isCRMSMS() && (updateType == 0 || updateType == -12)) {
            submitSMS();
        } else if(CRMConfigsHelper.getInstance(mContext).isCRMGame() && (updateType == 0 || updateType == -14)) {
            submitGame();
        } else if(CRMConfigsHelper.getInstance(mContext).isCRMForm() && (updateType == 0 || updateType == -13)) {
            submitForm();
        } else if(CRMConfigsHelper.getInstance(mContext).isCRMProfile() && (updateType == 0 || updateType == -16)) {
            submitProfile();
        } else if(CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB() && (updateType == 0 || updateType == -17)) {
            submitCAB();
        } else if(CRMConfigsHelper.getInstance(mContext).isCRMMedia() && (updateType == 0 || updateType == -18)) {
            submitMedia();
        } else if(CRMConfigsHelper.getInstance(mContext).isCRMIsFormation() && (updateType == 0 || updateType == -19)) {
            submitFormation();
        } else if((CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne() || CRMConfigsHelper.getInstance(mContext).isCRMIsStock()) && (updateType == 0 || updateType == -20 || updateType == -21)) {
            submitStore();
        } else if(CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup() && (updateType == 0 || updateType == -15)) {
            getDigitalGroup();
        } else {
            // No module matched the flags and updateType, for example a -7 run with audits
            // disabled, which also left titles empty; the run completes at once without any data
            // step.
            if(mCallback != null) {
                mCallback.onCompleted(new Date().getTime());
            }

            dismiss();
        }
    }

    /**
     * The pending companies are read from CompanyTableAdapter when this step launches, not in
     * onCreate; the four Create tasks take the user id and that list.
     */
    private void submitCompanies() {
        new CreateCompaniesTask(mContext, this, mUserId, CompanyTableAdapter.getInstance(mContext).getCompanyToSubmit()).execute();
    }

    private void submitContacts() {
        // Pending contacts are read only once the companies step has succeeded, because this runs
        // from that success branch.
        new CreateContactsTask(mContext, this, mUserId, ContactTableAdapter.getInstance(mContext).getContactToSubmit()).execute();
    }

    private void submitProjects() {
        // Pending projects are read after the contacts step has succeeded.
        new CreateProjectsTask(mContext, this, mUserId, ProjectTableAdapter.getInstance(mContext).getProjectToSubmit()).execute();
    }

    private void submitTasks() {
        // Pending tasks are read after the projects step has succeeded, which closes the
        // commercial send group.
        new CreateTasksTask(mContext, this, mUserId, TaskTableAdapter.getInstance(mContext).getTasksToSubmit()).execute();
    }

    /**
     * Public, unlike most step launchers; it takes no user id, and its success still runs through
     * onConnectionSuccess, bumping progressed and choosing the next step.
     */
    public void submitAudit() {
        new AuditSaveFormsTask(mContext, this, mExecutor).execute();
    }

    private void getCompanies() {
        new LoadCompanyDataTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void getContacts() {
        new LoadContactDataTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void getProjects() {
        new LoadProjectDataTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void getTasks() {
        // The one load step that also receives the client id read in onCreate.
        new LoadTaskDataTask(mContext, this, mUserId, mClientId, mExecutor).execute();
    }

    private void getAudit() {
        new LoadAuditDataTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void submitOvourage() {
        new SubmitOvourageTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void submitAds() {
        new SubmitAdsTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void submitGame() {
        new SubmitGameTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void submitIntervention() {
        // Like the audit and certificate save steps, this one is built without the user id.
        new InterventionSaveFormsTask(mContext, this, mExecutor).execute();
    }

    private void getIntervention() {
        new LoadInterventionDataTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void submitCertificate() {
        // Certificate save step, also built without the user id; its success chains to ovourage or
        // to loading certificates.
        new CertificateSaveFormsTask(mContext, this, mExecutor).execute();
    }

    private void getCertificate() {
        new LoadCertificateDataTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void getOvourage() {
        new LoadOvourageDataTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void getAds() {
        new LoadAnnonceoDataTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void getGame() {
        new LoadGameDataTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void submitSMS() {
        new SubmitSMSTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void getSMS() {
        new LoadSMSDataTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void submitForm() {
        new SubmitCRMFormsTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void getForm() {
        new LoadCRMFormDataTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void getDigitalGroup() {
        // Reached from start() for -15 and from the load branches of a full run; no send step
        // exists for this module.
        new LoadDigitalDataTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void submitProfile() {
        new SubmitProfileTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void getProfile() {
        new LoadProfileDataTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void submitCAB() {
        new SubmitCABsTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void getCAB() {
        new LoadCABDataTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void submitMedia() {
        new SubmitMediaTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void getMedia() {
        new LoadMediaDataTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void submitFormation() {
        new SubmitFormationDataTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void getFormation() {
        new LoadFormationDataTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void submitStore() { new SubmitStoreDataTask(mContext, this, mUserId, mExecutor).execute(); }

    private void getStore() {
        new LoadStoreDataTask(mContext, this, mUserId, mExecutor).execute();
    }

    /**
     * Wraps the platform dismiss so that any exception it throws is dropped. Several completion
     * paths call dismiss without an isShowing check, and onConnectionError calls it before
     * onError, so a failed close does not stop the callback that follows.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {}
    }
}
