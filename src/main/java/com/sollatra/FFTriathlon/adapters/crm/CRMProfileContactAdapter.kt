/*
 * Binds a list of OvourageTeam contacts into RecyclerView rows showing name, a combined
 * company/function line, an avatar and dial, SMS and email buttons that appear only when the
 * matching field is non-empty. The button listeners are attached once per ViewHolder and read
 * `data[layoutPosition]` at click time, so they always act on whatever contact the row currently
 * shows. Swapping the list should go through replaceData so the notification keeps positions and
 * data in step. Row taps go to an optional IOnItemClicklistener, while the contact intents are
 * started on the adapter's own context.
 */
package com.sollatra.FFTriathlon.adapters.crm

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

class CRMProfileContactAdapter(
    internal var context: Context,
    internal var data: List<OvourageTeam>
) : RecyclerView.Adapter<CRMProfileContactAdapter.ViewHolder>() {

    /**
     * Stays null until setItemListener is called, and row taps are silently ignored until then.
     */
    private var mOnClickListener: IOnItemClicklistener? = null

    fun replaceData(data: List<OvourageTeam>) {
        // The whole list reference is replaced and every row is rebound, since no per-item diff is
        // computed.
        this.data = data
        notifyDataSetChanged()
    }

    fun setItemListener(listener: IOnItemClicklistener) {
        mOnClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_crm_profile_contact, parent, false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val obItem = data.get(position)
        holder.tvName.setText(obItem.name)
        // Example: company "Acme" with function "Coach" gives "Acme - Coach", function alone gives
        // "Coach", and an empty function falls back to the company even if that is empty too.
        var functionCompany: String
        if (TextUtils.isEmpty(obItem.function)) {
            functionCompany = obItem.company
        } else {
            if (TextUtils.isEmpty(obItem.company)) {
                functionCompany = obItem.function
            } else {
                functionCompany = "${obItem.company} - ${obItem.function}"
            }
        }
        holder.tvFunction.setText(functionCompany)
        // Visibility is set in both branches because holders are recycled, so a GONE left by a
        // previous contact would otherwise stick to this one.
        if (TextUtils.isEmpty(obItem.email)) {
            holder.btnEmail.visibility = View.GONE
        }
        else {
            holder.btnEmail.visibility = View.VISIBLE
        }

        if (TextUtils.isEmpty(obItem.tel)) {
            holder.btnTel.visibility = View.GONE
        }
        else {
            holder.btnTel.visibility = View.VISIBLE
        }

        // The mobile number drives both the second call button and the SMS button.
        if (TextUtils.isEmpty(obItem.mobile)) {
            holder.btnTel2.visibility = View.GONE
            holder.btnMessage.visibility = View.GONE
        }
        else {
            holder.btnTel2.visibility = View.VISIBLE
            holder.btnMessage.visibility = View.VISIBLE
        }

        if (TextUtils.isEmpty(obItem.picture)) {
            // Cancelling the holder's pending Picasso load keeps a recycled row's earlier request
            // from later overwriting the default avatar.
            Picasso.with(holder.itemView.context).cancelRequest(holder.imvAvatar)
            holder.imvAvatar.setImageResource(R.drawable.default_avatar)
        }
        else {
            // The default avatar shows while the remote picture loads.
            Picasso.with(holder.itemView.context).load(obItem.picture).placeholder(R
                .drawable.default_avatar).into(holder.imvAvatar)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var tvName: TextView
        internal var tvFunction: TextView
        internal var btnEmail: View
        internal var btnTel: View
        internal var btnTel2: View
        internal var btnMessage: View
        internal var imvAvatar: ImageView

        init {
            tvName = view.findViewById<View>(R.id.tv_name) as TextView
            tvName.setTypeface(Typeface.DEFAULT_BOLD)
            tvFunction = view.findViewById<View>(R.id.tv_function) as TextView
            tvFunction.setTypeface(Typeface.DEFAULT)
            btnEmail = view.findViewById(R.id.btn_email)
            btnTel = view.findViewById(R.id.btn_call)
            btnTel2 = view.findViewById(R.id.btn_call2)
            btnMessage = view.findViewById(R.id.btn_message)
            imvAvatar = view.findViewById(R.id.imv_avatar)

            btnTel.setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is involved.
                    val intent = Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + data[layoutPosition].tel))
                    context.startActivity(intent)
                }
            })

            btnTel2.setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {
                    val intent = Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + data[layoutPosition].mobile))
                    context.startActivity(intent)
                }
            })

            btnMessage.setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {
                    // The smsto: scheme opens a messaging app addressed to the mobile number.
                    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + data[layoutPosition].mobile))
                    context.startActivity(intent);
                }
            })

            btnEmail.setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {
                    // Uri.fromParts puts the address in the scheme-specific part, producing a
                    // mailto: URI for an email composer.
                    val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", data[layoutPosition].email, null))
                    context.startActivity(intent)
                }
            })

            itemView.setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {
                    // The tapped row's current contact is handed to the listener only if one has
                    // been set.
                    mOnClickListener?.onItemClick(data[layoutPosition])
                }

            })

        }
    }

    interface IOnItemClicklistener {
        fun onItemClick(item: OvourageTeam)
    }
}
