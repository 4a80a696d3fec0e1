/*
 * Shows the message thread of a store order. Admin and non-admin messages use different layouts,
 * chosen by getItemViewType. Each bind formats the creation date, shows or hides the attachment
 * row, and, for admin messages seen by a non-manager, shows the store's name in place of the
 * creator. Each bind also reports the message to the listener through onItemVisible. Attachment
 * icons come from the app assets and are matched by file extension, with a fallback icon when no
 * match exists.
 */
package com.sollatra.FFTriathlon.adapters.crm.store

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.objects.crm.store.Store
import com.sollatra.FFTriathlon.objects.crm.store.StoreMessage
import com.sollatra.FFTriathlon.utils.Configs
import com.sollatra.FFTriathlon.utils.Utils
import com.squareup.picasso.Picasso
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class OrderMessageAdapter(
    var data: ArrayList<StoreMessage>,
    private val store: Store,
    private var listener: Callback?) : RecyclerView.Adapter<OrderMessageAdapter.ViewHolder>() {

    /**
     * One formatter serves every row: day/month/two-digit year with 24-hour time, in the device's
     * default locale.
     */
    val dateFormatter = SimpleDateFormat("dd/MM/yy HH:mm", Locale.getDefault())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderMessageAdapter.ViewHolder {
        // viewType 1 is returned by getItemViewType for admin messages; any other value gets the
        // left-aligned layout.
        if(viewType == 1){
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_crm_store_order_message_right, parent, false)
            return ViewHolder(view)
        }else{
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_crm_store_order_message_left, parent, false)
            return ViewHolder(view)
        }

    }

    // Admin messages (type 1) use the right-aligned layout, others (type 2) the left one
    override fun getItemViewType(position: Int): Int {
        val item = data[position]

        if(item.isAdmin)
            return 1
        else
            return 2
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: OrderMessageAdapter.ViewHolder, position: Int) {
        val item = data[position]
        holder.tvContent.text = item.content
        holder.tvCreator.text = item.creator
        // createdDate is passed to the Date constructor, so it is read as milliseconds since the
        // epoch.
        holder.tvDate.text = dateFormatter.format(Date(item.createdDate))
        // TextUtils.isEmpty is true for both null and empty, so file is non-null in the else
        // branch. Both branches set the visibility because recycled rows keep their previous
        // state.
        if(TextUtils.isEmpty(item.file))
            holder.layoutAttachment.visibility = View.GONE
        else{
            holder.layoutAttachment.visibility = View.VISIBLE
            holder.tvFileName.text = Utils.getFileName(item.file!!)
            holder.loadImage(item.file!!)
        }

        // This overwrites the creator set above: a non-manager sees the store's name on admin
        // messages.
        if(item.isAdmin){
            if(!store.isManager)
                holder.itemView.findViewById<TextView>(R.id.tvCreator).text = store.name
        }

        if(listener != null){
            // This fires on every bind, so scrolling a message off screen and back reports it
            // again.
            listener!!.onItemVisible(item)
        }
    }

    interface Callback{
        fun onItemClick(item : StoreMessage)
        fun onItemVisible(item : StoreMessage)
    }

    inner class ViewHolder(view : View) : RecyclerView.ViewHolder(view){
        val tvContent = view.findViewById<TextView>(R.id.tvContent)
        val tvCreator = view.findViewById<TextView>(R.id.tvCreator)
        val icAttachment = view.findViewById<ImageView>(R.id.icAttachment)
        val tvFileName = view.findViewById<TextView>(R.id.tvFileName)
        val layoutAttachment = view.findViewById<View>(R.id.layoutAttachment)
        val tvDate = view.findViewById<TextView>(R.id.tvDate)

        init {
            // Only the attachment row is clickable. The item is looked up by layoutPosition when
            // the click happens.
            layoutAttachment.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view : View){
                    if(listener != null){
                        listener!!.onItemClick(data[layoutPosition])
                    }
                }
            })
        }
        /**
         * The icon is picked by file extension: for "pdf" it loads pdf.png from the
         * MEDIA_FILE_ICONS_ASSETS asset folder. If that asset fails to load, onError falls back to
         * no.png, and an empty extension goes straight to no.png.
         */
        public fun loadImage(uri : String){
            val ext : String = Utils.getFileExtension(uri)
            if(ext.length >0 ){
                Picasso.with(itemView.context)
                    .load("file:///android_asset/" + Configs.MEDIA_FILE_ICONS_ASSETS + "/" + ext+ ".png")
                    .into(icAttachment, object : com.squareup.picasso.Callback{
                        override fun onSuccess() {

                        }

                        override fun onError() {
                            Picasso.with(itemView.context)
                                .load("file:///android_asset/" + Configs.MEDIA_FILE_ICONS_ASSETS + "/no.png")
                                .into(icAttachment)
                        }

                    })
            }else{
                Picasso.with(itemView.context)
                    .load("file:///android_asset/" + Configs.MEDIA_FILE_ICONS_ASSETS + "/no.png")
                    .into(icAttachment)
            }
        }
    }
}
