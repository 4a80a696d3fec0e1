package com.sollatra.FFTriathlon.views.formquestion

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import com.sollatra.FFTriathlon.objects.FormQuestion
import com.sollatra.FFTriathlon.objects.FormQuestionItem
import com.sollatra.FFTriathlon.speech.SpeechService

/**
 * Lays out a form's questions one under the other, each title over one view per question type
 * (CA, ST, TN, TO, VO), and owns the speech service that the VO (voice) questions dictate into.
 * The views write their answers into the questions.
 */
class FormQuestionsLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    var speechService: SpeechService? = SpeechService()

    /** The voice question waiting for the RECORD_AUDIO answer. */
    private var mPendingVOQuestion: VOFormQuestionView? = null

    private var mQuestions: List<FormQuestion> = emptyList()

    /** The answers given, each carrying its question's id. */
    val answers: List<FormQuestionItem>
        get() = mQuestions.flatMap { question -> question.answers.onEach { it.questionId = question.id } }

    init {
        orientation = VERTICAL
    }

    /** Replaces the shown questions; a question of another type gets no view. */
    fun setQuestions(questions: List<FormQuestion>, textColor: Int, isEnabled: Boolean) {
        removeAllViews()
        mQuestions = questions
        for (question in questions) {
            addView(TextView(context).apply {
                text = question.title
                setTextColor(textColor)
                setPadding(0, 24, 0, 8)
            })
            when (question.type) {
                "CA" -> addView(CAFormQuestionView(context, questions, question, textColor, isEnabled, null).apply { setItems(question.questions, false) })
                "ST" -> addView(STFormQuestionView(context, questions, question, textColor, isEnabled, null))
                "TN" -> addView(TNFormQuestionView(context, questions, question, textColor, isEnabled, null).apply { setItems(question.questions) })
                "TO" -> addView(TOFormQuestionView(context, questions, question, textColor, isEnabled, null).apply { setItems(question.questions) })
                "VO" -> addView(VOFormQuestionView(context, this, questions, question, textColor, isEnabled, null))
            }
        }
    }

    /** Asks for the microphone; onRequestPermissionsResult starts the question's recording. */
    fun requestPermissionVOQuestion(view: VOFormQuestionView) {
        mPendingVOQuestion = view
        ActivityCompat.requestPermissions(context as Activity, arrayOf(Manifest.permission.RECORD_AUDIO), REQUEST_RECORD_AUDIO)
    }

    /** To be handed the host's permission result. */
    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        if (requestCode == REQUEST_RECORD_AUDIO && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mPendingVOQuestion?.startVoiceRecorder()
        }
        mPendingVOQuestion = null
    }

    companion object {
        const val REQUEST_RECORD_AUDIO = 11
    }
}
