/*
 * Refreshes the on-device CRM tables for one user from the remote API, as a background task that
 * reports its progress as a percentage. callApiMethod runs a fixed chain of steps, and each step
 * fetches a list through mApi and stores it through a table adapter singleton, usually clearing
 * the table first. Configuration flags from CRMConfigsHelper decide whether the form/signal,
 * profile, and timesheet blocks run, and they also set the size of the progress scale. Several
 * tables are cleared in an earlier block and only appended to in later blocks, so the order of the
 * blocks matters. loadForm reads questions that the same run has just stored and caches the
 * answers of one parent form response.
 */
package com.sollatra.FFTriathlon.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.sollatra.FFTriathlon.application.IApplication;
import com.sollatra.FFTriathlon.controls.ApiListener;
import com.sollatra.FFTriathlon.controls.ExtendedApiListener;
import com.sollatra.FFTriathlon.controls.db.crm.digital.EventCategoryTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.EventQuestionAnswers2TableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.EventQuestionItemTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.EventQuestionLinkedItemTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.EventQuestionTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.EventTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.GraphicColumnTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.GraphicTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.GraphicXData2TableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.GraphicXDataTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.GraphicYDataTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.GroupTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.MessageTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.ProfileAlertLineTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.ProfileAlertTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.Team2TableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.TeamTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.ThemeTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.TimeSheetCatTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.TimeSheetTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.DRAnswer3TableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.DRConfigTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.DRDataTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.DRTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.FormEventTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.FormQuestionAnswers2TableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.FormQuestionAnswers3TableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.FormQuestionItemTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.FormQuestionLinkedItemTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.FormQuestionTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.FormSaveTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.FormSignalTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.FormStepTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.FormTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.ProfileConfigTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.ProfileDataTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.ProfileFormQuestionAnswersTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.ProfileFormQuestionItemTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.ProfileFormQuestionLinkedItemTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.ProfileFormQuestionTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.ProfileFormResponseTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.QuestionLinkedProfileTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.SpecificModuleHSTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.SpecificModulePLTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.SpecificModuleSMTableAdapter;
import com.sollatra.FFTriathlon.objects.Form;
import com.sollatra.FFTriathlon.objects.FormQuestion;
import com.sollatra.FFTriathlon.objects.FormQuestionItem;
import com.sollatra.FFTriathlon.objects.ThemeCategory;
import com.sollatra.FFTriathlon.objects.crm.AdsMessage;
import com.sollatra.FFTriathlon.objects.crm.DR;
import com.sollatra.FFTriathlon.objects.crm.DRAnswer;
import com.sollatra.FFTriathlon.objects.crm.DRConfigObject;
import com.sollatra.FFTriathlon.objects.crm.DRData;
import com.sollatra.FFTriathlon.objects.crm.DigitalGraphic;
import com.sollatra.FFTriathlon.objects.crm.DigitalGroup;
import com.sollatra.FFTriathlon.objects.crm.Event;
import com.sollatra.FFTriathlon.objects.crm.EventCategory;
import com.sollatra.FFTriathlon.objects.crm.FormEvent;
import com.sollatra.FFTriathlon.objects.crm.FormStep;
import com.sollatra.FFTriathlon.objects.crm.Fournisseur;
import com.sollatra.FFTriathlon.objects.crm.GraphicColumn;
import com.sollatra.FFTriathlon.objects.crm.GraphicColumnData;
import com.sollatra.FFTriathlon.objects.crm.OvourageTeam;
import com.sollatra.FFTriathlon.objects.crm.ProfileAlert;
import com.sollatra.FFTriathlon.objects.crm.ProfileAlertLine;
import com.sollatra.FFTriathlon.objects.crm.SpecificModuleHS;
import com.sollatra.FFTriathlon.objects.crm.SpecificModulePL;
import com.sollatra.FFTriathlon.objects.crm.SpecificModuleSM;
import com.sollatra.FFTriathlon.objects.crm.TimeSheet;
import com.sollatra.FFTriathlon.utils.CRMConfigsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Produces no result value: callApiMethod always returns null, and the listener learns of
 * completion and of percentage updates through BaseCRMTask and onProgressUpdate.
 */
public class LoadProfileDataTask extends BaseCRMTask<Void> {

    /**
     * Counts finished steps. It is only ever incremented, once after each step, and together with
     * maxProgress it gives the published percentage.
     */
    int progress = 0;
    /**
     * The starting value 3 is overwritten at the top of callApiMethod before any progress is
     * published, so the constructor's value never reaches a percentage.
     */
    int maxProgress = 3;
    /**
     * Passed to almost every API call and also read by loadForm; ProfileDataTableAdapter keys the
     * profile data rows by this id.
     */
    String userId;
    Executor executor;

    /**
     * The listener may be null; onProgressUpdate then forwards nothing, because an instanceof test
     * on null is false.
     */
    public LoadProfileDataTask(Context context, @Nullable ApiListener<Void> listener, String userId, Executor executor) {
        super(context, listener);
        this.userId = userId;
        this.executor = executor;
    }

    @Override
    protected Void callApiMethod() throws Exception {
        // The total number of progress steps is worked out before any fetch. The base block has 10
        // steps, and each enabled flag adds exactly the number of increments its block performs.
        // With every flag off the total is 10; with all three on it is 10 + 4 + 10 + 27 = 51, so
        // the last step reaches 100.
        maxProgress = 10;
        if (CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isCRMProfileInfo()) {
            maxProgress +=4; // pour les profil
        }
        if (CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isCRMTimeSheet()) {
            maxProgress +=10; // pour les feuilles de temps
        }

        // The form block counts 27 steps whether either flag or both are on, because it makes the
        // same 27 progress increments in every case.
        if (CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isCRMProfileForm() || CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isCRMProfileSignal()) {
            maxProgress+=27; //pour form
        }

        // Themes
        ArrayList<Fournisseur> themes = mApi.dynamicformGetThemeList("CF");
        ThemeTableAdapter.getInstance(mContext).clear();
        ThemeTableAdapter.getInstance(mContext).add(themes);

        progress++;
        // The percentage is computed in float and then rounded. For example, with maxProgress 51
        // the first step gives round(100 / 51.0) = round(1.96) = 2; with maxProgress 10 it gives
        // 10.
        publishProgress(Math.round((progress * 100) / (float) maxProgress));

        // Digital Group
        ArrayList<DigitalGroup> groups = mApi.getDigitalGroup(userId);
        GroupTableAdapter.getInstance(mContext).clear();
        GroupTableAdapter.getInstance(mContext).add(groups);

        progress++;
        publishProgress(Math.round((progress * 100) / (float) maxProgress));

        //digital Group Team List
        ArrayList<OvourageTeam> teamList = mApi.getDigitalTeamList(userId);
        TeamTableAdapter.getInstance(mContext).clear();
        TeamTableAdapter.getInstance(mContext).add(teamList);

        progress++;
        publishProgress(Math.round((progress * 100) / (float) maxProgress));

        //digital Group Team Question
        ArrayList<OvourageTeam> teamQuestion = mApi.digitalGroupGetTeamListQuestion(userId);
        Team2TableAdapter.getInstance(mContext).clear();
        Team2TableAdapter.getInstance(mContext).add(teamQuestion);

        progress++;
        publishProgress(Math.round((progress * 100) / (float) maxProgress));

        //message annuaire
        ArrayList<AdsMessage> messages = mApi.getDigitalMessageList(userId);
        MessageTableAdapter.getInstance(mContext).clear();
        MessageTableAdapter.getInstance(mContext).add(messages);

        progress++;
        publishProgress(Math.round((progress * 100) / (float) maxProgress));

        //digital Group Graphic List
        ArrayList<DigitalGraphic> digitalGraphics = mApi.getDigitalGroupGraphicList(userId);
        GraphicTableAdapter.getInstance(mContext).clear();
        GraphicTableAdapter.getInstance(mContext).add(digitalGraphics);

        progress++;
        publishProgress(Math.round((progress * 100) / (float) maxProgress));

        //digital Group Graphic Column List
        ArrayList<GraphicColumn> digitalGraphicColumns = mApi.getDigitalGraphicColumnYList(userId);
        GraphicColumnTableAdapter.getInstance(mContext).clear();
        GraphicColumnTableAdapter.getInstance(mContext).add(digitalGraphicColumns);

        progress++;
        publishProgress(Math.round((progress * 100) / (float) maxProgress));

        //digital Group Graphic XData Column
        ArrayList<GraphicColumnData> digitalGraphicColumnsXdata = mApi.getDigitalGraphicColumnXGetData(userId);
        GraphicXDataTableAdapter.getInstance(mContext).clear();
        GraphicXDataTableAdapter.getInstance(mContext).add(digitalGraphicColumnsXdata);

        progress++;
        publishProgress(Math.round((progress * 100) / (float) maxProgress));

        //digital Group Graphic YData Column
        ArrayList<GraphicColumnData> digitalGraphicColumnsYData = mApi.getDigitalGraphicColumnYGetData(userId);
        GraphicYDataTableAdapter.getInstance(mContext).clear();
        GraphicYDataTableAdapter.getInstance(mContext).add(digitalGraphicColumnsYData);

        progress++;
        publishProgress(Math.round((progress * 100) / (float) maxProgress));

        //digital Group Graphic XData Column V2
        ArrayList<GraphicColumnData> digitalGraphicColumnsXDataV2 = mApi.getDigitalGraphicColumnXGetDataV2(userId);
        GraphicXData2TableAdapter.getInstance(mContext).clear();
        GraphicXData2TableAdapter.getInstance(mContext).add(digitalGraphicColumnsXDataV2);

        progress++;
        publishProgress(Math.round((progress * 100) / (float) maxProgress));

        // Profile Form
        if (CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isCRMProfileForm() || CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isCRMProfileSignal()) {
            // With the form flag on, the list starts from the "CF" fetch; with it off, it starts
            // from an empty mutable list. In both cases the "SG" rows can be appended below, so
            // one table holds both codes.
            ArrayList<FormStep> profileFormSteps = CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isCRMProfileForm() ? mApi.dynamicformGetStepList(userId, "CF") : new ArrayList<FormStep>();
            if (CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isCRMProfileSignal())
                profileFormSteps.addAll(mApi.dynamicformGetStepList(userId, "SG"));
            // The table is cleared once and then filled with the combined CF and SG list; the same
            // clear-then-add pattern is repeated for the questions, items and linked items below.
            FormStepTableAdapter.getInstance(mContext).clear();
            FormStepTableAdapter.getInstance(mContext).add(profileFormSteps);

            progress++;
            publishProgress(Math.round((progress * 100) / (float) maxProgress));

            // Signals
            ArrayList<Form> signals = mApi.getProfileSignalFormList(userId);
            FormSignalTableAdapter.getInstance(mContext).clear();
            FormSignalTableAdapter.getInstance(mContext).add(signals);

            progress++;
            publishProgress(Math.round((progress * 100) / (float) maxProgress));

            ArrayList<FormQuestion> questions = CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isCRMProfileForm() ? mApi.getDynamicformGetQuestion(userId, "CF") : new ArrayList<FormQuestion>();
            if (CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isCRMProfileSignal())
                questions.addAll(mApi.getDynamicformGetQuestion(userId, "SG"));
            FormQuestionTableAdapter.getInstance(mContext).clear();
            FormQuestionTableAdapter.getInstance(mContext).add(questions);

            progress++;
            publishProgress(Math.round((progress * 100) / (float) maxProgress));

            ArrayList<FormQuestionItem> questionItems = CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isCRMProfileForm() ? mApi.dynamicformGetQuestionItem(userId, "CF") : new ArrayList<FormQuestionItem>();
            if (CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isCRMProfileSignal())
                questionItems.addAll(mApi.dynamicformGetQuestionItem(userId, "SG"));
            FormQuestionItemTableAdapter.getInstance(mContext).clear();
            FormQuestionItemTableAdapter.getInstance(mContext).add(questionItems);

            progress++;
            publishProgress(Math.round((progress * 100) / (float) maxProgress));

            ArrayList<Pair<String, String>> questionLinkedItems = CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isCRMProfileForm() ? mApi.dynamicformGetQuestionLinkedItem(userId, "CF") : new ArrayList<Pair<String, String>>();
            if (CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isCRMProfileSignal())
                questionLinkedItems.addAll(mApi.dynamicformGetQuestionLinkedItem(userId, "SG"));

            FormQuestionLinkedItemTableAdapter.getInstance(mContext).clear();
            FormQuestionLinkedItemTableAdapter.getInstance(mContext).add(questionLinkedItems);

            progress++;
            publishProgress(Math.round((progress * 100) / (float) maxProgress));

            // The question-to-profile links are fetched once for the user, without a code. The
            // timesheet block later appends its own "TS" links to this table.
            ArrayList<Pair<Long, Long>> pairs = mApi.crmFormGetQuestionLinkedProfileItem(userId);
            QuestionLinkedProfileTableAdapter.getInstance(mContext).clear();
            QuestionLinkedProfileTableAdapter.getInstance(mContext).add(pairs);

            progress++;
            publishProgress(Math.round((progress * 100) / (float) maxProgress));

            // The repositories are built the same way as the steps: from "CF" when the form flag
            // is set, otherwise from an empty list, with "SG" appended when the signal flag is
            // set.
            ArrayList<DR> drs = null;
            if (CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isCRMProfileForm()) {
                drs = mApi.getDataRepositoryList(userId, "CF");
            } else {
                drs = new ArrayList<>();
            }
            if (CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isCRMProfileSignal()) {
                drs.addAll(mApi.getDataRepositoryList(userId, "SG"));
            }
            DRTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();
            DRTableAdapter.getInstance(IApplication.Companion.getMInstance()).add(drs);

            progress++;
            publishProgress(Math.round((progress * 100) / (float) maxProgress));

            // Config and data are cleared once for all repositories, before the loop, so rows of
            // repositories that the server no longer returns are dropped.
            DRConfigTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();
            DRDataTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();

            // Makes two API calls for each repository, one for config and one for data, and each
            // add is preceded by a remove by id. Whatever the number of repositories, this loop
            // counts as a single progress step.
            for (DR dr : drs) {
                ArrayList<DRConfigObject> configs = mApi.getDataRepositoryConfig(userId, dr.getId());
                DRConfigTableAdapter.getInstance(IApplication.Companion.getMInstance()).remove(dr.getId());
                DRConfigTableAdapter.getInstance(IApplication.Companion.getMInstance()).add(configs);

                final ArrayList<DRData> datas = mApi.getDataRepositoryGetData(userId, dr.getId());
                DRDataTableAdapter.getInstance(IApplication.Companion.getMInstance()).remove(dr.getId());
                DRDataTableAdapter.getInstance(IApplication.Companion.getMInstance()).add(datas);
            }

            progress++;
            publishProgress(Math.round((progress * 100) / (float) maxProgress));

            // Load Parent form for linked form
            ArrayList<Form> forms = mApi.profileGetFormList(userId);
            FormTableAdapter.getInstance(mContext).clear();
            FormTableAdapter.getInstance(mContext).add(forms);
            for (Form form : forms) {
                // A parent response id of 0 means there is no parent response, so nothing is
                // loaded. Otherwise loadForm receives the parent form id as its projectId.
                if (form.getParentResponseId() != 0)
                    loadForm(form.getParentId(), form.getParentResponseId());
            }

            progress++;
            publishProgress(Math.round((progress * 100) / (float) maxProgress));

            // Load Event for linked form
            ArrayList<FormEvent> formEvents = mApi.getFormEvent(userId);
            FormEventTableAdapter.getInstance(mContext).clear();
            FormEventTableAdapter.getInstance(mContext).add(formEvents);
            progress++;
            publishProgress(Math.round((progress * 100) / (float) maxProgress));

            // Event
            ArrayList<EventCategory> categories = mApi.getProfileEventCategoryList(userId);
            EventCategoryTableAdapter.getInstance(mContext).clear();
            EventCategoryTableAdapter.getInstance(mContext).add(categories);
            progress++;

            publishProgress(Math.round((progress * 100) / (float) maxProgress));

            ArrayList<Event> events = mApi.profileGetEventList(userId);
            EventTableAdapter.getInstance(mContext).clear();
            EventTableAdapter.getInstance(mContext).add(events);
            progress++;
            publishProgress(Math.round((progress * 100) / (float) maxProgress));

            ArrayList<FormQuestion> eventQuestions = mApi.getDigitalEventQuestions(userId);
            EventQuestionTableAdapter.getInstance(mContext).clear();
            EventQuestionTableAdapter.getInstance(mContext).add(eventQuestions);
            progress++;
            publishProgress(Math.round((progress * 100) / (float) maxProgress));

            ArrayList<FormQuestionItem> eventitems = mApi.getDigitalEventItem(userId);
            EventQuestionItemTableAdapter.getInstance(mContext).clear();
            EventQuestionItemTableAdapter.getInstance(mContext).add(eventitems);
            progress++;
            publishProgress(Math.round((progress * 100) / (float) maxProgress));

            ArrayList<Pair<String, String>> eventlinkedItems = mApi.getEventQuestionLinkedItem(userId);
            EventQuestionLinkedItemTableAdapter.getInstance(mContext).clear();
            EventQuestionLinkedItemTableAdapter.getInstance(mContext).add(eventlinkedItems);
            progress++;
            publishProgress(Math.round((progress * 100) / (float) maxProgress));

            // Two API calls are merged into one list, so the answers table holds both the
            // form-response answers and the response question items.
            ArrayList<FormQuestionItem> eventResponses = mApi.getProfileEventFormResponseListQuestion(userId);
            eventResponses.addAll(mApi.getProfileEventResponseQuestionItems(userId));
            EventQuestionAnswers2TableAdapter.getInstance(mContext).clear();
            EventQuestionAnswers2TableAdapter.getInstance(mContext).add(eventResponses);
            progress++;
            publishProgress(Math.round((progress * 100) / (float) maxProgress));

            /** ALERT */
            //load Alert
            ArrayList<ProfileAlert> alertList = mApi.profileGetAlertList(userId);
            ProfileAlertTableAdapter.getInstance(mContext).clear();
            ProfileAlertTableAdapter.getInstance(mContext).add(alertList);
            progress++;
            publishProgress(Math.round((progress * 100) / (float) maxProgress));

            //load Alert Line
            ArrayList<ProfileAlertLine> alertLineList = mApi.profileGetAlertLineList(userId);
            ProfileAlertLineTableAdapter.getInstance(mContext).clear();
            ProfileAlertLineTableAdapter.getInstance(mContext).add(alertLineList);
            progress++;
            publishProgress(Math.round((progress * 100) / (float) maxProgress));

            // Both tables are cleared before the three saved-form lists are added. The answers
            // table is then refilled by the three response loops further down, which add only to
            // rows in the saved-form table.
            FormQuestionAnswers2TableAdapter.getInstance(mContext).clearForUpdating();
            FormSaveTableAdapter.getInstance(mContext).clearForUpdating();

            //load Daily Form
            ArrayList<Form> mydailyformsawaiting = mApi.getProfileFormAwaiting(userId);
            // Each saved-form list is stored with its own numeric code: 3 for awaiting, 4 for
            // to-treat and 7 for treated. This keeps the three lists apart inside one table.
            FormSaveTableAdapter.getInstance(mContext).add(mydailyformsawaiting, 3);
            progress++;
            publishProgress(Math.round((progress * 100) / (float) maxProgress));

            ArrayList<Form> mydailyformstotreat = mApi.getProfileFormToTreat(userId);
            FormSaveTableAdapter.getInstance(mContext).add(mydailyformstotreat, 4);
            progress++;
            publishProgress(Math.round((progress * 100) / (float) maxProgress));

            ArrayList<Form> mydailyformstreated = mApi.getProfileFormTreated(userId);

            FormSaveTableAdapter.getInstance(mContext).add(mydailyformstreated, 7);
            progress++;
            publishProgress(Math.round((progress * 100) / (float) maxProgress));

            // These questions, items and linked items are added without clearing, so they sit
            // beside the CF/SG rows stored earlier in this block.
            ArrayList<FormQuestion> formQuestions2 = mApi.getOuvorageFormQuestion(userId);
            FormQuestionTableAdapter.getInstance(mContext).add(formQuestions2);

            progress++;
            publishProgress(Math.round((progress * 100) / (float) maxProgress));

            ArrayList<FormQuestionItem> formQuestionItems2 = mApi.getOvourageFormQuestionItem(userId);
            FormQuestionItemTableAdapter.getInstance(mContext).add(formQuestionItems2);

            progress++;
            publishProgress(Math.round((progress * 100) / (float) maxProgress));

            ArrayList<Pair<String, String>> formQuestionItemLinkeds2 = mApi.getOvourageFormQuestionLinkedItem(userId);
            FormQuestionLinkedItemTableAdapter.getInstance(mContext).add(formQuestionItemLinkeds2);

            progress++;
            publishProgress(Math.round((progress * 100) / (float) maxProgress));

            // Maps a response id, as a String key, to the local saved-form id. The loops below
            // fetch answers only for forms whose response id appears here, and store those answers
            // under the mapped local id.
            Map<String, Long> map = FormSaveTableAdapter.getInstance(mContext).getIdAndReponseId();
            // For each to-treat form found in the map, three API calls are merged into one list
            // (form response questions, response question items and directory answers) and stored
            // under the local id. Forms missing from the map are skipped, and no call is made for
            // them.
            for (Form form : mydailyformstotreat) {
                if (map.get(form.getResponseId()) != null) {
                    ArrayList<FormQuestionItem> formResponseLists2 = mApi.getOvourageFormResponseListQuestion(form.getProjectId(), form.getId(), form.getResponseId());
                    formResponseLists2.addAll(mApi.getOvourageResponseQuestionItems(form.getResponseId()));
                    formResponseLists2.addAll(mApi.ouvrageFormResponseListQuestionAnnuaire(form.getResponseId()));
                    FormQuestionAnswers2TableAdapter.getInstance(mContext).add(formResponseLists2, map.get(form.getResponseId()));
                }
            }

            progress++;
            publishProgress(Math.round((progress * 100) / (float) maxProgress));

            // This is the same per-form fetch as the loop above, applied to the awaiting forms.
            for (Form form : mydailyformsawaiting) {
                if (map.get(form.getResponseId()) != null) {
                    ArrayList<FormQuestionItem> formResponseLists2 = mApi.getOvourageFormResponseListQuestion(form.getProjectId(), form.getId(), form.getResponseId());
                    formResponseLists2.addAll(mApi.getOvourageResponseQuestionItems(form.getResponseId()));
                    formResponseLists2.addAll(mApi.ouvrageFormResponseListQuestionAnnuaire(form.getResponseId()));
                    FormQuestionAnswers2TableAdapter.getInstance(mContext).add(formResponseLists2, map.get(form.getResponseId()));
                }
            }

            progress++;
            publishProgress(Math.round((progress * 100) / (float) maxProgress));

            // Treated forms also pull the answers of their fill form, via fillFormId and
            // fillFormResponseId, into the same list. So the stored answers of one local id cover
            // both responses.
            for (Form form : mydailyformstreated) {
                if (map.get(form.getResponseId()) != null) {
                    ArrayList<FormQuestionItem> formResponseLists2 = mApi.getOvourageFormResponseListQuestion(form.getProjectId(), form.getId(), form.getResponseId());
                    formResponseLists2.addAll(mApi.getOvourageResponseQuestionItems(form.getResponseId()));
                    formResponseLists2.addAll(mApi.ouvrageFormResponseListQuestionAnnuaire(form.getResponseId()));

                    formResponseLists2.addAll(mApi.getOvourageFormResponseListQuestion(form.getProjectId(), form.getFillFormId(), form.getFillFormResponseId()));
                    formResponseLists2.addAll(mApi.getOvourageResponseQuestionItems(form.getFillFormResponseId()));
                    FormQuestionAnswers2TableAdapter.getInstance(mContext).add(formResponseLists2, map.get(form.getResponseId()));
                }
            }

            progress++;
            publishProgress(Math.round((progress * 100) / (float) maxProgress));
        }

        // CRM PROFILE
        ProfileConfigTableAdapter.getInstance(mContext).add(mApi.crmMyProfileGetConfig());

        if (CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isCRMProfileInfo()) {
            // Only the rows of this user are removed before the fresh profile data is added under
            // the same user id, so other users' rows stay in place.
            ProfileDataTableAdapter.getInstance(IApplication.Companion.getMInstance()).remove(userId);
            ProfileDataTableAdapter.getInstance(mContext).add(mApi.crmMyProfileGetDatas(userId), userId);

            progress++;
            publishProgress(Math.round((progress * 100) / (float) maxProgress));
            ArrayList<FormQuestion> formQuestions = mApi.getProfileFormQuestions(userId);
            Map<Object, FormQuestion> mapGroup = new HashMap<>();
            ArrayList<FormQuestion> profileFormQuestionsGroup = mApi.getProfileFormQuestionsGroup(userId);
            // Indexes the group questions by id so that checked items can be matched to their
            // group below. If two questions share an id, the later one replaces the earlier.
            for (FormQuestion question : profileFormQuestionsGroup)
                mapGroup.put(question.getId(), question);
            ProfileFormQuestionTableAdapter.getInstance(mContext).clear();
            ProfileFormQuestionTableAdapter.getInstance(mContext).add(formQuestions);
            ProfileFormQuestionTableAdapter.getInstance(mContext).add(profileFormQuestionsGroup);

            progress++;
            publishProgress(Math.round((progress * 100) / (float) maxProgress));

            // The answers table is cleared once; the two loops and the checked-item loop below
            // then all append to it.
            ProfileFormQuestionAnswersTableAdapter.getInstance(mContext).clear();
            for (FormQuestion question : formQuestions) {
                if (question.getAnswers().size() > 0) {
                    for (FormQuestionItem item : question.getAnswers()) {
                        item.setUserId(userId);
                        ProfileFormQuestionAnswersTableAdapter.getInstance(mContext).add(item, question.getId());
                    }
                }
            }

            // Answers of group questions are stored with the question's parent item id and the
            // item's section id, while plain questions are stored with the question id only.
            for (FormQuestion question : profileFormQuestionsGroup) {
                if (question.getAnswers().size() > 0) {
                    for (FormQuestionItem item : question.getAnswers()) {
                        item.setUserId(userId);
                        item.setQuestionId(question.getId());
                        item.setItemIdPere(item.getItemIdPere());
                        ProfileFormQuestionAnswersTableAdapter.getInstance(mContext).add(item, question.getId(), question.getItemIdPere(), item.getSectionId());
                    }
                }
            }

            progress++;
            publishProgress(Math.round((progress * 100) / (float) maxProgress));

            List<FormQuestionItem> formQuestionItems = mApi.getProfileFormQuestionItem(userId);
            ProfileFormQuestionItemTableAdapter.getInstance(mContext).clear();
            ProfileFormQuestionItemTableAdapter.getInstance(mContext).add(formQuestionItems);

            // Only checked items become answers. For example, a checked item whose questionId is
            // the id of a group question is stored with that group question's parent item id and
            // section id; any other checked item is stored with just its questionId.
            for (FormQuestionItem item : formQuestionItems) {
                if (item.isChecked()) {
                    if (mapGroup.containsKey(item.getQuestionId())) {
                        FormQuestion question = mapGroup.get(item.getQuestionId());
                        ProfileFormQuestionAnswersTableAdapter.getInstance(mContext).add(item, item.getQuestionId(), question.getItemIdPere(), question.getSectionId());
                    } else {
                        ProfileFormQuestionAnswersTableAdapter.getInstance(mContext).add(item, item.getQuestionId());
                    }
                }
            }

            ArrayList<Pair<String, String>> pairs1 = mApi.profileGetFormLinkedItems(userId);
            ProfileFormQuestionLinkedItemTableAdapter.getInstance(mContext).clear();
            ProfileFormQuestionLinkedItemTableAdapter.getInstance(mContext).add(pairs1);


            progress++;
            publishProgress(Math.round((progress * 100) / (float) maxProgress));

        }

        // Timesheet data appends to the step, question, item, linked item, linked-profile, form
        // and repository tables without clearing them. Those tables are cleared only by the form
        // block, so here they are cleared only when that block ran earlier in the same call.
        if (CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isCRMTimeSheet()) {
            // Timesheet Cat
            ArrayList<ThemeCategory> themeCategories = mApi.getTimeSheetCat(userId);
            TimeSheetCatTableAdapter.getInstance(mContext).clear();
            TimeSheetCatTableAdapter.getInstance(mContext).add(themeCategories);

            progress++;
            publishProgress(Math.round((progress * 100) / (float) maxProgress));

            // My Timesheet
            ArrayList<TimeSheet> timeSheets = mApi.getMyTimeSheet(userId);
            // The timesheet table is reset with clearForUpdate rather than the clear used by the
            // other steps.
            TimeSheetTableAdapter.getInstance(mContext).clearForUpdate();
            TimeSheetTableAdapter.getInstance(mContext).add(timeSheets);

            progress++;
            publishProgress(Math.round((progress * 100) / (float) maxProgress));

            // Timesheet Form
            ArrayList<Form> timeSheetForms = mApi.dynamicformFormList(userId, "TS");
            FormTableAdapter.getInstance(mContext).add(timeSheetForms);

            progress++;
            publishProgress(Math.round((progress * 100) / (float) maxProgress));

            ArrayList<FormStep> timeSheetFormSteps = mApi.dynamicformGetStepList(userId, "TS");
            FormStepTableAdapter.getInstance(mContext).add(timeSheetFormSteps);

            progress++;
            publishProgress(Math.round((progress * 100) / (float) maxProgress));

            ArrayList<FormQuestion> timeSheetQuestions = mApi.getDynamicformGetQuestion(userId, "TS");
            FormQuestionTableAdapter.getInstance(mContext).add(timeSheetQuestions);

            progress++;
            publishProgress(Math.round((progress * 100) / (float) maxProgress));

            ArrayList<FormQuestionItem> timeSheetQuestionItems = mApi.dynamicformGetQuestionItem(userId, "TS");
            FormQuestionItemTableAdapter.getInstance(mContext).add(timeSheetQuestionItems);

            progress++;
            publishProgress(Math.round((progress * 100) / (float) maxProgress));

            ArrayList<Pair<String, String>> timeSheetQuestionLinkedItems = mApi.dynamicformGetQuestionLinkedItem(userId, "TS");
            FormQuestionLinkedItemTableAdapter.getInstance(mContext).add(timeSheetQuestionLinkedItems);

            progress++;
            publishProgress(Math.round((progress * 100) / (float) maxProgress));

            ArrayList<Pair<Long, Long>> timeSheetQuestionLinkedProfileItems = mApi.dynamicformGetQuestionLinkedProfileItem(userId, "TS");
            QuestionLinkedProfileTableAdapter.getInstance(mContext).add(timeSheetQuestionLinkedProfileItems);

            progress++;
            publishProgress(Math.round((progress * 100) / (float) maxProgress));

            // Linked Data Repository
            ArrayList<DR> drs = mApi.getDataRepositoryList(userId, "TS");
            DRTableAdapter.getInstance(IApplication.Companion.getMInstance()).add(drs);

            progress++;
            publishProgress(Math.round((progress * 100) / (float) maxProgress));

            // Each TS repository's config and data are removed by id and then re-added. A
            // repository already loaded by the form block is therefore replaced by this fetch.
            for (DR dr : drs) {
                ArrayList<DRConfigObject> configs2 = mApi.getDataRepositoryConfig(userId, dr.getId());
                DRConfigTableAdapter.getInstance(IApplication.Companion.getMInstance()).remove(dr.getId());
                DRConfigTableAdapter.getInstance(IApplication.Companion.getMInstance()).add(configs2);

                final ArrayList<DRData> datas = mApi.getDataRepositoryGetData(userId, dr.getId());
                DRDataTableAdapter.getInstance(IApplication.Companion.getMInstance()).remove(dr.getId());
                DRDataTableAdapter.getInstance(IApplication.Companion.getMInstance()).add(datas);
            }

            progress++;
            publishProgress(Math.round((progress * 100) / (float) maxProgress));
        }

        // These three sections always run and publish no progress; the percentage has already
        // reached 100 when they start, because maxProgress does not count them.
        ArrayList<SpecificModulePL> digitalPls = mApi.digitalGroupGetSectionPS(userId);
        SpecificModulePLTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();
        SpecificModulePLTableAdapter.getInstance(IApplication.Companion.getMInstance()).add(digitalPls);

        ArrayList<SpecificModuleSM> digitalSms = mApi.digitalGroupGetSectionSM(userId);
        SpecificModuleSMTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();
        SpecificModuleSMTableAdapter.getInstance(IApplication.Companion.getMInstance()).add(digitalSms);

        ArrayList<SpecificModuleHS> digitalHss = mApi.digitalGroupGetSectionHS(userId);
        SpecificModuleHSTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();
        SpecificModuleHSTableAdapter.getInstance(IApplication.Companion.getMInstance()).add(digitalHss);

        // Void task: null is the only possible result.
        return null;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        if (mListener instanceof ExtendedApiListener && values[0] instanceof Integer)
            ((ExtendedApiListener) mListener).onUpdate(this, (Integer) values[0]);
    }


    /**
     * Downloads and caches every answer of one parent form response. projectId selects the
     * questions already stored locally, and responseId is sent as a String to the API and used as
     * a numeric key in the answer tables. It calls the API once or more per question, so its cost
     * grows with the question count.
     */
    private void loadForm(long projectId, long responseId) throws Exception {
        // Reads from the local table rather than the API, so it depends on callApiMethod having
        // stored the questions first. The arguments 0 and false are passed through unchanged.
        ArrayList<FormQuestion> profileFormQuestions = FormQuestionTableAdapter.getInstance(IApplication.Companion.getMInstance()).getQuestions(projectId, 0, false);

        ArrayList<FormQuestionItem> items = new ArrayList<>();
        // Collects group entries from the question types that have them. Keys returned for several
        // questions are merged with putAll, so a repeated key keeps the last value, and the whole
        // map is sent with the final call after the loop.
        Map<Long, String> groups = new HashMap<>();
        for (FormQuestion question : profileFormQuestions) {
            // Each type code decides which API calls run. The first two pairs of codes both fetch
            // group entries and directory answers, and differ only in the boolean flag passed to
            // the directory call. Types matching no branch add nothing.
            if (question.getType().equals("MU") || (question.getType().equals("OU"))) {
                groups.putAll(mApi.dynamicformListResponseQuestionGroup2(String.valueOf(responseId), question.getId()));
                items.addAll(mApi.digitalGroupGetFormListResponseQuestionAnnuaire(String.valueOf(responseId), question.getId(), false));
            } else if (question.getType().equals("UM") || (question.getType().equals("UN"))) {
                groups.putAll(mApi.dynamicformListResponseQuestionGroup2(String.valueOf(responseId), question.getId()));
                items.addAll(mApi.digitalGroupGetFormListResponseQuestionAnnuaire(String.valueOf(responseId), question.getId(), true));
            } else if (question.getType().equals("CB") || question.getType().equals("TN") || question.getType().equals("CA") || question.getType().equals("CY") || question.getType().equals("IL") || question.getType().equals("CI")) {
                items.addAll(mApi.getProfileResponseQuestionItems(String.valueOf(responseId), question.getId()));
            } else if (question.getType().equals("RU") || question.getType().equals("CU") || question.getType().equals("UU")) {
                items.addAll(mApi.digitalGroupGetFormListResponseQuestionAnnuaire(String.valueOf(responseId), question.getId(), false));
            } else if (question.getType().equals("SE")) {
                ArrayList<Long> itemGroups = mApi.getProfileResponseQuestionGroups(String.valueOf(responseId), question.getId());

                for (long item : itemGroups) {
                    items.addAll(mApi.getProfileFormResponseListQuestionGroup(projectId, String.valueOf(responseId), question.getId(), item));
                }
                // Only the three directory-answer type groups are handled for linked questions; a
                // linked question of any other type adds nothing.
                for (FormQuestion question2 : question.getLinkedQuestions()) {
                    if (question2.getType().equals("MU") || (question2.getType().equals("OU"))) {
                        groups.putAll(mApi.dynamicformListResponseQuestionGroup2(String.valueOf(responseId), question2.getId()));
                        ArrayList<FormQuestionItem> element = mApi.digitalGroupGetFormListResponseQuestionAnnuaire(String.valueOf(responseId), question2.getId(), false);
                        for (FormQuestionItem item : element)
                            item.setLinkedQuestionId(question.getId());
                        items.addAll(element);
                    } else if (question2.getType().equals("UM") || (question2.getType().equals("UN"))) {
                        groups.putAll(mApi.dynamicformListResponseQuestionGroup2(String.valueOf(responseId), question2.getId()));
                        ArrayList<FormQuestionItem> element = mApi.digitalGroupGetFormListResponseQuestionAnnuaire(String.valueOf(responseId), question2.getId(), true);
                        for (FormQuestionItem item : element)
                            item.setLinkedQuestionId(question.getId());
                        items.addAll(element);
                    } else if (question2.getType().equals("RU") || question2.getType().equals("CU") || question2.getType().equals("UU")) {
                        ArrayList<FormQuestionItem> element = mApi.digitalGroupGetFormListResponseQuestionAnnuaire(String.valueOf(responseId), question2.getId(), false);
                        for (FormQuestionItem item : element)
                            item.setLinkedQuestionId(question.getId());
                        items.addAll(element);
                    }

                }
            }
        }
        // Adds the answers of the form's remaining questions, passing in the group map built in
        // the loop above, so this call has to come after that loop.
        items.addAll(mApi.getProfileFormResponseListQuestion(projectId, String.valueOf(responseId), groups));
        // The previous repository answers of this response are removed before they are fetched
        // again. If the fetch on the next line throws, the task stops with that response's
        // repository answers already gone.
        DRAnswer3TableAdapter.getInstance(IApplication.Companion.getMInstance()).remove(String.valueOf(responseId));
        ArrayList<DRAnswer> drAnswers = mApi.dynamicformListResponseQuestionDataRepository(userId, String.valueOf(responseId));

        DRAnswer3TableAdapter.getInstance(IApplication.Companion.getMInstance()).add(drAnswers);

        // Parsing the decimal string of responseId gives back the same long value. The answers of
        // the response are dropped and then replaced by the items collected above, all under that
        // key.
        FormQuestionAnswers3TableAdapter.getInstance(IApplication.Companion.getMInstance()).remove(Long.parseLong(String.valueOf(responseId)));
        FormQuestionAnswers3TableAdapter.getInstance(mContext).add(items, Long.parseLong(String.valueOf(responseId)));
        // The response is marked only after both answer tables have been written; a failure in any
        // earlier call leaves its status unchanged.
        ProfileFormResponseTableAdapter.getInstance(IApplication.Companion.getMInstance()).updateStatus(String.valueOf(responseId), true);
    }
}
