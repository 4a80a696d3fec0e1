/*
 * Turns a list of StoreOrder objects into order rows in a RecyclerView, showing id, creator,
 * created and validated dates, the totalHT value with a currency suffix, and an unread-message
 * badge. Header labels are translated once when each ViewHolder is created, while the order values
 * are rewritten in onBindViewHolder every time a row is reused. Taps on a row and on its message
 * button both pass the tapped order to the optional listener.
 */
package com.sollatra.FFTriathlon.adapters.crm.store

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.objects.crm.store.StoreOrder
import com.sollatra.FFTriathlon.utils.Configs
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper
import com.sollatra.FFTriathlon.utils.StringUtils
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper
import com.sollatra.FFTriathlon.views.RoundedTextView

import java.util.ArrayList
import java.util.Date

class OrderAdapter(
    var data: ArrayList<StoreOrder>,
    private val currencyCharacters: String, private var listener: IOnItemClickListener?
): RecyclerView.Adapter<OrderAdapter.ViewHolder>() {
    /**
     * Read once when the adapter is built, so a later change to the stored user id is not seen by
     * this adapter; bind compares it with creatorId after toLong().
     */
    val crmUserId = SharedPreferenceHelper.getInstance(IApplication.mInstance).crmUserId

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_crm_store_order, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.itemView.findViewById<TextView>(R.id.tvOrderId).text = item.id.toString()
        holder.itemView.findViewById<TextView>(R.id.tvCreator).text = item.creatorName
        holder.itemView.findViewById<TextView>(R.id.tvCreatedDate).text = Configs.DATE_FORMATTER3.format(Date(item.createdDate))
        // Formatted even when the row later hides it, so validateDate must still hold a usable
        // millisecond value.
        holder.itemView.findViewById<TextView>(R.id.tvValidatedDate).text = Configs.DATE_FORMATTER3.format(Date(item.validateDate))
        // The currency string is appended straight after the formatted number, with no space
        // between them.
        holder.itemView.findViewById<TextView>(R.id.tvPrice).text = "${StringUtils.toString(item.totalHT)}$currencyCharacters"
        // The validated date is hidden for "BV" orders and for orders created by the current user
        val vis = if (item.type == "BV") View.GONE else if (crmUserId.toLong() == item.creatorId) View.GONE else View.VISIBLE
        // The value and its header share one visibility, so they always appear or disappear
        // together.
        holder.itemView.findViewById<TextView>(R.id.tvValidatedDate).visibility = vis
        holder.itemView.findViewById<TextView>(R.id.tvValidatedDateHeader).visibility = vis
        // Both branches set visibility because holders are recycled; without the GONE branch, a
        // badge left over from an earlier order could stay on a row with no unread messages.
        if (item.numberMessageNotRead!=0){
            holder.itemView.findViewById<RoundedTextView>(R.id.tvNotification).visibility = View.VISIBLE
            holder.itemView.findViewById<RoundedTextView>(R.id.tvNotification).text = item.numberMessageNotRead.toString()
        }else{
            holder.itemView.findViewById<RoundedTextView>(R.id.tvNotification).visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view) {

        init {
            // Labels are set here, not in bind, because they never depend on the order; each key
            // has a fallback text used by TranslationsDataHelper.
            itemView.findViewById<TextView>(R.id.tvOrderNumber).text = TranslationsDataHelper.getInstance(view.context).getTranslation("crm_order_number", "Order n\u00b0").value
            itemView.findViewById<TextView>(R.id.tvCreatorHeader).text = TranslationsDataHelper.getInstance(view.context).getTranslation("crm_order_createdby", "Created by:").value
            itemView.findViewById<TextView>(R.id.tvCreatedDateHeader).text = TranslationsDataHelper.getInstance(view.context).getTranslation("crm_order_createdthe", "Created date:").value
            itemView.findViewById<TextView>(R.id.tvValidatedDateHeader).text = TranslationsDataHelper.getInstance(view.context).getTranslation("crm_order_validatedthe", "Validated date:").value
            itemView.findViewById<TextView>(R.id.tvMoreDetail).text = TranslationsDataHelper.getInstance(view.context).getTranslation("more_detail", "More detail").value
            // The order is looked up at click time through layoutPosition, so it matches the
            // current row content; with no listener the tap does nothing.
            itemView.setOnClickListener {
                listener?.onItemClick(data[layoutPosition])
            }

            itemView.findViewById<FrameLayout>(R.id.btnViewMessage).setOnClickListener {
                listener?.onViewMessage(data[layoutPosition])
            }
        }
    }

    /**
     * Implemented by the screen hosting the list: one call for tapping the row and one for the
     * message button.
     */
    interface IOnItemClickListener {
        fun onItemClick(item : StoreOrder)
        fun onViewMessage(item: StoreOrder)
    }
}
