/*
 * Shows the opening question of one how-to, chosen by the id in the launching intent. Its state
 * lives in the view model: the table adapter, the title, the id and the current question. onCreate
 * fills that state, then colours the question text and the return button and wires two vertical
 * lists. loadData then fills both lists with the blocs and responses linked to the question. Calls
 * must run in this order, because loadData reads mHowToQuestion, which onCreate sets first.
 */
package com.sollatra.FFTriathlon.activities.howto

import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.TextView
import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.base.BaseHowToActivity
import com.sollatra.FFTriathlon.adapters.main.howto.bloc.HowToBlocAdapter
import com.sollatra.FFTriathlon.adapters.main.howto.response.HowToResponseAdapter
import com.sollatra.FFTriathlon.controls.db.main.HowToTableAdapter
import com.sollatra.FFTriathlon.objects.howto.HowToBloc
import com.sollatra.FFTriathlon.objects.howto.HowToResponse
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper
import com.sollatra.FFTriathlon.viewmodels.howto.HowToQuestionViewModel

class HowToQuestionActivity : BaseHowToActivity() {
    private lateinit var mViewModel: HowToQuestionViewModel
    /**
     * Created together with the activity and empty until loadData passes them data through
     * setData.
     */
    private val mBlocsAdapter: HowToBlocAdapter = HowToBlocAdapter()
    private val mResponseAdapter: HowToResponseAdapter = HowToResponseAdapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_how_to_question
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Obtained before super.onCreate, so the view model exists before the base class runs. Its
        // fields are still reassigned on every onCreate.
        mViewModel = ViewModelProviders.of(this).get(HowToQuestionViewModel::class.java)
        super.onCreate(savedInstanceState)

        mViewModel.mHowToTableAdapter = HowToTableAdapter(this)
        mViewModel.howToTitle = intent.getStringExtra("HOW_TO_TITLE")
        // If the extra is missing, the id falls back to 0, and that 0 is what the database lookups
        // receive.
        mViewModel.howToId = intent.getIntExtra("HOW_TO_ID", 0)

        // set title
        val mTvTitleBar: TextView = findViewById(R.id.mTvTitleBar)
        // The base class has already coloured this view; here only its text is set.
        mTvTitleBar.text = mViewModel.howToTitle

        // get the mHowToQuestion with TriggerId value as zero
        mViewModel.mHowToQuestion = mViewModel.mHowToTableAdapter.getHowToQuestionWithTriggerIdZero(mViewModel.howToId)

        // set colors
        val textColor = Color.parseColor("#" +  mTAConfigs.getConfig("color_nav"))
        // The "99" prefix adds an alpha byte, so a six-digit config value such as "1A2B3C" gives
        // the ARGB colour 0x991A2B3C, which is about 60% opaque. This only parses when the config
        // value has exactly six hex digits.
        val strokeColor = Color.parseColor("#99" +  mTAConfigs.getConfig("color_nav"))

        // display question
        val mTvHowToQuestionTitle: TextView = findViewById(R.id.mTvHowToQuestionTitle)
        mTvHowToQuestionTitle.setTextColor(textColor)
        mTvHowToQuestionTitle.text = mViewModel.mHowToQuestion.howToQuestionTitle

        val mTvHowToQuestionContent: TextView = findViewById(R.id.mTvHowToQuestionContent)
        mTvHowToQuestionContent.setTextColor(textColor)
        mTvHowToQuestionContent.text = mViewModel.mHowToQuestion.howToQuestionContent

        // set the design
        val gd: GradientDrawable = GradientDrawable()
        // The eight values are x/y radius pairs for the four corners, giving every corner an 8 px
        // radius.
        gd.cornerRadii = floatArrayOf(8f, 8f, 8f, 8f, 8f, 8f, 8f, 8f)
        gd.setColor(textColor)
        // The button draws a 3 px border in the translucent variant of the same colour as its
        // fill.
        gd.setStroke(3, strokeColor)

        // mBtnReturn
        val mBtnReturn: Button = findViewById(R.id.mBtnReturn)
        val previousQuestionTranslation = TranslationsDataHelper.getInstance(this).getTranslation("previous_question", "previous_question")
        mBtnReturn.text = previousQuestionTranslation.value
        mBtnReturn.background = gd

        // set blocs adapter
        val mRecyclerViewBlocs: RecyclerView = findViewById(R.id.mRecyclerViewBlocs)
        // Vertical and not reversed, so items appear top to bottom in list order.
        mRecyclerViewBlocs.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mRecyclerViewBlocs.adapter = mBlocsAdapter

        // set responses adapter
        val mRecyclerViewResponses: RecyclerView = findViewById(R.id.mRecyclerViewResponses)
        mRecyclerViewResponses.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mRecyclerViewResponses.adapter = mResponseAdapter

        // set or filter data
        loadData()
    }

    /**
     * Both queries are keyed by the how-to id and the current question's id, and each result
     * replaces its adapter's whole data set.
     */
    private fun loadData() {
        val mBlocs: List<HowToBloc> = mViewModel.mHowToTableAdapter.getBlocsWithHowToIdAndQuestionId(mViewModel.howToId, mViewModel.mHowToQuestion.howToQuestionId)
        val mResponses: List<HowToResponse> = mViewModel.mHowToTableAdapter.getResponsesWithHowToIdAndQuestionId(mViewModel.howToId, mViewModel.mHowToQuestion.howToQuestionId)
        mBlocsAdapter.setData(mBlocs)
        mResponseAdapter.setData(mResponses)
    }
}
