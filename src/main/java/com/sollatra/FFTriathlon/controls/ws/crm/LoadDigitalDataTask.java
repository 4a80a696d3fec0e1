/*
 * Downloads one user's data from the remote API section by section and rewrites the matching local
 * database tables. callApiMethod first works out maxProgress from the enabled configuration flags.
 * It then fetches each list, clears or trims its table, stores the new rows, and publishes a
 * rounded percentage that onProgressUpdate passes on to an ExtendedApiListener. Several tables are
 * cleared once in an early section and appended to by later sections, so the order of the sections
 * matters. loadForm rebuilds the stored answers of a single form response and is called from the
 * profile form section. Any exception thrown by an API call ends the whole load: tables already
 * rewritten keep their new rows and later tables keep their old ones.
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
import com.sollatra.FFTriathlon.controls.db.crm.digital.EventTemlateTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.EventTemplateQuestionAnswersTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.FormTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.GraphicColumnTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.GraphicTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.GroupTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.IntelQuestionTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.IntelResponseTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.IntelResultTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.IntelTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.MessageTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.ProfileAlertLineTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.ProfileAlertTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.Team2TableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.TeamTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.ThemeTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.TimeSheetCatTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.TimeSheetTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.DRAnswer2TableAdapter;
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
import com.sollatra.FFTriathlon.controls.db.crm.profile.FormStepTableAdapter;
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
import com.sollatra.FFTriathlon.objects.crm.OvourageTeam;
import com.sollatra.FFTriathlon.objects.crm.ProfileAlert;
import com.sollatra.FFTriathlon.objects.crm.ProfileAlertLine;
import com.sollatra.FFTriathlon.objects.crm.SpecificModuleHS;
import com.sollatra.FFTriathlon.objects.crm.SpecificModulePL;
import com.sollatra.FFTriathlon.objects.crm.SpecificModuleSM;
import com.sollatra.FFTriathlon.objects.crm.TimeSheet;
import com.sollatra.FFTriathlon.objects.crm.intel.Intel;
import com.sollatra.FFTriathlon.objects.crm.intel.IntelQuestion;
import com.sollatra.FFTriathlon.objects.crm.intel.IntelResponse;
import com.sollatra.FFTriathlon.utils.CRMConfigsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Produces no value: callApiMethod returns null, and the only output is the rows written to the
 * local tables, plus the progress percentages reported while it runs.
 */
public class LoadDigitalDataTask extends BaseCRMTask<Void> {
    /**
     * progress counts finished steps and maxProgress the expected total. callApiMethod replaces
     * the initial 3 before the first step. The percentage reaches 100 only if every progress++ is
     * matched by one unit in the totals computed at the start of callApiMethod, so adding or
     * removing a step means changing those totals too.
     */
    int progress = 0, maxProgress = 3;
    /**
     * Passed as a string to most API calls. When the profile info flag is on it is also parsed
     * with Long.parseLong, so a non-numeric value throws there and stops the rest of the load.
     */
    String userId;
    Executor executor;
    Exception error;

    /**
     * The listener may be null. In that case the instanceof check in onProgressUpdate is false and
     * progress is not forwarded. The executor is only stored by this constructor.
     */
    public LoadDigitalDataTask(Context context, @Nullable ApiListener<Void> listener, String userId, Executor executor) {
        super(context, listener);
        this.userId = userId;
        this.executor = executor;
    }

    @Override
    protected Void callApiMethod() throws Exception {
        // The 18 base steps are the progress++ calls that sit outside any flag check. Each flag
        // adds exactly the number of steps inside its own blocks; for example, profile form adds 3
        // + 2 + 9 = 14 across its three separate blocks. With only the event flag on, maxProgress
        // is 18 + 10 = 28.
        maxProgress = 18;
        if (CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isCRMProfileInfo())
            maxProgress += 4;
        if (CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isCRMTimeSheet())
            maxProgress += 10;
        if (CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isCRMProfileIntel())
            maxProgress += 4;
        if (CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isCRMProfileForm())
            maxProgress += 14;
        if (CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isCRMEvent())
            maxProgress += 10;

        // 1. Informations sur le groupe
        ArrayList<DigitalGroup> groupList = mApi.getDigitalGroup(userId);
        // Clearing just before adding makes the table match the server list. Because the API call
        // comes first, a failing call exits before the clear, so this table keeps its previous
        // rows.
        GroupTableAdapter.getInstance(mContext).clear();
        GroupTableAdapter.getInstance(mContext).add(groupList);

        progress++;
        // Multiplying by 100f keeps the fraction before rounding. With maxProgress 18, step 1
        // gives 100 / 18 = 5.56, which rounds to 6. Step 18 gives exactly 100. With maxProgress
        // 28, step 1 gives 3.57, which rounds to 4.
        publishProgress(Math.round((progress * 100f) / maxProgress));

        // 1.2 Utilisateurs du groupe
        ArrayList<OvourageTeam> userList = mApi.getDigitalTeamList(userId);
        TeamTableAdapter.getInstance(mContext).clear();
        // userList is kept for the team loop in the annuaire section. That loop downloads profile
        // data for each member listed here, except an id already loaded for the current user.
        TeamTableAdapter.getInstance(mContext).add(userList);

        progress++;
        publishProgress(Math.round((progress * 100f) / maxProgress));

        // 1.3 Equipe détaillées du groupe
        ArrayList<OvourageTeam> team2 = mApi.digitalGroupGetTeamListQuestion(userId);
        // A second team list comes from a different API call but uses the same OvourageTeam type.
        // It goes to its own table and is not used later in this method.
        Team2TableAdapter.getInstance(mContext).clear();
        Team2TableAdapter.getInstance(mContext).add(team2);

        progress++;
        publishProgress(Math.round((progress * 100f) / maxProgress));

        // Standard : 2. Messages du groupe
        ArrayList<AdsMessage> msgList = mApi.getDigitalMessageList(userId);
        MessageTableAdapter.getInstance(mContext).clear();
        MessageTableAdapter.getInstance(mContext).add(msgList);

        progress++;
        publishProgress(Math.round((progress * 100f) / maxProgress));

        // Standard : Graphiques
        ArrayList<DigitalGraphic> graphicList = mApi.getDigitalGroupGraphicList(userId);
        GraphicTableAdapter.getInstance(mContext).clear();
        GraphicTableAdapter.getInstance(mContext).add(graphicList);

        progress++;
        publishProgress(Math.round((progress * 100f) / maxProgress));

        // Standard : Graphiques détaillés
        ArrayList<GraphicColumn> graphicColumnList = mApi.getDigitalGraphicColumnYList(userId);
        GraphicColumnTableAdapter.getInstance(mContext).clear();
        GraphicColumnTableAdapter.getInstance(mContext).add(graphicColumnList);

        progress++;
        publishProgress(Math.round((progress * 100f) / maxProgress));

        // Formulaires standards : Etape de formulaire standard
        ArrayList<FormStep> formStepList = mApi.dynamicformGetStepList(userId, "CF");
        // The step, question, item and linked-item tables for the CF forms are cleared only in
        // this section. The profile form and TimeSheet sections append their own rows to these
        // same tables later, so these clears have to run before those appends or the appended rows
        // would be lost.
        FormStepTableAdapter.getInstance(mContext).clear();
        FormStepTableAdapter.getInstance(mContext).add(formStepList);

        progress++;
        publishProgress(Math.round((progress * 100f) / maxProgress));

        // Formulaires standards : Liste de formulaires standards
        ArrayList<Form> formList = mApi.getDigitalGroupFormList(userId);
        FormTableAdapter.getInstance(mContext).clear();
        FormTableAdapter.getInstance(mContext).add(formList);

        progress++;
        publishProgress(Math.round((progress * 100f) / maxProgress));

        // Formulaires standards : Liste de questions de formulaires standards
        ArrayList<FormQuestion> formQuestionList = mApi.getDynamicformGetQuestion(userId, "CF");
        // loadForm reads this table back. When it runs, the table holds only the CF questions
        // stored here, because the profile form section adds its own questions after its loadForm
        // calls.
        FormQuestionTableAdapter.getInstance(mContext).clear();
        FormQuestionTableAdapter.getInstance(mContext).add(formQuestionList);

        progress++;
        publishProgress(Math.round((progress * 100f) / maxProgress));

        // Formulaires standards : Liste des réponses
        ArrayList<FormQuestionItem> formQuestionItemList = mApi.dynamicformGetQuestionItem(userId, "CF");
        FormQuestionItemTableAdapter.getInstance(mContext).clear();
        FormQuestionItemTableAdapter.getInstance(mContext).add(formQuestionItemList);

        progress++;
        publishProgress(Math.round((progress * 100f) / maxProgress));

        // Formulaires standards : Liaison entre question et réponse
        ArrayList<Pair<String, String>> linkedItemsList = mApi.dynamicformGetQuestionLinkedItem(userId, "CF");
        FormQuestionLinkedItemTableAdapter.getInstance(mContext).clear();
        FormQuestionLinkedItemTableAdapter.getInstance(mContext).add(linkedItemsList);

        progress++;
        publishProgress(Math.round((progress * 100f) / maxProgress));

        // Formulaires standards : Liste des questions liées au annuaire
        ArrayList<Pair<Long, Long>> annuaireLinked = mApi.crmFormGetQuestionLinkedProfileItem(userId);
        // Holds pairs of long ids. The TimeSheet section appends its TS pairs here without
        // clearing.
        QuestionLinkedProfileTableAdapter.getInstance(mContext).clear();
        QuestionLinkedProfileTableAdapter.getInstance(mContext).add(annuaireLinked);

        progress++;
        publishProgress(Math.round((progress * 100f) / maxProgress));

        // The profile form flag is checked in three separate blocks: this one, the alert block and
        // the saved-form block. Together they account for its 14 progress steps.
        if (CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isCRMProfileForm()) {
            // Configuration des DR
            ArrayList<DR> drList = mApi.getDataRepositoryList(userId,
                    "CF");
            DRTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();
            DRTableAdapter.getInstance(IApplication.Companion.getMInstance()).add(drList);

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));

            // Both tables are emptied once before the loop. Each pass then removes by the id of
            // the current entry before adding, so an id that comes back again is replaced rather
            // than duplicated. Any number of entries counts as a single progress step.
            DRConfigTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();
            DRDataTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();
            for (DR dr : drList) {
                // Configuration du DR
                ArrayList<DRConfigObject> drConfigList = mApi.getDataRepositoryConfig(userId,
                        dr.getId());
                DRConfigTableAdapter.getInstance(IApplication.Companion.getMInstance()).remove(dr.getId());
                DRConfigTableAdapter.getInstance(IApplication.Companion.getMInstance()).add(drConfigList);

                // Données du DR
                ArrayList<DRData> drDataList = mApi.getDataRepositoryGetData(userId,
                        dr.getId());
                DRDataTableAdapter.getInstance(IApplication.Companion.getMInstance()).remove(dr.getId());
                DRDataTableAdapter.getInstance(IApplication.Companion.getMInstance()).add(drDataList);
            }

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));

            // Récupérer la liste des formulaires
            ArrayList<Form> parentList = mApi.profileGetFormList(userId);
            // The profile FormTableAdapter has the same simple name as the imported digital one,
            // so it is written with its full package name. Its parent forms are used just below to
            // pick the responses to load.
            com.sollatra.FFTriathlon.controls.db.crm.profile.FormTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();
            com.sollatra.FFTriathlon.controls.db.crm.profile.FormTableAdapter.getInstance(mContext).add(parentList);

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));

            // Only forms whose parent response id is non-zero are loaded. Each call passes the
            // parent id and that response id, and replaces the answers stored under that response
            // id.
            for (Form form : parentList) {
                if (form.getParentResponseId() != 0) {
                    // Runs after the CF question table was filled above, because loadForm reads
                    // its questions from that table rather than from the API.
                    loadForm(form.getParentId(), form.getParentResponseId());
                }
            }
        }

        if (CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isCRMEvent()) {
            // Every list in the event section is cleared and rewritten as a whole. No other
            // section of this method writes to these event tables.
            ArrayList<FormEvent> eventList = mApi.getFormEvent(userId);
            FormEventTableAdapter.getInstance(mContext).clear();
            FormEventTableAdapter.getInstance(mContext).add(eventList);

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));

            // Catégories d'événements
            ArrayList<EventCategory> eventCatList = mApi.getProfileEventCategoryList(userId);
            EventCategoryTableAdapter.getInstance(mContext).clear();
            EventCategoryTableAdapter.getInstance(mContext).add(eventCatList);

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));

            ArrayList<Event> eList = mApi.profileGetEventList(userId);
            EventTableAdapter.getInstance(mContext).clear();
            EventTableAdapter.getInstance(mContext).add(eList);

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));

            // Questions
            ArrayList<FormQuestion> eqList = mApi.getDigitalEventQuestions(userId);
            EventQuestionTableAdapter.getInstance(mContext).clear();
            EventQuestionTableAdapter.getInstance(mContext).add(eqList);

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));

            // Réponses
            ArrayList<FormQuestionItem> eqiList = mApi.getDigitalEventItem(userId);
            EventQuestionItemTableAdapter.getInstance(mContext).clear();
            EventQuestionItemTableAdapter.getInstance(mContext).add(eqiList);

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));

            // Liaison
            ArrayList<Pair<String, String>> linkedItem = mApi.getEventQuestionLinkedItem(userId);
            EventQuestionLinkedItemTableAdapter.getInstance(mContext).clear();
            EventQuestionLinkedItemTableAdapter.getInstance(mContext).add(linkedItem);

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));

            // Récupérer les réponses d'événements existants
            ArrayList<FormQuestionItem> items = mApi.getProfileEventFormResponseListQuestion(userId);
            // Two API lists are merged before one clear and add, so the table ends up holding both
            // sets. This relies on the first returned list accepting addAll.
            items.addAll(mApi.getProfileEventResponseQuestionItems(userId));
            EventQuestionAnswers2TableAdapter.getInstance(mContext).clear();
            EventQuestionAnswers2TableAdapter.getInstance(mContext).add(items);

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));

            // Récupérer la liste des modèles
            ArrayList<Event> etList = mApi.digitalGroupGetEventTemplateList(userId);
            EventTemlateTableAdapter.getInstance(mContext).clear();
            EventTemlateTableAdapter.getInstance(mContext).add(etList);

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));

            // The only call in this section that is given the CF code and no user id.
            ArrayList<Fournisseur> tList = mApi.dynamicformGetThemeList("CF");
            ThemeTableAdapter.getInstance(mContext).clear();
            ThemeTableAdapter.getInstance(mContext).add(tList);

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));

            // Récupérer la réponse des questions
            ArrayList<FormQuestionItem> templateResponses = mApi.digitalGroupGetEventTemplateListResponses(userId);
            // As with the event answers above, the responses and question items of the templates
            // are merged into one list before the table is replaced.
            templateResponses.addAll(mApi.digitalGroupGetEventTemplateListQuestionItem(userId));
            EventTemplateQuestionAnswersTableAdapter.getInstance(mContext).clear();
            EventTemplateQuestionAnswersTableAdapter.getInstance(mContext).add(templateResponses);

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));
        }

        if (CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isCRMProfileForm()) {
            // Charger les alertes
            ArrayList<ProfileAlert> alertList = mApi.profileGetAlertList(userId);
            ProfileAlertTableAdapter.getInstance(mContext).clear();
            ProfileAlertTableAdapter.getInstance(mContext).add(alertList);

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));

            ArrayList<ProfileAlertLine> alertLineList = mApi.profileGetAlertLineList(userId);
            ProfileAlertLineTableAdapter.getInstance(mContext).clear();
            ProfileAlertLineTableAdapter.getInstance(mContext).add(alertLineList);

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));
        }

        if (CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isCRMProfileForm()) {
            // Both tables are prepared before any of the three form lists is written. The save ids
            // read after the writes therefore come from the rows added in this run.
            FormQuestionAnswers2TableAdapter.getInstance(mContext).clearForUpdating();
            FormSaveTableAdapter.getInstance(mContext).clearForUpdating();

            // Formulaires en attente
            ArrayList<Form> formAffecteList = mApi.getProfileFormAwaiting(userId);
            // The second argument stores each list with its own code (3, 4 and 7 in this block).
            // This keeps the awaiting, to-treat and treated lists apart in one table.
            FormSaveTableAdapter.getInstance(mContext).add(formAffecteList, 3);

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));

            // Formulaires à traiter
            ArrayList<Form> formList_new = mApi.getProfileFormToTreat(userId);
            FormSaveTableAdapter.getInstance(mContext).add(formList_new, 4);

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));

            // Formulaires déjà traités
            ArrayList<Form> careedAllList_new = mApi.getProfileFormTreated(userId);
            FormSaveTableAdapter.getInstance(mContext).add(careedAllList_new, 7);

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));

            ArrayList<FormQuestion> ffList = mApi.getOuvorageFormQuestion(userId);
            // Appended without a clear, after the CF questions stored above. TimeSheet questions
            // may be added after these.
            FormQuestionTableAdapter.getInstance(mContext).add(ffList);

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));

            ArrayList<FormQuestionItem> fffList = mApi.getOvourageFormQuestionItem(userId);
            // Appended with the same rule as the questions above, so the item table holds the CF
            // items first and then these.
            FormQuestionItemTableAdapter.getInstance(mContext).add(fffList);

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));

            ArrayList<Pair<String, String>> linkedItemList = mApi.getOvourageFormQuestionLinkedItem(userId);
            FormQuestionLinkedItemTableAdapter.getInstance(mContext).add(linkedItemList);

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));

            // Read once, after all three lists are written, so it can hold save ids for forms from
            // any of them. The keys are response ids. A form whose response id has no entry is
            // skipped in the three loops below, and no answers are fetched for it.
            Map<String, Long> formResponseIds = FormSaveTableAdapter.getInstance(mContext).getIdAndReponseId();
            // Cleared once before the three loops, so the answers for every matched form, whatever
            // its list, build up in the table together.
            DRAnswer2TableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();
            // For each to-treat form with a local save id, the three answer lists are merged and
            // stored under the local save id, not the server response id. Its answers for the
            // id-named tables are then fetched by response id.
            for (Form form : formList_new) {
                // Récupérer le résultat des formulaires
                Long saveId = formResponseIds.get(form.getResponseId());
                if (saveId != null) {
                    ArrayList<FormQuestionItem> items = mApi.getOvourageFormResponseListQuestion(form.getProjectId(), form.getId(), form.getResponseId());
                    items.addAll(mApi.getOvourageResponseQuestionItems(form.getResponseId()));
                    items.addAll(mApi.ouvrageFormResponseListQuestionAnnuaire(form.getResponseId()));
                    FormQuestionAnswers2TableAdapter.getInstance(mContext).add(items, saveId.longValue());

                    ArrayList<DRAnswer> drAnswers = mApi.dynamicformListResponseQuestionDataRepository(userId,
                            form.getResponseId());
                    DRAnswer2TableAdapter.getInstance(IApplication.Companion.getMInstance()).add(drAnswers);
                }
            }

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));

            // Same steps as the to-treat loop, applied to the awaiting forms. Forms present in
            // both lists are fetched twice.
            for (Form form : formAffecteList) {
                // Récupérer le résultat des formulaires
                Long saveId = formResponseIds.get(form.getResponseId());
                if (saveId != null) {
                    ArrayList<FormQuestionItem> items = mApi.getOvourageFormResponseListQuestion(form.getProjectId(), form.getId(), form.getResponseId());
                    items.addAll(mApi.getOvourageResponseQuestionItems(form.getResponseId()));
                    items.addAll(mApi.ouvrageFormResponseListQuestionAnnuaire(form.getResponseId()));
                    FormQuestionAnswers2TableAdapter.getInstance(mContext).add(items, saveId.longValue());

                    ArrayList<DRAnswer> drAnswers = mApi.dynamicformListResponseQuestionDataRepository(userId,
                            form.getResponseId());
                    DRAnswer2TableAdapter.getInstance(IApplication.Companion.getMInstance()).add(drAnswers);
                }
            }

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));

            // Treated forms have a second, fill form with its own id and response id. Its question
            // answers and id-named answers are merged into the same lists, so everything for the
            // form is stored under one save id.
            for (Form form : careedAllList_new) {
                // Récupérer le résultat des formulaires
                Long saveId = formResponseIds.get(form.getResponseId());
                if (saveId != null) {
                    ArrayList<FormQuestionItem> items = mApi.getOvourageFormResponseListQuestion(form.getProjectId(), form.getId(), form.getResponseId());
                    items.addAll(mApi.getOvourageResponseQuestionItems(form.getResponseId()));
                    items.addAll(mApi.ouvrageFormResponseListQuestionAnnuaire(form.getResponseId()));
                    items.addAll(mApi.getOvourageFormResponseListQuestion(form.getProjectId(), form.getFillFormId(), form.getFillFormResponseId()));
                    items.addAll(mApi.getOvourageResponseQuestionItems(form.getFillFormResponseId()));
                    FormQuestionAnswers2TableAdapter.getInstance(mContext).add(items, saveId.longValue());

                    ArrayList<DRAnswer> drAnswers = mApi.dynamicformListResponseQuestionDataRepository(userId,
                            form.getResponseId());
                    drAnswers.addAll(mApi.dynamicformListResponseQuestionDataRepository(userId, form.getFillFormResponseId()));
                    DRAnswer2TableAdapter.getInstance(IApplication.Companion.getMInstance()).add(drAnswers);
                }
            }

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));
        }

        // Holds the profile ids already downloaded, so the team loop does not fetch the same
        // person twice. For userId "42" the set becomes {42}, and a team member whose id is 42 is
        // skipped. With profile info off the set stays empty and every team member is loaded.
        Set<Long> downloadedEmployees = new HashSet<>();

        // Annuaire : 1. Configuration de l'annuaire
        ProfileConfigTableAdapter.getInstance(mContext).add(mApi.crmMyProfileGetConfig());

        progress++;
        publishProgress(Math.round((progress * 100f) / maxProgress));

        // Annuaire : 2. Informations de l'utilisateur courant
        if (CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isCRMProfileInfo()) {
            // Removing by user id first replaces only this user's profile data. Rows for other
            // users stay until the team loop replaces them.
            ProfileDataTableAdapter.getInstance(IApplication.Companion.getMInstance()).remove(userId);
            ProfileDataTableAdapter.getInstance(mContext).add(mApi.crmMyProfileGetDatas(userId),
                    userId);

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));

            // Annuaire : 1.3 Liste des questions
            ArrayList<FormQuestion> profileQuestions = mApi.getProfileFormQuestions(userId);
            // Group questions are indexed by id so that the checked items further down can be
            // matched to their group and given its parent item id and section id.
            Map<String, FormQuestion> profileGroupQuestions = new HashMap<>();
            ArrayList<FormQuestion> profileGroupQuestionList = mApi.getProfileFormQuestionsGroup(userId);
            for (FormQuestion question : profileGroupQuestionList) {
                profileGroupQuestions.put(question.getId(), question);
            }
            // Cleared only here. The team loop later appends other users' questions, answers and
            // items to these tables without clearing them.
            ProfileFormQuestionTableAdapter.getInstance(mContext).clear();
            ProfileFormQuestionTableAdapter.getInstance(mContext).add(profileQuestions);
            ProfileFormQuestionTableAdapter.getInstance(mContext).add(profileGroupQuestionList);

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));

            ProfileFormQuestionAnswersTableAdapter.getInstance(mContext).clear();
            // Each answer is stamped with the user id before it is stored under its question id,
            // so answers of different users stay apart in the shared table. Questions without
            // answers add nothing.
            for (FormQuestion question : profileQuestions) {
                if (question.getAnswers().size() > 0) {
                    for (FormQuestionItem answerItem : question.getAnswers()) {
                        answerItem.setUserId(userId);
                        ProfileFormQuestionAnswersTableAdapter.getInstance(mContext).add(answerItem, question.getId());
                    }
                }
            }

            // Group answers are also stored with the question's parent item id and the answer's
            // own section id, which lets them be told apart from plain answers to the same
            // question.
            for (FormQuestion question : profileGroupQuestionList) {
                if (question.getAnswers().size() > 0) {
                    for (FormQuestionItem answerItem : question.getAnswers()) {
                        answerItem.setUserId(userId);
                        answerItem.setQuestionId(question.getId());
                        answerItem.setItemIdPere(answerItem.getItemIdPere());
                        ProfileFormQuestionAnswersTableAdapter.getInstance(mContext).add(answerItem,
                                question.getId(), question.getItemIdPere(), answerItem.getSectionId());
                    }
                }
            }

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));

            List<FormQuestionItem> questionItems = mApi.getProfileFormQuestionItem(userId);
            ProfileFormQuestionItemTableAdapter.getInstance(mContext).clear();
            ProfileFormQuestionItemTableAdapter.getInstance(mContext).add(questionItems);
            // Every item goes to the items table, but only checked ones are also written as
            // answers. A checked item whose question is a group question gets that group's parent
            // item id and section id. An item of a plain question is stored with its question id
            // alone.
            for (FormQuestionItem item : questionItems) {
                if (!item.isChecked()) continue;

                if (profileGroupQuestions.containsKey(item.getQuestionId())) {
                    FormQuestion group = profileGroupQuestions.get(item.getQuestionId());
                    ProfileFormQuestionAnswersTableAdapter.getInstance(mContext).add(item, item.getQuestionId(), group.getItemIdPere(), group.getSectionId());
                } else {
                    ProfileFormQuestionAnswersTableAdapter.getInstance(mContext).add(item, item.getQuestionId());
                }
            }

            // Recorded only after all four profile steps succeed. It is parsed from the string id
            // so that it can be compared with the numeric team member ids.
            downloadedEmployees.add(Long.parseLong(userId));

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));
        }

        // Annuaire : 3. Informations des utilisateurs du groupe
        // The links have no user column, so they are replaced as a whole rather than per employee.
        ProfileFormQuestionLinkedItemTableAdapter.getInstance(mContext).clear();
        // Repeats the profile info steps for each team member, using the member's id turned into a
        // string. Unlike the profile info block, it only appends. It runs whatever the profile
        // info flag is, and the whole loop counts as one progress step however many members there
        // are; an empty team list adds nothing.
        for (OvourageTeam employee : userList) {
            // Vérifier si l'employé a déjà été téléchargé
            if (downloadedEmployees.contains(employee.getId())) continue;

            // Only this member's profile data is removed before the new data is stored. Data of
            // other members and of the current user is left in place.
            ProfileDataTableAdapter.getInstance(IApplication.Companion.getMInstance()).remove(employee.getId());
            ProfileDataTableAdapter.getInstance(mContext).add(mApi.crmMyProfileGetDatas(String.valueOf(employee.getId())),
                    String.valueOf(employee.getId()));

            ArrayList<FormQuestion> profileQuestions = mApi.getProfileFormQuestions(String.valueOf(employee.getId()));
            Map<String, FormQuestion> profileGroupQuestions = new HashMap<>();
            ArrayList<FormQuestion> profileGroupQuestionList = mApi.getProfileFormQuestionsGroup(String.valueOf(employee.getId()));
            for (FormQuestion question : profileGroupQuestionList) {
                profileGroupQuestions.put(question.getId(), question);
            }
            // Appended to the question tables that the profile info block cleared, next to the
            // current user's rows.
            ProfileFormQuestionTableAdapter.getInstance(mContext).add(profileQuestions);
            ProfileFormQuestionTableAdapter.getInstance(mContext).add(profileGroupQuestionList);
            for (FormQuestion question : profileQuestions) {
                if (question.getAnswers().size() > 0) {
                    for (FormQuestionItem answerItem : question.getAnswers()) {
                        answerItem.setUserId(String.valueOf(employee.getId()));
                        ProfileFormQuestionAnswersTableAdapter.getInstance(mContext).add(answerItem, question.getId());
                    }
                }
            }

            for (FormQuestion question : profileGroupQuestionList) {
                if (question.getAnswers().size() > 0) {
                    for (FormQuestionItem answerItem : question.getAnswers()) {
                        answerItem.setUserId(String.valueOf(employee.getId()));
                        answerItem.setQuestionId(question.getId());
                        answerItem.setItemIdPere(answerItem.getItemIdPere());
                        ProfileFormQuestionAnswersTableAdapter.getInstance(mContext).add(answerItem, question.getId(), question.getItemIdPere(), answerItem.getSectionId());
                    }
                }
            }

            // Checked items are matched against this member's own group questions, built just
            // above, not against the current user's.
            List<FormQuestionItem> questionItems = mApi.getProfileFormQuestionItem(String.valueOf(employee.getId()));
            ProfileFormQuestionItemTableAdapter.getInstance(mContext).add(questionItems);
            for (FormQuestionItem item : questionItems) {
                if (!item.isChecked()) continue;

                if (profileGroupQuestions.containsKey(item.getQuestionId())) {
                    FormQuestion group = profileGroupQuestions.get(item.getQuestionId());
                    ProfileFormQuestionAnswersTableAdapter.getInstance(mContext).add(item, item.getQuestionId(), group.getItemIdPere(), group.getSectionId());
                } else {
                    ProfileFormQuestionAnswersTableAdapter.getInstance(mContext).add(item, item.getQuestionId());
                }
            }

            // Each member's links are appended to the table cleared before the loop. The result
            // holds the links of every member loaded in this run.
            ArrayList<Pair<String, String>> linkedItems = mApi.profileGetFormLinkedItems(String.valueOf(employee.getId()));
            ProfileFormQuestionLinkedItemTableAdapter.getInstance(mContext).add(linkedItems);
        }

        progress++;
        publishProgress(Math.round((progress * 100f) / maxProgress));

        // Apart from the category and TimeSheet tables, every list in this section is fetched with
        // the TS code and appended next to the CF rows stored earlier. This is why the CF clears
        // must run before this section.
        if (CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isCRMTimeSheet()) {
            // TimeSheet : Thème
            ArrayList<ThemeCategory> tsList = mApi.getTimeSheetCat(userId);
            TimeSheetCatTableAdapter.getInstance(mContext).clear();
            TimeSheetCatTableAdapter.getInstance(mContext).add(tsList);

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));

            // TimeSheet
            ArrayList<TimeSheet> timeSheetList = mApi.getTimeSheet(userId);
            // Uses clearForUpdate rather than clear before the new rows are added.
            TimeSheetTableAdapter.getInstance(mContext).clearForUpdate();
            TimeSheetTableAdapter.getInstance(mContext).add(timeSheetList);

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));

            // Formulaires TimeSheet : Liste de formulaires
            ArrayList<Form> timeSheetFormList = mApi.dynamicformFormList(userId,
                    "TS");
            // Appended to the profile form table cleared in the profile form block, next to the "CF"
            // forms. When that block is off, the table is cleared here instead.
            if (!CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isCRMProfileForm())
                com.sollatra.FFTriathlon.controls.db.crm.profile.FormTableAdapter.getInstance(mContext).clear();
            com.sollatra.FFTriathlon.controls.db.crm.profile.FormTableAdapter.getInstance(mContext).add(timeSheetFormList);

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));

            // Formulaires TimeSheet : Etapes de formulaire
            ArrayList<FormStep> timeSheetStepList = mApi.dynamicformGetStepList(userId,
                    "TS");
            // Appended without a clear, so the step table holds the CF steps followed by the TS
            // steps.
            FormStepTableAdapter.getInstance(mContext).add(timeSheetStepList);

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));

            // Formulaires TimeSheet : Liste de questions
            ArrayList<FormQuestion> timeSheetQuestionList = mApi.getDynamicformGetQuestion(userId,
                    "TS");
            FormQuestionTableAdapter.getInstance(mContext).add(timeSheetQuestionList);

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));

            // Formulaires TimeSheet : Liste des réponses
            ArrayList<FormQuestionItem> timeSheetQuestionItemList = mApi.dynamicformGetQuestionItem(userId,
                    "TS");
            FormQuestionItemTableAdapter.getInstance(mContext).add(timeSheetQuestionItemList);

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));

            // Formulaires TimeSheet : Liaison entre question et réponse
            ArrayList<Pair<String, String>> timeSheetLinkedItemList = mApi.dynamicformGetQuestionLinkedItem(userId,
                    "TS");
            FormQuestionLinkedItemTableAdapter.getInstance(mContext).add(timeSheetLinkedItemList);

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));

            // Formulaires TimeSheet : Liste des questions liées au annuaire
            ArrayList<Pair<Long, Long>> timeSheetAnnuaireLinked = mApi.dynamicformGetQuestionLinkedProfileItem(userId,
                    "TS");
            // Appended next to the CF pairs stored in the standard form section.
            QuestionLinkedProfileTableAdapter.getInstance(mContext).add(timeSheetAnnuaireLinked);

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));

            // Configuration des DR
            ArrayList<DR> timeSheetDRList = mApi.getDataRepositoryList(userId,
                    "TS");
            // Appended to the table cleared in the profile form block; cleared here when that block
            // is off.
            if (!CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isCRMProfileForm())
                DRTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();
            DRTableAdapter.getInstance(IApplication.Companion.getMInstance()).add(timeSheetDRList);

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));

            // No table-wide clear comes before this loop. Only each listed id's rows are removed
            // and rewritten, so rows for other ids written in the profile form section remain.
            for (DR dr : timeSheetDRList) {
                // Configuration du DR
                ArrayList<DRConfigObject> drConfigList = mApi.getDataRepositoryConfig(userId, dr.getId());
                DRConfigTableAdapter.getInstance(IApplication.Companion.getMInstance()).remove(dr.getId());
                DRConfigTableAdapter.getInstance(IApplication.Companion.getMInstance()).add(drConfigList);

                // Données du DR
                ArrayList<DRData> drDataList = mApi.getDataRepositoryGetData(userId,
                        dr.getId());
                DRDataTableAdapter.getInstance(IApplication.Companion.getMInstance()).remove(dr.getId());
                DRDataTableAdapter.getInstance(IApplication.Companion.getMInstance()).add(drDataList);
            }

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));
        }

        // Charger les réponses aux formulaires du profil
        ArrayList<Form> timeSheetQuestionItemList = mApi.getProfileFormResponse(userId);
        ProfileFormResponseTableAdapter.getInstance(mContext).add(timeSheetQuestionItemList);

        progress++;
        publishProgress(Math.round((progress * 100f) / maxProgress));

        // Modules spécifiques : 1. PL
        ArrayList<SpecificModulePL> plList = mApi.digitalGroupGetSectionPS(userId);
        // The three module lists are each cleared and replaced as a whole, in the same way.
        SpecificModulePLTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();
        SpecificModulePLTableAdapter.getInstance(IApplication.Companion.getMInstance()).add(plList);

        progress++;
        publishProgress(Math.round((progress * 100f) / maxProgress));

        // Modules spécifiques : 2. SM
        ArrayList<SpecificModuleSM> smList = mApi.digitalGroupGetSectionSM(userId);
        SpecificModuleSMTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();
        SpecificModuleSMTableAdapter.getInstance(IApplication.Companion.getMInstance()).add(smList);

        progress++;
        publishProgress(Math.round((progress * 100f) / maxProgress));

        // Modules spécifiques : 3. HS
        ArrayList<SpecificModuleHS> hsList = mApi.digitalGroupGetSectionHS(userId);
        SpecificModuleHSTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();
        SpecificModuleHSTableAdapter.getInstance(IApplication.Companion.getMInstance()).add(hsList);

        progress++;
        publishProgress(Math.round((progress * 100f) / maxProgress));

        if (CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isCRMProfileIntel()) {
            // 1. Liste des idées
            ArrayList<Intel> intelList = mApi.digitalGroupIntelList(userId);
            // The intel list is kept because the response loop below walks it.
            IntelTableAdapter.getInstance(mContext).clear();
            IntelTableAdapter.getInstance(mContext).add(intelList);

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));

            // The question list is replaced on its own. It is not used by the response loop.
            ArrayList<IntelQuestion> intelQuestionList = mApi.digitalGroupIntelQuestionList(userId);
            IntelQuestionTableAdapter.getInstance(mContext).clear();
            IntelQuestionTableAdapter.getInstance(mContext).add(intelQuestionList);

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));

            // 2. Récupérer les réponses des idées de statut 0 à 3
            for (Intel i : intelList) {
                // Only intels with a status from 0 to 3 inclusive have their responses replaced.
                // For a status of 4 or more, or a negative one, the rows already stored for that
                // id are left as they are. An empty intel list still counts as one step.
                if (i.getStatus() >= 0 && i.getStatus() < 4) {
                    ArrayList<IntelResponse> ir = mApi.digitalGroupIntelQuestionStep2ListIntel(userId, i.getId());
                    // Clearing by intel id replaces only that intel's responses and keeps the
                    // others.
                    IntelResponseTableAdapter.getInstance(mContext).clear(i.getId());
                    IntelResponseTableAdapter.getInstance(mContext).add(ir);
                }
            }

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));

            // 3. Récupérer les résultats des idées
            ArrayList<IntelResponse> resultList = mApi.digitalGroupIntelQuestionResultList(userId);
            IntelResultTableAdapter.getInstance(IApplication.Companion.getMInstance()).clear();
            IntelResultTableAdapter.getInstance(IApplication.Companion.getMInstance()).add(resultList);

            progress++;
            publishProgress(Math.round((progress * 100f) / maxProgress));
        }

        // Returns null because Void has no instances. Callers find the results in the tables.
        return null;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        if (mListener instanceof ExtendedApiListener && values[0] instanceof Integer) {
            ((ExtendedApiListener) mListener).onUpdate(this, ((Integer) values[0]).intValue());
        }
    }

    /**
     * Rebuilds the stored answers of one form response. It walks the questions read from the local
     * question table for userId_a and, depending on each question's type, adds fetched answers to
     * items_response. Group ids are gathered into itemsIds for one final request. The rows kept
     * under idResponseForm in the id-named answer table and the answer table are then replaced,
     * and the response status is set. It is called from callApiMethod with a form's parent id as
     * userId_a.
     */
    private void loadForm(long userId_a, long idResponseForm) throws Exception {
        // The questions come from local storage, not the API. The CF questions must therefore be
        // stored before this runs, or the loop finds nothing and only the final calls fetch data.
        ArrayList<FormQuestion> items_questions = FormQuestionTableAdapter.getInstance(IApplication.Companion.getMInstance()).getQuestions(userId_a, 0L, false);
        FormQuestion items_question = null;
        ArrayList<FormQuestionItem> items_response = new ArrayList<>();
        // Group ids merged with putAll across every matching question. When the same key appears
        // twice, the later value wins. The whole map is passed to the single request after the
        // loop.
        Map<Long, String> itemsIds = new HashMap<>();
        for (int i = 0; i < items_questions.size(); i++) {
            items_question = items_questions.get(i);
            // "MU"/"OU" and "UM"/"UN" differ only in the boolean passed to the annuaire call. Both
            // also gather group ids into itemsIds for the final call after the loop. Types not listed here
            // fetch nothing in this loop.
            if (items_question.getType().equals("MU") ||
                    items_question.getType().equals("OU")) {
                itemsIds.putAll(mApi.dynamicformListResponseQuestionGroup2(String.valueOf(idResponseForm),
                        items_question.getId()));
                items_response.addAll(mApi.digitalGroupGetFormListResponseQuestionAnnuaire(String.valueOf(idResponseForm),
                        items_question.getId(), false));
            } else if (items_question.getType().equals("UM") ||
                    items_question.getType().equals("UN")) {
                itemsIds.putAll(mApi.dynamicformListResponseQuestionGroup2(String.valueOf(idResponseForm),
                        items_question.getId()));
                items_response.addAll(mApi.digitalGroupGetFormListResponseQuestionAnnuaire(String.valueOf(idResponseForm),
                        items_question.getId(), true));
            } else if (items_question.getType().equals("CB") ||
                    items_question.getType().equals("TN") ||
                    items_question.getType().equals("CA") ||
                    items_question.getType().equals("CY") ||
                    items_question.getType().equals("IL") ||
                    items_question.getType().equals("CI")) {

                items_response.addAll(mApi.getProfileResponseQuestionItems(String.valueOf(idResponseForm),
                        items_question.getId()));
            } else if (items_question.getType().equals("RU") ||
                    items_question.getType().equals("CU") ||
                    items_question.getType().equals("UU")) {
                items_response.addAll(mApi.digitalGroupGetFormListResponseQuestionAnnuaire(String.valueOf(idResponseForm),
                        items_question.getId(), false));
            } else if (items_question.getType().equals("SE")) {
                // Section : réponses par groupe, puis questions liées à la section
                for (Long idGroup : mApi.getProfileResponseQuestionGroups(String.valueOf(idResponseForm), items_question.getId())) {
                    items_response.addAll(mApi.getProfileFormResponseListQuestionGroup(userId_a,
                            String.valueOf(idResponseForm),
                            items_question.getId(), idGroup.longValue()));
                }
                // Linked questions use the same type rules as top-level ones, except that the CB
                // group of types fetches nothing here. Each fetched item gets the section's id as
                // its linked question id, so it can be traced back to the section.
                for (FormQuestion question : items_question.getLinkedQuestions()) {
                    if (question.getType().equals("MU") ||
                            question.getType().equals("OU")) {
                        itemsIds.putAll(mApi.dynamicformListResponseQuestionGroup2(String.valueOf(idResponseForm),
                                question.getId()));
                        ArrayList<FormQuestionItem> lst = mApi.digitalGroupGetFormListResponseQuestionAnnuaire(String.valueOf(idResponseForm),
                                question.getId(), false);
                        for (int j = 0; j < lst.size(); j++) {
                            FormQuestionItem item = lst.get(j);
                            item.setLinkedQuestionId(items_question.getId());
                        }
                        items_response.addAll(lst);
                    } else if (question.getType().equals("UM") ||
                            question.getType().equals("UN")) {
                        itemsIds.putAll(mApi.dynamicformListResponseQuestionGroup2(String.valueOf(idResponseForm),
                                question.getId()));
                        ArrayList<FormQuestionItem> lst = mApi.digitalGroupGetFormListResponseQuestionAnnuaire(String.valueOf(idResponseForm),
                                question.getId(), true);
                        for (int j = 0; j < lst.size(); j++) {
                            FormQuestionItem item = lst.get(j);
                            item.setLinkedQuestionId(items_question.getId());
                        }
                        items_response.addAll(lst);
                    } else if (question.getType().equals("RU") ||
                            question.getType().equals("CU") ||
                            question.getType().equals("UU")) {
                        ArrayList<FormQuestionItem> lst = mApi.digitalGroupGetFormListResponseQuestionAnnuaire(String.valueOf(idResponseForm),
                                question.getId(), false);
                        for (int j = 0; j < lst.size(); j++) {
                            FormQuestionItem item = lst.get(j);
                            item.setLinkedQuestionId(items_question.getId());
                        }
                        items_response.addAll(lst);
                    }
                }
            }
        }

        // Runs once after the loop with every group id gathered from MU, OU, UM and UN questions,
        // including those linked to sections. When none were found, the map is empty.
        items_response.addAll(mApi.getProfileFormResponseListQuestion(userId_a,
                String.valueOf(idResponseForm), itemsIds));
        // The stored answers for this response in the id-named table are removed before the new
        // ones are fetched. The fetch uses the task's userId field, not userId_a.
        DRAnswer3TableAdapter.getInstance(IApplication.Companion.getMInstance()).remove(String.valueOf(idResponseForm));
        // Charger les valeurs du DR
        ArrayList<DRAnswer> drAnswers = mApi.dynamicformListResponseQuestionDataRepository(userId, String.valueOf(idResponseForm));
        DRAnswer3TableAdapter.getInstance(IApplication.Companion.getMInstance()).add(drAnswers);

        // Converting to a string and back gives idResponseForm unchanged. The answers for that id
        // are removed and then written again from items_response.
        FormQuestionAnswers3TableAdapter.getInstance(IApplication.Companion.getMInstance()).remove(Long.parseLong(String.valueOf(idResponseForm)));
        FormQuestionAnswers3TableAdapter.getInstance(mContext).add(items_response, Long.parseLong(String.valueOf(idResponseForm)));
        // The status of this response is set to true only after its answers have been stored.
        ProfileFormResponseTableAdapter.getInstance(IApplication.Companion.getMInstance()).updateStatus(String.valueOf(idResponseForm), true);
    }
}
