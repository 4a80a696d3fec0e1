/*
 * A RecyclerView adapter that shows a list of OvourageTeam contacts, one row per contact, with
 * name, a company/function subtitle, an avatar loaded through Picasso and action buttons for
 * phone, mobile, SMS and email. onBindViewHolder fills each row from data and hides any button
 * whose field is empty. Click handlers are attached once per ViewHolder and read
 * data[layoutPosition] at tap time, so they act on whatever list replaceData last set. A tap on a
 * whole row goes to the listener registered through setItemListener.
 */
package com.sollatra.FFTriathlon.adapters.crm.formation

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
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

class CRMFormationContactAdapter(internal var context: Context, internal var data: List<OvourageTeam>) : RecyclerView.Adapter<CRMFormationContactAdapter.ViewHolder>() {
    private var mOnClickListener: IOnItemClicklistener? = null

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so every visible row is rebound
     * from the new data.
     */
    fun replaceData(data: List<OvourageTeam>) {
        this.data = data
        notifyDataSetChanged()
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    fun setItemListener(listener: CRMFormationContactAdapter.IOnItemClicklistener) {
        mOnClickListener = listener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_crm_profile_contact, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val contact = data[position]
        holder.tvName.text = contact.name

        // Builds the subtitle: company "Club A" and function "Coach" give "Club A - Coach"; an
        // empty function shows the company alone, and an empty company shows the function alone.
        val function = if (TextUtils.isEmpty(contact.function)) {
            contact.company
        } else if (TextUtils.isEmpty(contact.company)) {
            contact.function
        } else {
            contact.company + " - " + contact.function
        }

        holder.tvFunction.text = function

        // Visibility is set in both branches because holders are recycled, and a GONE left by a
        // previous row would otherwise carry over.
        if (TextUtils.isEmpty(contact.email)) {
            holder.btnEmail.visibility = View.GONE
        } else {
            holder.btnEmail.visibility = View.VISIBLE
        }
        if (TextUtils.isEmpty(contact.tel)) {
            holder.btnTel.visibility = View.GONE
        } else {
            holder.btnTel.visibility = View.VISIBLE
        }
        // The mobile number backs both the second call button and the SMS button, so they are
        // shown or hidden together.
        if (TextUtils.isEmpty(contact.mobile)) {
            holder.btnTel2.visibility = View.GONE
            holder.btnMessage.visibility = View.GONE
        } else {
            holder.btnTel2.visibility = View.VISIBLE
            holder.btnMessage.visibility = View.VISIBLE
        }

        // Cancelling first stops a still-pending load for the recycled holder from later replacing
        // the default avatar.
        if (TextUtils.isEmpty(contact.picture)) {
            Picasso.with(holder.itemView.context).cancelRequest(holder.imvAvatar)
            holder.imvAvatar.setImageResource(R.drawable.default_avatar)
        } else {
            Picasso.with(holder.itemView.context)
                    .load(contact.picture)
                    .placeholder(R.drawable.default_avatar)
                    .into(holder.imvAvatar)
        }

        // The background view is looked up on every bind, not kept in the ViewHolder.
        val imvBackground = holder.itemView.findViewById(R.id.imvBackground) as ImageView

        // The background is only shown for the "FOR" profile group
        imvBackground.visibility = if (contact.groupeProfile != "FOR") View.GONE else View.VISIBLE
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Declared inner so the click handlers can reach data, context and mOnClickListener.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var tvName = view.findViewById(R.id.tv_name) as TextView
        internal var tvFunction = view.findViewById(R.id.tv_function) as TextView
        internal var btnEmail: View = view.findViewById(R.id.btn_email)
        internal var btnTel: View = view.findViewById(R.id.btn_call)
        internal var btnTel2: View = view.findViewById(R.id.btn_call2)
        internal var btnMessage: View = view.findViewById(R.id.btn_message)
        internal var imvAvatar = view.findViewById(R.id.imv_avatar) as ImageView

        init {
            tvName.typeface = Typeface.DEFAULT_BOLD
            tvFunction.typeface = Typeface.DEFAULT

            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            btnTel.setOnClickListener {
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data[layoutPosition].tel))
                context.startActivity(intent)
            }
            btnTel2.setOnClickListener {
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data[layoutPosition].mobile))
                context.startActivity(intent)
            }
            btnMessage.setOnClickListener {
                val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + data[layoutPosition].mobile))
                context.startActivity(intent)
            }
            btnEmail.setOnClickListener {
                // fromParts builds the mailto URI from the address as its scheme-specific part.
                val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", data[layoutPosition].email, null))
                context.startActivity(intent)
            }

            // A tap on the row does nothing while no listener is set.
            view.setOnClickListener {
                mOnClickListener?.onItemClick(data[layoutPosition])
            }
        }
    }

    interface IOnItemClicklistener {
        fun onItemClick(item: OvourageTeam)
    }
}
