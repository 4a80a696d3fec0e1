/*
 * Shows OvourageTeam entries as RecyclerView rows: a bold name, an avatar, a background tint
 * picked by alertLevel and a notify icon. The owner passes the list and an optional click listener
 * at construction and can swap either later with setData and setItemListener. A row click looks
 * its item up in the list at that moment, so it always reports from the current list.
 */
package com.sollatra.FFTriathlon.adapters.crm

import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.objects.crm.OvourageTeam
import com.squareup.picasso.Picasso

class CRMDigitalGroupTeamAdapter(private var mData: List<OvourageTeam>, private var mOnClickListener: IOnItemClicklistener?) : RecyclerView.Adapter<CRMDigitalGroupTeamAdapter.ViewHolder>() {

    /**
     * Replaces the list and redraws every row, since notifyDataSetChanged does no diffing.
     */
    fun setData(data: List<OvourageTeam>) {
        mData = data
        notifyDataSetChanged()
    }

    fun setItemListener(listener: IOnItemClicklistener) {
        mOnClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_crm_digital_team, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mData[position]
        holder.tvName.text = item.name
		// Rows are recycled, so an empty picture must cancel any pending load for this ImageView;
		// otherwise a late download for the previous item could overwrite the default avatar.
		if(TextUtils.isEmpty(item.picture)) {
			Picasso.with(holder.itemView.context).cancelRequest(holder.imageView)
			holder.imageView.setImageResource(R.drawable.default_avatar)
		} else {
			Picasso.with(holder.itemView.context).load(item.picture).placeholder(R.drawable.default_avatar).into(holder.imageView)
		}
        // Levels 3, 2 and 1 each get their own tint, and any other value sets 0x00000000, so a
        // recycled row never keeps the tint of its last item.
        if (item.alertLevel == 3) {
            holder.layoutContent.setBackgroundColor(0x66E75E5E)
        } else if (item.alertLevel == 2) {
            holder.layoutContent.setBackgroundColor(0x66DCA77D)
        } else if (item.alertLevel == 1) {
            holder.layoutContent.setBackgroundColor(0x66E5E68A)
        } else {
            holder.layoutContent.setBackgroundColor(0x00000000)
        }

        // GONE rather than INVISIBLE, so a row without a notification leaves no blank space where
        // the icon would be.
        if (item.isHasNotify) {
            holder.icNotify.visibility = View.VISIBLE
        } else {
            holder.icNotify.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    interface IOnItemClicklistener {
        fun onItemClick(item: OvourageTeam)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var tvName: TextView = view.findViewById(R.id.tv_name) as TextView
		internal var imageView: ImageView = view.findViewById(R.id.imageView) as ImageView
        internal var icNotify: ImageView = view.findViewById(R.id.ic_notify) as ImageView
        internal var layoutContent: View = view.findViewById(R.id.layout_item_content)

        init {
            tvName.typeface = Typeface.DEFAULT_BOLD
            // mOnClickListener is read at click time, so a listener set later through
            // setItemListener also works for rows already created.
            itemView.setOnClickListener {
                mOnClickListener?.onItemClick(mData[layoutPosition])
            }
        }
    }
}
