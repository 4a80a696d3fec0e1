/*
 * Builds the ListPageFragment adapter from the local time sheet tables. Each row's first line
 * joins the formatted day, the duration followed by " h", and the category title found by id. The
 * second line is the comment.
 */
package com.sollatra.FFTriathlon.fragments.crm.digitalgroup

import com.sollatra.FFTriathlon.adapters.crm.CRMRowAdapter
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.db.crm.digital.TimeSheetCatTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.digital.TimeSheetTableAdapter
import com.sollatra.FFTriathlon.fragments.crm.ListPageFragment
import com.sollatra.FFTriathlon.objects.crm.DigitalGroup
import com.sollatra.FFTriathlon.utils.Configs

import java.util.Date

/**
 * The group's time sheets page of the group pager: each line's day, time and category over its
 * comment, latest day first. Its action adds time.
 */
class TimeSheetsFragment : ListPageFragment() {
    private lateinit var mGroup: DigitalGroup

    override fun createAdapter(): CRMRowAdapter<*> {
        // Category ids are mapped to titles once per adapter, not once per row.
        val categories = TimeSheetCatTableAdapter.getInstance(IApplication.mInstance).getAll().associateBy({ it.ID }, { it.title })
        // listOfNotNull drops a category id that has no title, so the row reads "<day> - 2.5 h"
        // with no trailing separator.
        return CRMRowAdapter(TimeSheetTableAdapter.getInstance(IApplication.mInstance).getByGroupId(mGroup.id),
                { listOfNotNull(Configs.DATE_FORMATTER.format(Date(it.projectDate)), "${it.duration} h", categories[it.catId]).joinToString(" - ") },
                { it.comment })
    }

    companion object {
        @JvmStatic
        fun newInstance(group: DigitalGroup): TimeSheetsFragment = TimeSheetsFragment().apply { mGroup = group }
    }
}
