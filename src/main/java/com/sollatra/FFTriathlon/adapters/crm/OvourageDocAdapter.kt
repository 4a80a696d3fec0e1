/*
 * Shows Doc entries as rows with a title, a translated "added on date by name" line and a
 * file-type icon taken from the app's assets by file extension. The translation template is looked
 * up once per ViewHolder when it is created, and each bind fills its [DATE] and [NAME] markers. A
 * row tap sends the Doc at the holder's current layout position to an optional
 * OnItemClickListener.
 */
package com.sollatra.FFTriathlon.adapters.crm

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.objects.crm.Doc
import com.sollatra.FFTriathlon.utils.Configs
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper
import com.sollatra.FFTriathlon.utils.Utils
import com.sollatra.FFTriathlon.views.ScaledImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import java.util.Date

/**
 * The list and listener are fixed at construction, and nothing here replaces them or notifies
 * changes.
 */
class OvourageDocAdapter(private var data:ArrayList<Doc>, private var listener: OnItemClickListener?)
    : RecyclerView.Adapter<OvourageDocAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ovourage_document, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.itemView.findViewById<TextView>(R.id.tvDocTitle).text = item.title
        // Example: template "Added [DATE] by [NAME]" with modifier "X" yields "Added <formatted
        // date> by X", where dateModified is read as epoch milliseconds. The `!!` throws if
        // modifier is null.
        holder.itemView.findViewById<TextView>(R.id.tvDate).text = holder.dateString.replace("[DATE]",Configs.DATE_FORMATTER.format(
            Date(item.dateModified))
        ).replace(  "[NAME]", item.modifier!!)

        holder.loadImage(data[position].file)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Fetched once per holder, so a translation changing later only shows in holders created
         * afterwards.
         */
        val dateString: String

        init {
            dateString = TranslationsDataHelper.getInstance(IApplication.mInstance)
                .getTranslation("added_the", "Added [DATE] by [NAME]").value
            itemView.setOnClickListener{
                listener?.onItemClick(data[layoutPosition])
            }
        }

        fun loadImage(uri: String?) {
            val extension = Utils.getFileExtension(uri)
            if (extension.isNotEmpty()) {
               Picasso.with(itemView.context).load("file:///android_asset/" +
                    Configs.MEDIA_FILE_ICONS_ASSETS + "/" + extension  + ".png").into(itemView.findViewById<ScaledImageView>(
                        R.id.imvFileExtension), object : Callback {
                            override fun onSuccess() {
                                // load image successful !
                            }

                            // When no asset exists for that extension, the generic `no.png` icon
                            // is loaded instead.
                            override fun onError() {
                                Picasso.with(itemView.context).load("file:///android_asset/" +
                                    Configs.MEDIA_FILE_ICONS_ASSETS + "/no.png").into(itemView.findViewById<ScaledImageView>(
                                    R.id.imvFileExtension))
                            }
                    })
            }
            else {
               // With no extension at all, the generic icon is used directly.
               Picasso.with(itemView.context).load("file:///android_asset/" +
                    Configs.MEDIA_FILE_ICONS_ASSETS + "/no.png").into(itemView.findViewById<ScaledImageView>(
                    R.id.imvFileExtension))
            }
        }
    }

    interface OnItemClickListener{
        fun onItemClick(doc: Doc)
    }

}
