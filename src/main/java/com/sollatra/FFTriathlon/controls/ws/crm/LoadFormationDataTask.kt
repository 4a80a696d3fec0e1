/*
 * Refreshes a user's training data from the CRM API into local tables, then fetches the answers of
 * linked form responses and downloads the listed documents. callApiMethod runs 17 steps in a fixed
 * order, replacing each table with the server's result and publishing a rounded percentage after
 * each step. onProgressUpdate passes that percentage on to listeners that accept progress.
 * loadForm reads questions from the table that an earlier step fills, so the question steps must
 * come before the form step. downloadDoc saves each file under the app's external "formation"
 * folder and records it as downloaded.
 */
package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.ExtendedApiListener
import com.sollatra.FFTriathlon.controls.db.crm.formation.DRAnswer3TableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.formation.DRConfigTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.formation.DRDataTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.formation.DRTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.formation.DocumentDownloadedTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.formation.DocumentListTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.formation.EventQuestionItemTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.formation.EventQuestionTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.formation.EventTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.formation.FormEventTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.formation.FormQuestionAnswers3TableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.formation.FormQuestionItemTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.formation.FormQuestionLinkedItemTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.formation.FormQuestionTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.formation.FormTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.formation.FormationGroupTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.formation.MessageTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.formation.ProfileFormResponseTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.formation.QuestionLinkedProfileTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.formation.TeamTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.formation.ThemeTableAdapter
import com.sollatra.FFTriathlon.objects.FormQuestionItem
import com.sollatra.FFTriathlon.objects.crm.Doc
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor

/**
 * Background task that rebuilds the local training data for userId, with BaseCRMTask supplying
 * mApi, mContext, mListener and the progress callback.
 */
class LoadFormationDataTask(
    context: Context,
    listener: ApiListener<Any?>,
    private val userId: String,
    private val executor: Executor
) : BaseCRMTask<Any?>(context, listener) {
    private var countDownLatch: CountDownLatch? = null
    private var error: Exception? = null
    /**
     * Number of steps finished so far, used as the numerator of the published percentage.
     */
    private var progress: Int

    /**
     * Total number of steps, used as the denominator of the published percentage.
     */
    private var maxProgress: Int

    init {
        // This starting value is replaced by 17 at the start of callApiMethod, before any progress
        // is published.
        this.maxProgress = 3
        this.progress = 0
    }

    /**
     * Each step clears a table and then adds the fresh API result. An exception at any step leaves
     * the earlier tables already replaced and the later ones untouched. Returns true only when all
     * 17 steps finish.
     */
    override fun callApiMethod(): Any? {
        // There are 17 progress++ calls below, so the last step publishes exactly 100. For
        // example, the first step publishes round(100 * 1 / 17) = 6 and the ninth publishes
        // round(52.94) = 53.
        maxProgress = 17
        val groups = mApi.formationGetListFormationGroupe(userId)

        // Some adapters are obtained from IApplication.mInstance rather than mContext, and the !!
        // throws if that instance is null.
        FormationGroupTableAdapter.getInstance((IApplication.mInstance as Context?)!!).clear()
        FormationGroupTableAdapter.getInstance((IApplication.mInstance as Context?)!!).add(groups)
        progress++
        publishProgress(Math.round(100f * progress / maxProgress))
        // The next six steps repeat the same pattern, each fetching one list for userId, replacing
        // its table and advancing progress by one.
        val form_event = mApi.formationGetFormEvent(userId)
        FormEventTableAdapter.getInstance(mContext).clear()
        FormEventTableAdapter.getInstance(mContext).add(form_event)
        progress++
        publishProgress(Math.round(100f * progress / maxProgress))
        val event_list = mApi.formationGetEventList(userId)
        EventTableAdapter.getInstance(mContext).clear()
        EventTableAdapter.getInstance(mContext).add(event_list)
        progress++
        publishProgress(Math.round(100f * progress / maxProgress))
        val event_list_question = mApi.formationGetEventListQuestion(userId)
        EventQuestionTableAdapter.getInstance(mContext).clear()
        EventQuestionTableAdapter.getInstance(mContext).add(event_list_question)
        progress++
        publishProgress(Math.round(100f * progress / maxProgress))
        val event_list_question_item = mApi.formationGetEventListQuestionItem(userId)
        EventQuestionItemTableAdapter.getInstance(mContext).clear()
        EventQuestionItemTableAdapter.getInstance(mContext).add(event_list_question_item)
        progress++
        publishProgress(Math.round(100f * progress / maxProgress))
        val team_list = mApi.formationGetTeamList(userId)
        TeamTableAdapter.getInstance(mContext).clear()
        TeamTableAdapter.getInstance(mContext).add(team_list)
        progress++
        publishProgress(Math.round(100f * progress / maxProgress))
        val message_list = mApi.formationGetMessageList(userId)
        MessageTableAdapter.getInstance(mContext).clear()
        MessageTableAdapter.getInstance(mContext).add(message_list)
        progress++
        publishProgress(Math.round(100f * progress / maxProgress))
        // The theme, question, item, linked item, profile and data repository steps all pass the
        // "OF" scope, and only the theme call omits userId.
        val theme_list = mApi.dynamicformGetThemeList("OF")
        ThemeTableAdapter.getInstance(mContext).clear()
        ThemeTableAdapter.getInstance(mContext).add(theme_list)
        progress++
        publishProgress(Math.round(100f * progress / maxProgress))
        // These questions must be stored before the form step, because loadForm reads them back
        // from this table.
        val questions = mApi.getDynamicformGetQuestion(userId, "OF")
        FormQuestionTableAdapter.getInstance(mContext).clear()
        FormQuestionTableAdapter.getInstance(mContext).add(questions)
        progress++
        publishProgress(Math.round(100f * progress / maxProgress))
        val items = mApi.dynamicformGetQuestionItem(userId, "OF")
        FormQuestionItemTableAdapter.getInstance(mContext).clear()
        FormQuestionItemTableAdapter.getInstance(mContext).add(items)
        progress++
        publishProgress(Math.round(100f * progress / maxProgress))
        val linkedItems = mApi.dynamicformGetQuestionLinkedItem(userId, "OF")
        FormQuestionLinkedItemTableAdapter.getInstance(mContext).clear()
        FormQuestionLinkedItemTableAdapter.getInstance(mContext).add(linkedItems)
        progress++
        publishProgress(Math.round(100f * progress / maxProgress))
        val profileItems = mApi.dynamicformGetQuestionLinkedProfileItem(userId, "OF")
        QuestionLinkedProfileTableAdapter.getInstance(mContext).clear()
        QuestionLinkedProfileTableAdapter.getInstance(mContext).add(profileItems)
        progress++
        publishProgress(Math.round(100f * progress / maxProgress))
        val drs = mApi.getDataRepositoryList(userId, "OF")
        DRTableAdapter.getInstance((IApplication.mInstance as Context?)!!).clear()
        DRTableAdapter.getInstance((IApplication.mInstance as Context?)!!).add(drs)
        progress++
        publishProgress(Math.round(100f * progress / maxProgress))
        // Both tables are emptied once, then refilled with one config call and one data call per
        // repository. However many repositories there are, the whole loop counts as a single
        // progress step.
        DRConfigTableAdapter.getInstance((IApplication.mInstance as Context?)!!).clear()
        DRDataTableAdapter.getInstance((IApplication.mInstance as Context?)!!).clear()
        for (dr in drs) {
            val drConfig = mApi.getDataRepositoryConfig(userId, dr.id)
            // Removing by dr.id before adding keeps at most one set of rows per repository, even
            // if drs lists the same id twice.
            DRConfigTableAdapter.getInstance((IApplication.mInstance as Context?)!!).remove(dr.id)
            DRConfigTableAdapter.getInstance((IApplication.mInstance as Context?)!!).add(drConfig)
            val drData = mApi.getDataRepositoryGetData(userId, dr.id)
            DRDataTableAdapter.getInstance((IApplication.mInstance as Context?)!!).remove(dr.id)
            DRDataTableAdapter.getInstance((IApplication.mInstance as Context?)!!).add(drData)
        }
        progress++
        publishProgress(Math.round(100f * progress / maxProgress))
        val forms = mApi.formationGetFormList(userId)
        FormTableAdapter.getInstance(mContext).clear()
        FormTableAdapter.getInstance(mContext).add(forms)
        progress++
        publishProgress(Math.round(100f * progress / maxProgress))
        // A parentResponseId of 0 means no stored response, so the form is skipped. Otherwise the
        // answers are loaded under the parent form's id, one API round of calls per form.
        for (form in forms) {
            if (form.parentResponseId != 0L) {
                loadForm(form.parentId, form.parentResponseId)
            }
        }
        progress++
        publishProgress(Math.round(100f * progress / maxProgress))
        val docs = mApi.formationGetDocumentationList(userId)
        DocumentListTableAdapter.getInstance(mContext).clear()
        DocumentListTableAdapter.getInstance(mContext).add(docs)
        // Documents are downloaded one after another on this thread. A failed download throws and
        // ends the task before progress reaches 100.
        for (doc in docs) {
            downloadDoc(doc)
        }
        progress++
        publishProgress(Math.round(100f * progress / maxProgress))
        return true
    }

    /**
     * Calls onUpdate only when the listener is an ExtendedApiListener and the first value is an
     * Int, which is always true for the percentages published above.
     */
    override fun onProgressUpdate(vararg values: Any?) {
        super.onProgressUpdate(*values)
        if (mListener is ExtendedApiListener<*> && values[0] is Int) {
            (mListener as ExtendedApiListener<Any?>).onUpdate(
                this,
                values[0] as Int
            )
        }
    }

    // Fetches the answers of a form response, grouped by question type, and stores them locally.
    private fun loadForm(formId: Long, formResponseId: Long) {
        // These are the questions stored earlier in callApiMethod for this form id, not a fresh
        // API result.
        val questions = FormQuestionTableAdapter.getInstance((IApplication.mInstance as Context?)!!)
            .getQuestions(formId, 0, false)
        // Collects answers from every question branch so that one batch can be written per
        // response at the end.
        val answers = ArrayList<FormQuestionItem>()
        // Group entries collected from the group-type questions are sent as a whole to the final
        // getProfileFormResponseListQuestion call. putAll lets a later entry with the same key
        // replace an earlier one.
        val questionGroups = HashMap<Long, String>()
        for (q in questions) {
            // MU and OU fetch annuaire answers with the flag false, while UM and UN below use the
            // same two calls with the flag true.
            if (q.type == "MU" || q.type == "OU") {
                questionGroups.putAll(
                    mApi.dynamicformListResponseQuestionGroup2(
                        formResponseId.toString(),
                        q.id
                    )
                )
                answers.addAll(
                    mApi.digitalGroupGetFormListResponseQuestionAnnuaire(
                        formResponseId.toString(), q.id, false
                    )
                )
            } else if (q.type == "UM" || q.type == "UN") {
                questionGroups.putAll(
                    mApi.dynamicformListResponseQuestionGroup2(
                        formResponseId.toString(), q.id
                    )
                )
                answers.addAll(
                    mApi.digitalGroupGetFormListResponseQuestionAnnuaire(
                        formResponseId.toString(), q.id, true
                    )
                )
            } else if (q.type == "CB" || q.type == "TN" || q.type == "CA" || q.type == "CY" || q.type == "IL" || q.type == "CI") {
                // These question types take their answers from the profile item call and add
                // nothing to questionGroups.
                answers.addAll(
                    mApi.getProfileResponseQuestionItems(
                        formResponseId.toString(), q.id
                    )
                )
            } else if (q.type == "RU" || q.type == "CU" || q.type == "UU") {
                answers.addAll(
                    mApi.digitalGroupGetFormListResponseQuestionAnnuaire(
                        formResponseId.toString(), q.id, false
                    )
                )
            } else if (q.type == "SE") {
                // For an SE question, answers are fetched once for each group id that the server
                // returns for this response.
                for (qg in mApi.getProfileResponseQuestionGroups(
                    formResponseId.toString(),
                    q.id
                )) {
                    answers.addAll(
                        mApi.getProfileFormResponseListQuestionGroup(
                            formId, formResponseId.toString(), q.id, qg
                        )
                    )
                }
                // Linked questions of an SE question are handled like the top-level types, but
                // only the MU/OU, UM/UN and RU/CU/UU kinds are fetched, and any other linked type
                // is ignored.
                for (lq in q.getLinkedQuestions()) {
                    if (lq.type == "MU" || lq.type == "OU") {
                        questionGroups.putAll(
                            mApi.dynamicformListResponseQuestionGroup2(
                                formResponseId.toString(), lq.id
                            )
                        )
                        val tmp2 = mApi.digitalGroupGetFormListResponseQuestionAnnuaire(
                            formResponseId.toString(), lq.id, false
                        )
                        for (ann in tmp2) {
                            // Tags each linked answer with the id of its SE question so it can be
                            // tied back to that parent.
                            ann.linkedQuestionId = q.getId()
                        }
                        answers.addAll(tmp2)
                    } else if (lq.type == "UM" || lq.type == "UN") {
                        questionGroups.putAll(
                            mApi.dynamicformListResponseQuestionGroup2(
                                formResponseId.toString(), lq.id
                            )
                        )
                        val tmp2 = mApi.digitalGroupGetFormListResponseQuestionAnnuaire(
                            formResponseId.toString(), lq.id, true
                        )
                        for (ann in tmp2) {
                            ann.linkedQuestionId = q.getId()
                        }
                        answers.addAll(tmp2)
                    } else if (lq.type == "RU" || lq.type == "CU" || lq.type == "UU") {
                        val tmp2 = mApi.digitalGroupGetFormListResponseQuestionAnnuaire(
                            formResponseId.toString(), lq.id, false
                        )
                        for (ann in tmp2) {
                            ann.linkedQuestionId = q.getId()
                        }
                        answers.addAll(tmp2)
                    }
                }
            }
        }
        // One more call fetches the remaining answers for the form, using the group map built in
        // the loop.
        answers.addAll(
            mApi.getProfileFormResponseListQuestion(
                formId,
                formResponseId.toString(),
                questionGroups
            )
        )
        // Old data repository answers for this response are removed before the fresh ones are
        // added, so repeated loads do not pile up rows.
        DRAnswer3TableAdapter.getInstance((IApplication.mInstance as Context?)!!)
            .remove(formResponseId.toString())
        val drAnswers = mApi.dynamicformListResponseQuestionDataRepository(
            userId,
            formResponseId.toString()
        )
        DRAnswer3TableAdapter.getInstance((IApplication.mInstance as Context?)!!).add(drAnswers)
        // The stored answers are also replaced by response id: first removed, then the whole
        // collected list is added under the same id.
        FormQuestionAnswers3TableAdapter.getInstance((IApplication.mInstance as Context?)!!)
            .remove(formResponseId.toString().toLong())
        FormQuestionAnswers3TableAdapter.getInstance(mContext)
            .add(answers, formResponseId.toString().toLong())

        // Sets this response's status to true only after both answer tables have been rewritten.
        ProfileFormResponseTableAdapter.getInstance((IApplication.mInstance as Context?)!!)
            .updateStatus(formResponseId.toString(), true)
    }

    private fun downloadDoc(doc: Doc) {
        // The local name comes from getFileName, so two documents whose paths end in the same name
        // write to the same file.
        val file = File(mContext.getExternalFilesDir("formation"), getFileName(doc))
        // A document with no file path is skipped entirely, and it is not recorded as downloaded.
        val url = URL(doc.file ?: return)
        val urlConnection = url.openConnection() as HttpURLConnection
        // The use blocks close both streams and the finally block always disconnects. Any I/O
        // failure still propagates to callApiMethod.
        try {
            urlConnection.connect()

            urlConnection.inputStream.use { inputStream ->
                FileOutputStream(file).use { inputStream.copyTo(it) }
            }
        } finally {
            urlConnection.disconnect()
        }
        // The local path is set and the document is recorded only after the copy has finished.
        doc.filePath = file.path
        DocumentDownloadedTableAdapter.getInstance((IApplication.mInstance as Context?)!!).add(doc)
    }

    /**
     * Returns the part after the last slash of doc.file. For example, "docs/guide.pdf" gives
     * "guide.pdf", and a path with no slash is returned whole. When file is null it falls back to
     * the title, which may itself be null.
     */
    fun getFileName(doc: Doc): String? {
        if (doc.file != null) {
            val i = doc.file!!.lastIndexOf("/")
            if (i >= 0) {
                return doc.file!!.substring(i + 1)
            }
            return doc.file
        }
        return doc.title
    }
}
