/*
 * Shows the detail screen of one formation group: a header with either its photo or its name,
 * title and date range, a document button, a row of tab icons and a ViewPager of child pages.
 * newInstance stores the group and the starting tab, and initComponents then reads the group's
 * documents from the local table and builds the tab row and the pager from the same flags. Page
 * changes keep the tab selection, the navigation title and the activity's indicator in step, and
 * the current page loads its data once scrolling settles. The document button opens a single
 * document directly or lets the user pick one, downloading app files first when they are not yet
 * on disk.
 */
package com.sollatra.FFTriathlon.fragments.crm.formation

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.FileProvider
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.base.BaseActivity
import com.sollatra.FFTriathlon.activities.crm.CRMMainActivity
import com.sollatra.FFTriathlon.adapters.crm.formation.MenuAdapter
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.db.crm.formation.DocumentDownloadedTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.formation.DocumentListTableAdapter
import com.sollatra.FFTriathlon.controls.ws.crm.DocumentDownloadFileTask
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.FormationGroup
import com.sollatra.FFTriathlon.objects.crm.Doc
import com.sollatra.FFTriathlon.objects.crm.MenuItem
import com.sollatra.FFTriathlon.utils.Configs
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper
import com.sollatra.FFTriathlon.utils.Utils
import com.sollatra.FFTriathlon.views.CustomFontTextView
import com.sollatra.FFTriathlon.views.ScaledImageView

import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import com.sollatra.FFTriathlon.dialogs.crm.OvourageDocDialog

import java.io.File
import java.util.ArrayList
import java.util.Date

class GroupDetailFragment: BaseFragment() {
    private var mView: View? = null
    private var mMenuAdapter: MenuAdapter? = null
    private var mAdapter: PagerAdapter? = null
    /**
     * Index of the tab to show first; it selects both the menu item and the pager page.
     */
    private var position: Int = 0
    /**
     * Must be set through newInstance before the view is built; reading it while uninitialized
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mData: FormationGroup
    private var mDocs = ArrayList<Doc>()


    companion object {
        @JvmStatic
        fun newInstance(data: FormationGroup, position: Int): GroupDetailFragment {
            return GroupDetailFragment().apply {
                // The group and position are assigned as plain fields, not through an arguments
                // Bundle.
                mData = data
                this.position = position
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The inflated view is kept in mView and returned again on later calls instead of
        // inflating a new one.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_crm_formation_group_detail, container, false)
        }
        return mView
    }

    override fun initComponents() {
        var ctx = IApplication.mInstance as Context
        val dal = DocumentListTableAdapter.getInstance(ctx)
        // Loads the documents stored locally for this group's id; the document button relies on
        // this list.
        this.mDocs = dal.get(mData.id)
        // The button shows only when the group has documents and isDoc is set, and its badge shows
        // the count, so three documents display "3". INVISIBLE keeps the button's space in the
        // layout.
        if (mDocs.isNotEmpty()) {
            if (mData.isDoc) {
                view!!.findViewById<FrameLayout>(R.id.btnDoc).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.tvBtnDoc).text = mDocs.size.toString()
            } else {
                view!!.findViewById<FrameLayout>(R.id.btnDoc).visibility = View.INVISIBLE
            }
        } else {
            view!!.findViewById<FrameLayout>(R.id.btnDoc).visibility = View.INVISIBLE
        }

        // With a photo, the picture layout replaces the text detail layout; without one, the
        // picture layout is GONE and takes no space.
        if (!TextUtils.isEmpty(mData.photo)) {
            view!!.findViewById<RelativeLayout>(R.id.layoutDetail).visibility = View.INVISIBLE
            view!!.findViewById<FrameLayout>(R.id.layoutPicture).visibility = View.VISIBLE

            // Posting defers the Picasso load until the image view is attached and laid out.
            view!!.findViewById<ScaledImageView>(R.id.imageView).post {
                Picasso.with(activity)
                        .load(mData.photo)
                        .into(view!!.findViewById<ScaledImageView?>(R.id.imageView), object : Callback {
                            override fun onSuccess() {

                                // The callback can arrive later, so the view is looked up again
                                // before the loaded drawable's intrinsic width and height are
                                // passed to setScale.
                                if (view!!.findViewById<ScaledImageView?>(R.id.imageView) != null) {
                                    val views = view!!.findViewById<ScaledImageView>(R.id.imageView)
                                    val d = views.drawable
                                    view!!.findViewById<ScaledImageView>(R.id.imageView)?.setScale(d.intrinsicWidth, d.intrinsicHeight)
                                }
                            }

                            override fun onError() {

                            }

                        })
            }
        } else {
            view!!.findViewById<RelativeLayout>(R.id.layoutDetail).visibility = View.VISIBLE
            view!!.findViewById<FrameLayout>(R.id.layoutPicture).visibility = View.GONE
        }

        view!!.findViewById<CustomFontTextView>(R.id.tvGroupName).text = mData.name
        view!!.findViewById<CustomFontTextView>(R.id.tvGroupTitle).text = mData.formationTitle
        // beginDate and endDate are read as epoch milliseconds and joined as "start - end" with
        // the shared date formatter.
        view!!.findViewById<CustomFontTextView>(R.id.tvGroupDate).text = "${Configs.DATE_FORMATTER.format(Date(mData.beginDate))} - ${Configs.DATE_FORMATTER.format(Date(mData.endDate))}"
        // initMenu creates mMenuAdapter, so it must run before the setSelectedPosition call below.
        initMenu()
        mMenuAdapter!!.setSelectedPosition(position)
        // The adapter is created once and reused. It uses childFragmentManager because its pages
        // are nested inside this fragment.
        if (mAdapter == null) {
            val fm = childFragmentManager
            mAdapter = PagerAdapter(fm)
        }

        view!!.findViewById<ViewPager>(R.id.pager).adapter = mAdapter
        // Passing false jumps straight to the starting page without a smooth scroll.
        view!!.findViewById<ViewPager>(R.id.pager).setCurrentItem(position, false)

        // The page change listener is added only after setCurrentItem, so it never sees the
        // starting page. This posted block loads that page's data and sets the title once the
        // pager has its pages.
        view!!.findViewById<ViewPager>(R.id.pager).post {
            if (mAdapter != null && mAdapter!!.count > 0) {
                mAdapter!!.getItem(view!!.findViewById<ViewPager>(R.id.pager).currentItem).loadData()
                view!!.findViewById<RecyclerView>(R.id.listMenu).scrollToPosition(position)
                showAction(mAdapter!!.getItem(view!!.findViewById<ViewPager>(R.id.pager).currentItem))
                (activity as CRMMainActivity).setNavTitle(mMenuAdapter?.selectedItem?.title)
            }
        }

        view!!.findViewById<ViewPager>(R.id.pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Set once a page has been selected, so data is only loaded after a real page change
            internal var isSelectedPage: Boolean = false

            override fun onPageScrollStateChanged(state: Int) {
                // After any page has been selected, each time scrolling comes to rest the current
                // page reloads its data.
                if (state == ViewPager.SCROLL_STATE_IDLE && isSelectedPage) {
                    mAdapter!!.getItem(view!!.findViewById<ViewPager>(R.id.pager).currentItem).loadData()
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Keeps the activity's indicator, the highlighted tab, the navigation title and the
            // tab row's scroll position matched to the new page, and hides the keyboard.
            override fun onPageSelected(position: Int) {
                isSelectedPage = true
                (activity as CRMMainActivity).showIndicatorAtPosition(position)
                showAction(mAdapter!!.getItem(position))
                (activity as BaseActivity).hideKeyboard()
                mMenuAdapter!!.setSelectedPosition(position)
                (activity as CRMMainActivity).setNavTitle(mMenuAdapter?.selectedItem?.title)
                view!!.findViewById<RecyclerView>(R.id.listMenu).scrollToPosition(position)
            }
        })
    }

    override fun onResume() {
        // Shows the activity's page indicator with the page count and current page; onPause hides
        // it again. This assumes mAdapter already exists.
        super.onResume()
        (activity as CRMMainActivity).showIndicatorView(mAdapter!!.count, view!!.findViewById<ViewPager>(R.id.pager).currentItem)
    }

    /**
     * Tabs are added in the same order and under the same conditions as the pages in PagerAdapter,
     * so tab index i is page i. For example, with isEvent false and isContact and isForm true, the
     * tabs are [Contacts, Forms] and the pages are [ContactsFragment, FormsFragment].
     */
    private fun initMenu() {
        val items = ArrayList<MenuItem>()

        if (mData.isEvent) {
            // Each tab title comes from the translation helper under a fixed key, with the English
            // text as the default.
            items.add(MenuItem(R.id.menu_profile_event, R.drawable.ic_pev, TranslationsDataHelper.getInstance(activity!!).getTranslation("profile_tab_eve", "Calendar").value))
        }

        // A groupProfile of "FOR" adds the Contacts tab even when isContact is false; PagerAdapter
        // applies the same rule.
        if (mData.isContact || mData.groupProfile == "FOR") {
            items.add(MenuItem(R.id.menu_profile_contact, R.drawable.ic_pco, TranslationsDataHelper.getInstance(activity!!).getTranslation("profile_tab_pco", "Contacts").value))
        }

        if (mData.isForm) {
            items.add(MenuItem(R.id.menu_profile_form, R.drawable.ic_pfo, TranslationsDataHelper.getInstance(activity!!).getTranslation("profile_tab_pfo", "Forms").value))
        }

        if (mData.isMessage) {
            items.add(MenuItem(R.id.menu_profile_message, R.drawable.ic_pms, TranslationsDataHelper.getInstance(activity!!).getTranslation("profile_tab_pms", "Message").value))
        }
        // One column per tab keeps all tabs in a single row. GridLayoutManager rejects a span
        // count below 1, so at least one column is used.
        view!!.findViewById<RecyclerView>(R.id.listMenu).layoutManager = GridLayoutManager(activity, maxOf(1, items.size))
        // Freezes layout and scroll updates of the tab row.
        view!!.findViewById<RecyclerView>(R.id.listMenu).isLayoutFrozen = true
        mMenuAdapter = MenuAdapter(items, object : MenuAdapter.OnItemClickListener {
            override fun onItemClick(item: MenuItem, position: Int) {
                // Tapping a tab pages the pager with a smooth scroll, and onPageSelected then
                // updates the tab highlight and title.
                view!!.findViewById<ViewPager>(R.id.pager).setCurrentItem(position)
            }

        })
        view!!.findViewById<RecyclerView>(R.id.listMenu).adapter = mMenuAdapter
    }

    override fun onPause() {
        super.onPause()
        (activity as CRMMainActivity).hideIndicatorView()
    }
    /**
     * Holds the child pages as fixed instances, so getItem returns the same fragment that this
     * class also calls loadData on.
     */
    private inner class PagerAdapter internal constructor(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        internal var fragments = ArrayList<BaseFragment>()
        init {
            fragments = ArrayList<BaseFragment>()
            // Page order must match initMenu's tab order, or tapping a tab opens the wrong page.
            if (mData.isEvent) {
                fragments.add(EventsFragment.newInstance(mData))
            }

            if (mData.isContact || mData.groupProfile == "FOR") {
                fragments.add(ContactsFragment.newInstance(mData))
            }

            if (mData.isForm) {
                fragments.add(FormsFragment.newInstance(mData))
            }

            if (mData.isMessage) {
                fragments.add(MessageFragment.newInstance(mData))
            }

        }

        override fun getItem(position: Int): BaseFragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }

    override fun addListener() {
        view!!.findViewById<FrameLayout>(R.id.btnDoc).setOnClickListener {
            // With more than one document, the user picks one in a dialog. Otherwise the only one
            // opens directly; the button is shown only when mDocs has entries, so index 0 exists.
            if (mDocs.size > 1) {
                OvourageDocDialog(activity!!, mDocs, object : OvourageDocDialog.Delegate {
                    override fun onDocSelected(doc: Doc) {
                        openDoc(doc)
                    }

                }).show()
            } else {
                openDoc(mDocs[0])
            }
        }
    }

    internal fun openDoc(doc: Doc) {
        // App documents are files opened from local storage; other documents are opened by their
        // URL.
        if (doc.isApp) {
            var isFileLocal = false
            // A document counts as local only when its filePath is non-empty and the file exists.
            if (!TextUtils.isEmpty(doc.filePath)) {
                val file = File(doc.filePath!!)
                if (file.exists()) {
                    isFileLocal = true
                }
            }

            if (isFileLocal) {

                val myMime = MimeTypeMap.getSingleton()
                val newIntent = Intent(Intent.ACTION_VIEW)
                // The MIME type is looked up from the extension after dropping the first character
                // of what Utils.fileExt returns.
                val mimeType = myMime.getMimeTypeFromExtension(Utils.fileExt(doc.filePath!!)!!.substring(1))
                // A FileProvider content URI, together with the read-permission flag below, lets
                // the viewing app open this app's private file.
                newIntent.setDataAndType(FileProvider.getUriForFile(context!!,Configs.FILE_PROVIDER_AUTHORITY,File(doc.filePath!!)), mimeType)
                newIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                try {
                    startActivity(newIntent)
                } catch (e: ActivityNotFoundException) {
                    // Reached when no installed app handles this MIME type.
                    Toast.makeText(activity, "No handler for this type of file.", Toast.LENGTH_LONG).show()
                }
            } else {
                // Download the file first, then try opening it again
                DocumentDownloadFileTask(activity!!, doc, object : DocumentDownloadFileTask.Delegate {
                    override fun onSuccess(file: File) {
                        // Records the download, then calls openDoc again. The local branch is
                        // taken if the document now points to an existing file; otherwise another
                        // download starts.
                        DocumentDownloadedTableAdapter.getInstance(activity!!).add(doc)
                        openDoc(doc)
                    }

                    override fun onError(e: Throwable) {
                        (activity as BaseActivity).showNetworkError()
                    }

                }).execute()
            }

        }else {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(doc.file))

                try {
                    // Builds a type of "application/" plus the extension, so "pdf" gives
                    // "application/pdf". If this throws for any reason, the catch opens the URL
                    // again with no type set.
                    intent.setDataAndType(intent.data, "application/" + Utils.getFileExtension(doc.file))
                    startActivity(intent)
                } catch (e: Exception) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(doc.file)))
                }
            }

        }


    private fun showAction(currentFragment: Fragment){
    }
}
