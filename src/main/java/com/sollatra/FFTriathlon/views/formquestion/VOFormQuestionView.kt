/*
 * Handles a free-text question whose answer can be typed or dictated. Every edit is mirrored into
 * the title of the question's first answer and forwarded to the external TextWatcher. The record
 * button toggles a VoiceRecorder whose callbacks stream audio to the speech service owned by
 * parentView. While recording, this view is registered as that service's listener and appends each
 * final transcript to the text field. startVoiceRecorder and stopVoiceRecorder both need
 * parentView.speechService to be non-null, and stopping also runs when the view is detached.
 */
package com.sollatra.FFTriathlon.views.formquestion

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.support.annotation.LayoutRes
import android.support.v4.app.ActivityCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.base.BaseActivity
import com.sollatra.FFTriathlon.dialogs.MessageDialogFragment
import com.sollatra.FFTriathlon.objects.FormQuestion
import com.sollatra.FFTriathlon.objects.FormQuestionItem
import com.sollatra.FFTriathlon.speech.SpeechService
import com.sollatra.FFTriathlon.speech.VoiceRecorder
import com.sollatra.FFTriathlon.views.ColorLoadingView

class VOFormQuestionView(context: Context,
                         private var parentView: FormQuestionsLayout,
                         allQuestions: List<FormQuestion>,
                         question: FormQuestion,
                         textColor: Int,
                         isEnabled: Boolean,
                         internal var mTextChangedListener: TextWatcher?) : BaseFormQuestionView(context, allQuestions, question, textColor, isEnabled), SpeechService.Listener {

    private val contentLayoutResource: Int
        @LayoutRes
        get() = R.layout.item_survey_question_vo

    override val contentLayoutId: Int
        get() = contentLayoutResource

    /**
     * Null means not recording, and the record button uses this to choose between start and stop.
     */
    private var mVoiceRecorder: VoiceRecorder? = null

    /**
     * Streams recorder events to the shared service, and recognition starts at the recorder's
     * sample rate. A null service makes each callback do nothing.
     */
    private val mVoiceCallback = object : VoiceRecorder.Callback {

        override fun onVoiceStart() {
            if (parentView.speechService != null && mVoiceRecorder != null) {
                parentView.speechService !!.startRecognizing(mVoiceRecorder !!.sampleRate)
            }
        }

        override fun onVoice(data: ByteArray, size: Int) {
            if (parentView.speechService != null) {
                parentView.speechService !!.recognize(data, size)
            }
        }

        override fun onVoiceEnd() {
            if (parentView.speechService != null) {
                parentView.speechService !!.finishRecognizing()
            }
        }
    }

    init {
        init()
    }

    override fun init() {
        super.init()

        // The field is prefilled before the watcher is added, so this initial text is not
        // forwarded to mTextChangedListener.
        if (mQuestion.answers.size > 0) {
            findViewById<EditText>(R.id.edtAnswer).setText(mQuestion.answers[0].title)
        }
        findViewById<EditText>(R.id.edtAnswer).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The first edit creates an answer through addAnswer, and later edits overwrite
                // answers[0].title. This also runs for the clear in startVoiceRecorder and for
                // appended transcripts.
                if (mQuestion.answers.size == 0) {
                    val item = FormQuestionItem()
                    item.title = s.toString()
                    mQuestion.addAnswer(item)
                } else {
                    mQuestion.answers[0].title = s.toString()
                }
                if (mTextChangedListener != null) {
                    mTextChangedListener !!.onTextChanged(s, start, before, count)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                if (mTextChangedListener != null) {
                    mTextChangedListener !!.beforeTextChanged(s, start, count, after)
                }
            }

            override fun afterTextChanged(s: Editable) {
                if (mTextChangedListener != null) {
                    mTextChangedListener !!.afterTextChanged(s)
                }
            }
        })
        // Read-only look when the view is disabled or for EVE/PRO questions in FNM/FMJ format
        if (!isEnabled || (mQuestion.questionType != null && (mQuestion.questionType == "EVE" || mQuestion.questionType == "PRO") && mQuestion.questionFormat != null && (mQuestion.questionFormat == "FNM" || mQuestion.questionFormat == "FMJ"))) {
            findViewById<EditText>(R.id.edtAnswer).setBackgroundColor(Color.TRANSPARENT)
            findViewById<EditText>(R.id.edtAnswer).setTextColor(mTextColor)
            findViewById<EditText>(R.id.edtAnswer).minLines = 1
            // Turning off focus blocks typing, but the record button is still wired below and can
            // still write into the field.
            findViewById<EditText>(R.id.edtAnswer).isFocusable = false
            findViewById<EditText>(R.id.edtAnswer).isFocusableInTouchMode = false
        }

        findViewById<ImageView>(R.id.btnRecord).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Permission flow: if granted, recording starts; if a rationale is due, a dialog
                // is shown; otherwise parentView is asked to request permission for this view. The
                // context must be an Activity.
                if (mVoiceRecorder == null) {
                    //Not Listening
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                            == PackageManager.PERMISSION_GRANTED) {
                        startVoiceRecorder()
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(context as Activity, Manifest.permission.RECORD_AUDIO)) {
                        showPermissionMessageDialog()
                    } else {
                        parentView.requestPermissionVOQuestion(this@VOFormQuestionView)
                    }
                } else {
                    stopVoiceRecorder()
                }
            }
        })
    }

    /**
     * Fragment tag for the permission dialog.
     */
    private val FRAGMENT_MESSAGE_DIALOG = "message_dialog"

    private fun showPermissionMessageDialog() {

        // The context must be a BaseActivity to reach its supportFragmentManager.
        MessageDialogFragment
            .newInstance("This app needs to record audio and recognize your speech.")
            .show((context as BaseActivity).supportFragmentManager, FRAGMENT_MESSAGE_DIALOG)
    }

    fun startVoiceRecorder() {

        // Registers for results before recording starts, and needs a non-null speechService.
        parentView.speechService !!.addListener(this)

        if (mVoiceRecorder != null) {
            mVoiceRecorder !!.stop()
        }

        // Clearing goes through the watcher, so the stored answer title also becomes empty.
        findViewById<EditText>(R.id.edtAnswer).setText("")

        mVoiceRecorder = VoiceRecorder(mVoiceCallback)
        mVoiceRecorder !!.start()
        findViewById<ColorLoadingView>(R.id.loadingView).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.btnRecord).setColorFilter(-0x18d3c9)
    }

    fun stopVoiceRecorder() {

        // Unregistering first stops further transcripts from reaching this view.
        parentView.speechService !!.removeListener(this)

        // The stop runs on a new thread, so mVoiceRecorder becomes null only once that thread
        // runs.
        Thread(object : Runnable {
            override fun run() {
                if (mVoiceRecorder != null) {
                    mVoiceRecorder !!.stop()
                    mVoiceRecorder = null
                }
            }
        }).start()

        findViewById<ColorLoadingView>(R.id.loadingView).visibility = View.GONE
        findViewById<ImageView>(R.id.btnRecord).setColorFilter(-0xd3531b)
    }

    /**
     * Only final results are written, and interim ones are dropped. A final result also dismisses
     * the recorder.
     */
    override fun onSpeechRecognized(text: String, isFinal: Boolean) {
        if (isFinal) {
            mVoiceRecorder !!.dismiss()
        }
        if (!TextUtils.isEmpty(text)) {
            // The field update is posted to the view's UI thread.
            post(object : Runnable {
                override fun run() {
                    if (isFinal) {
                        // Successive final results are kept on separate lines. Example: "hello"
                        // then "world" gives "hello\nworld".
                        if (findViewById<EditText>(R.id.edtAnswer).getText().length > 0) {
                            findViewById<EditText>(R.id.edtAnswer).append("\n")
                        }
                        findViewById<EditText>(R.id.edtAnswer).append(text)
                    }
                }
            })
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Recording stops when the view leaves its window, which also requires a non-null
        // speechService.
        stopVoiceRecorder()
    }
}
