/*
 * Shows one survey question's responses in two tabs, a list and a pie chart, switched by a pair of
 * tab labels. The question and its related objects are put into lateinit fields by newInstance, so
 * they must be set before the base class calls addListener and initComponents against the inflated
 * view. initComponents fills the list adapter and the chart from the same responses, and each
 * response gives one row and one slice. The chart shows each slice as a share of the sum of all
 * response averages, and MyValueFormatter prints that share.
 */
package com.sollatra.FFTriathlon.fragments.crmintel

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler
import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.adapters.intel.ResponseStep4Adapter
import com.sollatra.FFTriathlon.controls.ws.intel.AccessTask
import com.sollatra.FFTriathlon.dialogs.LoadingDialog
import com.sollatra.FFTriathlon.objects.crm.intel.IntelQuestion
import com.sollatra.FFTriathlon.utils.DigitalGraphicColorHelper

import java.text.DecimalFormat

class Status4Fragment : BaseIntelResponsesFragment() {

    private lateinit var mData: IntelQuestion
    private lateinit var mAccessResult: AccessTask.AccessResult
    private lateinit var mAllQuestions: ArrayList<IntelQuestion>
    private lateinit var mLoadingDialog: LoadingDialog

    companion object {
        /**
         * Sets the fields directly on the new instance rather than through a Bundle, so this is
         * the only way the lateinit fields get values; reading one that was never set throws.
         */
        fun newInstance(accessResult: AccessTask.AccessResult, question: IntelQuestion, allQuestions: ArrayList<IntelQuestion>): Status4Fragment {
            val fragment = Status4Fragment()
            fragment.mData = question
            fragment.mAccessResult = accessResult
            fragment.mAllQuestions = allQuestions
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.fragment_crmintel_status4, container, false)
    }

    override fun updateQuestionData(newVersion: Long) {
    }

    /**
     * Each tab marks itself selected, clears the other tab and shows only its own panel, so
     * exactly one panel is visible at a time.
     */
    override fun addListener() {
        requireView().findViewById<TextView>(R.id.tabData).setOnClickListener {
            requireView().findViewById<TextView>(R.id.tabChart).isSelected = false
            requireView().findViewById<TextView>(R.id.tabData).isSelected = true

            requireView().findViewById<RecyclerView>(R.id.listResponse).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.layoutChart).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.tabChart).setOnClickListener {
            requireView().findViewById<TextView>(R.id.tabData).isSelected = false
            requireView().findViewById<TextView>(R.id.tabChart).isSelected = true

            requireView().findViewById<RecyclerView>(R.id.listResponse).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layoutChart).visibility = View.VISIBLE
        }

        // Runs the data tab's handler once, so the fragment opens on the list with the chart
        // hidden.
        requireView().findViewById<TextView>(R.id.tabData).performClick()
    }

    override fun initComponents() {
        // The dialog is only built and made non-cancelable here; nothing in this method shows it.
        mLoadingDialog = LoadingDialog(activity as Context)
        mLoadingDialog.setCancelable(false)

        requireView().findViewById<RecyclerView>(R.id.listResponse).layoutManager = LinearLayoutManager(activity as Context)

        requireView().findViewById<RecyclerView>(R.id.listResponse).adapter = ResponseStep4Adapter(mData)

        requireView().findViewById<TextView>(R.id.tvQuestionTitle).text = mData.title
        // The chart's description repeats the question title that is also set in tvQuestionTitle.
        requireView().findViewById<PieChart>(R.id.chart).description.isEnabled = true
        requireView().findViewById<PieChart>(R.id.chart).description.text = mData.title
        requireView().findViewById<PieChart>(R.id.chart).legend.isEnabled = true
        requireView().findViewById<PieChart>(R.id.chart).isDrawHoleEnabled = false
        requireView().findViewById<PieChart>(R.id.chart).setDrawEntryLabels(true)
        // With percent values on, each slice's value is its avg divided by the sum of all avgs
        // times 100. For avgs 3 and 1 the slices read 75.00 and 25.00.
        requireView().findViewById<PieChart>(R.id.chart).setUsePercentValues(true)
        val dataSet1 = PieData()
        val mArrColors1 = ArrayList<Int>()
        val yVals1 = ArrayList<PieEntry>()
        // One slice per response, coloured by its position
        var ind = -1
        for(p in mData.responses) {
            ind++
            mArrColors1.add(DigitalGraphicColorHelper.getColor(ind))
            yVals1.add(PieEntry(p.avg, p.response))
        }
        // The data set's label is left empty. The legend lists the slices by their response
        // labels.
        val pieDataSet1 = PieDataSet(yVals1, "")
        pieDataSet1.colors = mArrColors1
        dataSet1.addDataSet(pieDataSet1)
        pieDataSet1.valueTextSize = 12f
        pieDataSet1.sliceSpace = 1f
        // A selection shift of zero keeps a tapped slice from sliding out of the pie.
        pieDataSet1.selectionShift = 0f
        pieDataSet1.valueFormatter = MyValueFormatter()
        dataSet1.setValueTextColor(Color.WHITE)
        requireView().findViewById<PieChart>(R.id.chart).data = dataSet1
        // The chart is told its data changed and then redrawn, so the new slices appear without
        // waiting for another layout pass.
        requireView().findViewById<PieChart>(R.id.chart).notifyDataSetChanged()
        requireView().findViewById<PieChart>(R.id.chart).invalidate()
    }

    inner class MyValueFormatter : IValueFormatter {
        /**
         * "##0.00" always gives two decimals and at least one integer digit, so 0.5 becomes "0.50"
         * and 33.333 becomes "33.33". No percent sign is added.
         */
        private val mFormat = DecimalFormat("##0.00")

        override fun getFormattedValue(value: Float, entry: Entry, dataSetIndex: Int, viewPortHandler: ViewPortHandler): String {
            return mFormat.format(value.toDouble())
        }
    }
}
