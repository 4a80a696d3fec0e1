/*
 * A RecyclerView adapter that lists store orders, showing each order's details and its share of
 * the combined totalHT as a percentage. The init block sums totalHT over the list once and sets up
 * a formatter that gives one decimal place. onBindViewHolder then fills each row from the order at
 * that position. Each ViewHolder sets its translated header labels once, when it is created. A row
 * click passes the order at the holder's layout position to the optional listener.
 */
package com.sollatra.FFTriathlon.adapters.crm.store

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.objects.crm.store.StoreOrder
import com.sollatra.FFTriathlon.utils.Configs
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper
import com.sollatra.FFTriathlon.utils.StringUtils
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Date

class BudgetAdapter(private var data: ArrayList<StoreOrder>, private var currencyCharacters: String, private var listener:IOnItemClickListener? = null) : RecyclerView.Adapter<BudgetAdapter.ViewHolder>() {

    val crmUserId = SharedPreferenceHelper.getInstance(IApplication.mInstance).crmUserId

    /**
     * One formatter is shared by every row; its pattern and symbols are set in init.
     */
    val numberFormatter: DecimalFormat = NumberFormat.getInstance() as DecimalFormat

    /**
     * The sum of totalHT at construction, used as the denominator for each row's percentage; only
     * this class can set it.
     */
    var total: Double = 0.0 ; private set

    init {
        data.forEach { value -> total += value.totalHT }
        // This pattern always gives at least one integer digit and exactly one fraction digit, so
        // 12.345 prints as "12.3" and 0.0 as "0.0".
        numberFormatter.applyPattern("#0.0")
        val symbols = DecimalFormatSymbols.getInstance()
        // These fixed separators override the locale, so percentages always use '.' whatever the
        // device language.
        symbols.decimalSeparator = '.'
        symbols.groupingSeparator = ' '
        numberFormatter.decimalFormatSymbols = symbols
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_crm_store_budget, parent,false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val obj = data.get(position)
        // This sets the same label that the ViewHolder init already set.
        holder.itemView.findViewById<TextView>(R.id.tvOrderNumber).text = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("crm_order_number" , "Order n°").value
        holder.itemView.findViewById<TextView>(R.id.tvOrderId).text = obj.id.toString()
        holder.itemView.findViewById<TextView>(R.id.tvType).text = obj.type
        holder.itemView.findViewById<TextView>(R.id.tvCreator).text = obj.creatorName
        holder.itemView.findViewById<TextView>(R.id.tvCreatedDate).text = Configs.DATE_FORMATTER3.format(Date(obj.createdDate))
        holder.itemView.findViewById<TextView>(R.id.tvLivraisonDate).text = Configs.DATE_FORMATTER3.format(Date(obj.livraisonDate))

        // With totalHT 25 and a total of 200, this gives 25 * 100 / 200 = 12.5, shown as "12.5%".
        // A zero total skips the division and shows "0.0%".
        holder.itemView.findViewById<TextView>(R.id.tvTotalHT).text = (StringUtils.toString(obj.totalHT) + currencyCharacters) + " (" + numberFormatter.format(if (total != 0.0) obj.totalHT * 100 / total else 0.0) + "%)"


    }

    override fun getItemCount() = data.size

    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view) {

        init {
            // These header labels don't depend on the order, so they are set once per holder
            // rather than on each bind.
            view.findViewById<TextView>(R.id.tvOrderNumber).text = TranslationsDataHelper.getInstance(view.context).getTranslation("crm_order_number" , "Order n°").value
            view.findViewById<TextView>(R.id.tvTypeHeader).text = TranslationsDataHelper.getInstance(view.context).getTranslation("crm_type" , "Type:").value
            view.findViewById<TextView>(R.id.tvCreatorHeader).text = TranslationsDataHelper.getInstance(view.context).getTranslation("crm_order_createdby" , "Created by:").value
            view.findViewById<TextView>(R.id.tvCreatedDateHeader).text = TranslationsDataHelper.getInstance(view.context).getTranslation("crm_order_createdthe" , "Created date:").value
            view.findViewById<TextView>(R.id.tvLivraisonDateHeader).text = TranslationsDataHelper.getInstance(view.context).getTranslation("crm_order_datelivraison" , "Livraison date:").value
            view.findViewById<TextView>(R.id.tvTotalHTHeader).text = TranslationsDataHelper.getInstance(view.context).getTranslation("ht_total" , "Total:").value
            view.findViewById<TextView>(R.id.tvMoreDetail).text = TranslationsDataHelper.getInstance(view.context).getTranslation("more_detail" , "More detail").value
            itemView.setOnClickListener {
                // layoutPosition is read when the click happens, so it gives the row's current
                // position. A null listener makes the click do nothing.
                listener?.onItemClick(data[layoutPosition])
            }
        }
    }

    public interface  IOnItemClickListener {
        fun onItemClick(item: StoreOrder)
    }

}
