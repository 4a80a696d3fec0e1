/*
 * Refreshes the local CRM store for one user by pulling each Ovourage data set from the remote API
 * in a fixed order, writing it into its table adapter and publishing a percentage after every
 * step. callApiMethod runs all the steps one after another on a single thread, and any thrown
 * exception leaves the method at the step where it occurred. Most steps replace a table outright.
 * The form question tables are cleared once and then topped up by the later planify steps.
 * Saved-form answers are fetched only after the saved-form rows are written, because their lookup
 * needs local ids from that table. Documentation files are downloaded by downloadDoc, which names
 * them with getFileName, and progress reaches the listener through onProgressUpdate.
 */
package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.ExtendedApiListener
import com.sollatra.FFTriathlon.controls.db.crm.comercial.TaskNextStepTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.comercial.TaskTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.BookingTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.ChecklistAccessTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.ChecklistPlageTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.ChecklistSolutionsTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.DocumentDownloadedTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.DocumentListTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.DocumentTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.FormQuestionAnswersTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.FormQuestionItemTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.FormQuestionLinkedItemTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.FormQuestionTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.FormSaveTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.FormStepTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.FormTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.FournisseurTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.OvourageDynamicSectionTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.OvouragePointageRightAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.OvourageStructTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.OvourageTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.OvourageTypeTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.PlanifyFormStepTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.PlanifyFormTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.QuestionLinkedProfileTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.RequestTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.TeamTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.ThemeOvourageTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.ThemeTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.ZoneTableAdapter
import com.sollatra.FFTriathlon.objects.crm.Doc
import com.sollatra.FFTriathlon.utils.CRMOvourageMapLocationCache
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executor

/**
 * userId selects whose data every per-user API call returns.
 */
class LoadOvourageDataTask(context: Context, listener: ApiListener<Void>?, internal var userId: String, internal var executor: Executor) : BaseCRMTask<Void>(context, listener) {
    private var error: Exception? = null
    /**
     * Counts completed steps. Each step adds one and publishes round(progress * 100 / maxProgress)
     * as a percentage.
     */
    private var progress: Int = 0
    /**
     * The initial 11 is overwritten with 36 at the start of callApiMethod. That matches the 36
     * increments in that method, so the last step publishes exactly 100.
     */
    private var maxProgress: Int = 11
    private var mLoadedForms: MutableSet<Int>? = null

    @Throws(Exception::class)
    override fun callApiMethod(): Void? {
        // For example, after the first step round(1 * 100 / 36) = round(2.78) = 3, and after 18
        // steps it is 50. Adding or removing a step without changing this number makes the final
        // percentage miss 100 or overshoot it.
        maxProgress = 36
        // Emptied before the project list is reloaded, so nothing cached from a previous load
        // survives this run.
        CRMOvourageMapLocationCache.getInstance(IApplication.mInstance).clear()
        //1st step: get the project list
        val ovourages = mApi.getOvourageList(userId)
        OvourageTableAdapter.getInstance(mContext).clear()
        OvourageTableAdapter.getInstance(mContext).add(ovourages)
        progress++
        publishProgress(Math.round(progress.toFloat() * 100f / maxProgress))

        //2nd step: ovourage type list
        val ovouragesTypes = mApi.getOvourageTypeList(userId)
        OvourageTypeTableAdapter.getInstance(mContext).clear()
        OvourageTypeTableAdapter.getInstance(mContext).add(ovouragesTypes)
        progress++
        publishProgress(Math.round(progress.toFloat() * 100f / maxProgress))

        // 3 step : checklist solutions
        val checklistSolution = mApi.crmGetOuvrageChecklistSolutionList()
        ChecklistSolutionsTableAdapter.getInstance(mContext).clear()
        ChecklistSolutionsTableAdapter.getInstance(mContext).add(checklistSolution)
        progress++
        publishProgress(Math.round(progress.toFloat() * 100f / maxProgress))


        //3eme step: ovourage pointage right list
        val ovouragePointageRights = mApi.getOvouragePointageRight(userId)
        OvouragePointageRightAdapter.getInstance(mContext).clear()
        OvouragePointageRightAdapter.getInstance(mContext).add(ovouragePointageRights)
        progress++
        publishProgress(Math.round(progress.toFloat() * 100f / maxProgress))

        //4eme step: ovourage documentation list
        val docs = mApi.ouvrageGetDocumentationList(userId)
        DocumentListTableAdapter.getInstance(mContext).clear()
        DocumentListTableAdapter.getInstance(mContext).add(docs)
        for (doc in docs) {
            // download doc
            downloadDoc(doc)
        }
        progress++
        publishProgress(Math.round(progress.toFloat() * 100f / maxProgress))

        //5eme step: ovourage fournisseur list
        val fournisseurs = mApi.getOvourageFounisseurList(userId)
        FournisseurTableAdapter.getInstance(mContext).clear()
        FournisseurTableAdapter.getInstance(mContext).add(fournisseurs)
        progress++
        publishProgress(Math.round(progress.toFloat() * 100f / maxProgress))

        //6eme step: ovourage theme list
        val themes = mApi.getOvourageThemeList()
        ThemeTableAdapter.getInstance(mContext).clear()
        ThemeTableAdapter.getInstance(mContext).add(themes)
        progress++
        publishProgress(Math.round(progress.toFloat() * 100f / maxProgress))

        //7eme step: ovourage theme ovourage list
        val themeOvourage = mApi.getOvourageThemeOvourageList(userId)
        ThemeOvourageTableAdapter.getInstance(mContext).clear()
        ThemeOvourageTableAdapter.getInstance(mContext).add(themeOvourage)
        progress++
        publishProgress(Math.round(progress.toFloat() * 100f / maxProgress))

        //8eme step: ovourage form step list
        val steps = mApi.getOvourageFormStep(userId)
        FormStepTableAdapter.getInstance(mContext).clear()
        FormStepTableAdapter.getInstance(mContext).add(steps)
        progress++
        publishProgress(Math.round(progress.toFloat() * 100f / maxProgress))

        //9eme step: ovourage structure list
        val structs = mApi.getOvourageStructure(userId)
        OvourageStructTableAdapter.getInstance(mContext).clear()
        OvourageStructTableAdapter.getInstance(mContext).add(structs)
        progress++
        publishProgress(Math.round(progress.toFloat() * 100f / maxProgress))

        //10eme step: ovourage request list
        val ovourageRequests = mApi.getOvourageRequest(userId)
        RequestTableAdapter.getInstance(mContext).clear()
        RequestTableAdapter.getInstance(mContext).add(ovourageRequests)
        progress++
        publishProgress(Math.round(progress.toFloat() * 100f / maxProgress))

        //11eme step: ovourage zone list
        val ovourageZones = mApi.getOvourageZone(userId)
        ZoneTableAdapter.getInstance(mContext).clear()
        ZoneTableAdapter.getInstance(mContext).add(ovourageZones)
        progress++
        publishProgress(Math.round(progress.toFloat() * 100f / maxProgress))

        //OvourageDynamicSection
        val ovourageDynamicSections = mApi.getOvourageDynamicSectionList(userId)
        OvourageDynamicSectionTableAdapter.getInstance(mContext).clear()
        OvourageDynamicSectionTableAdapter.getInstance(mContext).add(ovourageDynamicSections)
        progress++
        publishProgress(Math.round(progress.toFloat() * 100f / maxProgress))

        mLoadedForms = HashSet()
        val forms = mApi.getOvourageFormList(userId)
        // The form, question, item and linked item tables are cleared here. The planify steps
        // later append to the question tables without clearing, so those clears must stay ahead of
        // the planify appends or the planify rows would be wiped.
        FormTableAdapter.getInstance(mContext).clear()
        FormTableAdapter.getInstance(mContext).add(forms)
        progress++
        publishProgress(Math.round(progress.toFloat() * 100f / maxProgress))

        val formQuestions = mApi.getOuvorageFormQuestion(userId)
        FormQuestionTableAdapter.getInstance(mContext).clear()
        FormQuestionTableAdapter.getInstance(mContext).add(formQuestions)
        progress++
        publishProgress(Math.round(progress.toFloat() * 100f / maxProgress))

        val formQuestionItems = mApi.getOvourageFormQuestionItem(userId)
        FormQuestionItemTableAdapter.getInstance(mContext).clear()
        FormQuestionItemTableAdapter.getInstance(mContext).add(formQuestionItems)
        progress++
        publishProgress(Math.round(progress.toFloat() * 100f / maxProgress))

        val formQuestionLinkedItems = mApi.getOvourageFormQuestionLinkedItem(userId)
        FormQuestionLinkedItemTableAdapter.getInstance(mContext).clear()
        FormQuestionLinkedItemTableAdapter.getInstance(mContext).add(formQuestionLinkedItems)
        progress++
        publishProgress(Math.round(progress.toFloat() * 100f / maxProgress))

        // Saved forms and their answers go through clearForUpdating instead of clear. Both happen
        // before any of the three saved-form lists is added.
        FormQuestionAnswersTableAdapter.getInstance(mContext).clearForUpdating()
        FormSaveTableAdapter.getInstance(mContext).clearForUpdating()
        //1st step : form to traiter
        val formToTraits = mApi.getOvourageFormListToTrait(userId)
        // The second argument is 4, 3 or 7 depending on which of the three lists the rows come
        // from, and it is passed to the adapter as given.
        FormSaveTableAdapter.getInstance(mContext).add(formToTraits, 4)
        progress++
        publishProgress(Math.round(progress.toFloat() * 100f / maxProgress))

        //2nd step : form a valider
        val formToValidates = mApi.getOvourageFormListToValidate(userId)
        FormSaveTableAdapter.getInstance(mContext).add(formToValidates, 3)
        progress++
        publishProgress(Math.round(progress.toFloat() * 100f / maxProgress))

        //3eme step : form a traiter a valides
        val traitFormToValidates = mApi.getOvourageFormTraitListToValidate(userId)
        FormSaveTableAdapter.getInstance(mContext).add(traitFormToValidates, 7)
        progress++
        publishProgress(Math.round(progress.toFloat() * 100f / maxProgress))

        // Read only after all three lists are inserted, so it can map the responseId of any row
        // just added to its local form id. A responseId missing from the map skips that form and
        // triggers no API calls for it.
        val idAndReponseId = FormSaveTableAdapter.getInstance(mContext).idAndReponseId
        for (elem in formToTraits) {
            val formId = idAndReponseId[elem.responseId]
            if (formId != null) {
                // For each matched form, three requests are merged into one list: the question
                // answers, the question items and the directory answers of the same response. The
                // list is stored under the local form id.
                val formQuestionAnswerse = mApi.getOvourageFormResponseListQuestion(elem.projectId, elem.id, elem.responseId)
                formQuestionAnswerse.addAll(mApi.getOvourageResponseQuestionItems(elem.responseId))
                formQuestionAnswerse.addAll(mApi.ouvrageFormResponseListQuestionAnnuaire(elem.responseId))
                FormQuestionAnswersTableAdapter.getInstance(mContext).add(formQuestionAnswerse, formId.toLong())
            }
        }
        // This step and the next two each count as a single step, however many forms they loop
        // over.
        progress++
        publishProgress(Math.round(progress.toFloat() * 100f / maxProgress))

        for (elem in formToValidates) {
            val formId = idAndReponseId[elem.responseId]
            if (formId != null) {
                val formQuestionAnswerse = mApi.getOvourageFormResponseListQuestion(elem.projectId, elem.id, elem.responseId)
                formQuestionAnswerse.addAll(mApi.getOvourageResponseQuestionItems(elem.responseId))
                formQuestionAnswerse.addAll(mApi.ouvrageFormResponseListQuestionAnnuaire(elem.responseId))
                FormQuestionAnswersTableAdapter.getInstance(mContext).add(formQuestionAnswerse, formId.toLong())
            }
        }
        progress++
        publishProgress(Math.round(progress.toFloat() * 100f / maxProgress))

        // This loop differs from the two above. It also pulls the answers and items of the linked
        // fill form (fillFormId, fillFormResponseId) and stores them together with the form's own
        // answers under the same local id.
        for (elem in traitFormToValidates) {
            val formId = idAndReponseId[elem.responseId]
            if (formId != null) {
                val formQuestionAnswerse = mApi.getOvourageFormResponseListQuestion(elem.projectId, elem.id, elem.responseId)
                formQuestionAnswerse.addAll(mApi.getOvourageResponseQuestionItems(elem.responseId))
                formQuestionAnswerse.addAll(mApi.getOvourageFormResponseListQuestion(elem.projectId, elem.fillFormId, elem.fillFormResponseId))
                formQuestionAnswerse.addAll(mApi.getOvourageResponseQuestionItems(elem.fillFormResponseId))
                formQuestionAnswerse.addAll(mApi.ouvrageFormResponseListQuestionAnnuaire(elem.responseId))

                FormQuestionAnswersTableAdapter.getInstance(mContext).add(formQuestionAnswerse, formId.toLong())
            }
        }
        progress++
        publishProgress(Math.round(progress.toFloat() * 100f / maxProgress))

        val ovorageDocs = mApi.getOvourageDoc(userId)
        DocumentTableAdapter.getInstance(mContext).clear()
        DocumentTableAdapter.getInstance(mContext).add(ovorageDocs)
        progress++
        publishProgress(Math.round(progress.toFloat() * 100f / maxProgress))

        val teams = mApi.getOvourageTeamList(userId)
        TeamTableAdapter.getInstance(mContext).clear()
        TeamTableAdapter.getInstance(mContext).add(teams)

        progress++
        publishProgress(Math.round(progress.toFloat() * 100f / maxProgress))
        // Ovourage tasks are removed, then refetched with one request for each ovourage whose
        // isProject is true. The call count therefore grows with the number of projects, and
        // non-project entries get no tasks.
        TaskTableAdapter.getInstance(mContext).clearOvourageTasks()
        for (ovourage in ovourages) {
            if (ovourage.isProject) {
                val tasks = mApi.getOvourageTaskList(userId, ovourage.id)
                TaskTableAdapter.getInstance(mContext).add(tasks)
            }
        }

        progress++
        publishProgress(Math.round(progress.toFloat() * 100f / maxProgress))
        // The next-step list is fetched only while its table is empty. Once filled, this task
        // never refreshes it.
        if (TaskNextStepTableAdapter.getInstance(mContext).count == 0.toLong()) {
            val taskNextStepList = mApi.getTaskNextStep2(userId)
            TaskNextStepTableAdapter.getInstance(mContext).add(taskNextStepList)
        }

        progress++
        publishProgress(Math.round(progress.toFloat() * 100f / maxProgress))

        val planifyForms = mApi.getOvouragePlanifyFormList(userId)
        // Like the saved forms, planify forms use clearForUpdating rather than clear.
        PlanifyFormTableAdapter.getInstance(mContext).clearForUpdating()
        PlanifyFormTableAdapter.getInstance(mContext).add(planifyForms)
        progress++
        publishProgress(Math.round(progress.toFloat() * 100f / maxProgress))

        val planifyFormQuestions = mApi.getOuvoragePlanifyFormQuestion(userId)
        // No clear here: the planify questions join the form questions loaded earlier in this run.
        // The item and linked item steps below do the same.
        FormQuestionTableAdapter.getInstance(mContext).add(planifyFormQuestions)
        progress++
        publishProgress(Math.round(progress.toFloat() * 100f / maxProgress))

        val formQuestionItems2 = mApi.getOvouragePlanifyFormQuestionItem(userId)
        FormQuestionItemTableAdapter.getInstance(mContext).add(formQuestionItems2)
        progress++
        publishProgress(Math.round(progress.toFloat() * 100f / maxProgress))

        val formQuestionLinkedItems2 = mApi.getOvouragePlanifyFormQuestionLinkedItem(userId)
        FormQuestionLinkedItemTableAdapter.getInstance(mContext).add(formQuestionLinkedItems2)
        progress++
        publishProgress(Math.round(progress.toFloat() * 100f / maxProgress))

        // This is the same endpoint as the earlier form-step step, called a second time. Its
        // result fills the planify step table instead.
        val steps2 = mApi.getOvourageFormStep(userId)
        PlanifyFormStepTableAdapter.getInstance(mContext).clear()
        PlanifyFormStepTableAdapter.getInstance(mContext).add(steps2)
        progress++
        publishProgress(Math.round(progress.toFloat() * 100f / maxProgress))

        val questionLinkedProfileItems = mApi.ouvrageFormQuestionLinkedProfileItem(userId)
        QuestionLinkedProfileTableAdapter.getInstance(mContext).clear()
        QuestionLinkedProfileTableAdapter.getInstance(mContext).add(questionLinkedProfileItems)
        progress++
        publishProgress(Math.round(progress.toFloat() * 100f / maxProgress))

        val bookingList = mApi.ouvrageGetBookingList(userId)
        BookingTableAdapter.getInstance(mContext).clear()
        BookingTableAdapter.getInstance(mContext).add(bookingList)
        progress++
        publishProgress(Math.round(progress.toFloat() * 100f / maxProgress))

        val checklistPlage = mApi.crmGetOuvrageChecklistPlageList(userId)
        ChecklistPlageTableAdapter.getInstance(mContext).clear()
        ChecklistPlageTableAdapter.getInstance(mContext).add(checklistPlage)
        progress++
        publishProgress(Math.round(progress.toFloat() * 100f / maxProgress))

        val checklistAccess = mApi.crmGetOuvrageChecklistAccessList(userId)
        ChecklistAccessTableAdapter.getInstance(mContext).clear()
        ChecklistAccessTableAdapter.getInstance(mContext).add(checklistAccess)
        progress++
        publishProgress(Math.round(progress.toFloat() * 100f / maxProgress))

        // There is no result value. The data ends up only in the tables and the documents
        // directory, and callers learn of progress through onProgressUpdate.
        return null
    }



    /**
     * Percentages are forwarded only when the listener is an ExtendedApiListener and the first
     * value is an Int. Any other listener gets no progress updates. The cast uses Void to match
     * this task's result type.
     */
    protected override fun onProgressUpdate(vararg values: Any) {
        super.onProgressUpdate(*values)
        if (mListener is ExtendedApiListener<*>) {
            if (values[0] is Int) {
                (mListener as ExtendedApiListener<Void>).onUpdate(this, values[0] as Int)
            }
        }
    }

    private fun downloadDoc(doc: Doc) {
        // The file is saved in the app's external "documents" directory under the name from
        // getFileName. FileOutputStream overwrites an existing file of the same name, so two
        // documents whose URLs end in the same segment share one file.
        val file = File(mContext.getExternalFilesDir("documents"), getFileName(doc))
        // A doc without a file URL returns here, before any connection is opened, and is not
        // recorded as downloaded.
        val url = URL(doc.file ?: return)
        val connection = url.openConnection() as HttpURLConnection
        // use closes both streams, and the finally block disconnects even when the copy throws.
        // The exception still propagates out of callApiMethod.
        try {
            connection.connect()

            // download the file
            connection.inputStream.use { input ->
                FileOutputStream(file).use { input.copyTo(it) }
            }
        } finally {
            connection.disconnect()
        }
        // The local path is set, and the doc added to the downloaded table, only after the whole
        // copy has succeeded.
        doc.filePath = file.getPath()
        DocumentDownloadedTableAdapter.getInstance(IApplication.mInstance).add(doc)


    }
    /**
     * The name is taken from the last slash of the file URL: "docs/2/report.pdf" has its last
     * slash at index 6, giving "report.pdf". A value with no slash gives index -1, so it is
     * returned whole. A null file falls back to the title, which may be null too, though
     * downloadDoc returns before reaching that branch.
     */
    fun getFileName(doc: Doc): String? {
        if (doc.file != null) {
            val index: Int = doc.file!!.lastIndexOf("/");
            if (index >= 0) {
                return doc.file!!.substring(index + 1);
            } else {
                return doc.file;
            }
        } else {
            return doc.title;
        }
    }
}
