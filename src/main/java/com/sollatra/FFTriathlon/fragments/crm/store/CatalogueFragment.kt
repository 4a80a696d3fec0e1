/*
 * Lets the user filter a store's product catalogue by supplier, family, subfamily and free text,
 * lists the matching products, and opens a product's detail screen on tap. The store and a cart
 * flag are set through newInstance. initComponents loads the three lookup lists, sets translated
 * hints, restores any earlier choices and attaches the product adapter. addListener wires three
 * choice dialogs that write the mSelected fields. The search button reads those fields and fills
 * the adapter. Choosing a family also reloads mSubFamilies with that family's children, so the
 * subfamily dialog only offers those.
 */
package com.sollatra.FFTriathlon.fragments.crm.store

import android.app.AlertDialog
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.base.BaseActivity
import com.sollatra.FFTriathlon.activities.crm.CRMMainActivity
import com.sollatra.FFTriathlon.adapters.crm.store.ProductAdapter
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.db.crm.store.FamilyTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.store.FournisseurTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.store.ProductTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.store.SubFamilyTableAdapter
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.Fournisseur
import com.sollatra.FFTriathlon.objects.crm.OvourageStructure
import com.sollatra.FFTriathlon.objects.crm.store.Store
import com.sollatra.FFTriathlon.objects.crm.store.StoreProduct
import com.sollatra.FFTriathlon.utils.SpacesItemDecoration
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

import kotlinx.android.synthetic.main.fragment_crm_store_catelogue.*

import java.util.ArrayList

class CatalogueFragment : BaseFragment() {

    /**
     * Cached root view: onCreateView inflates only while this is null, so later calls return the
     * same hierarchy with its list and filter labels intact.
     */
    private var mView: View? = null

    /**
     * Passed unchanged to CatalogueProductFragment when a product is opened.
     */
    private var isFromCart: Boolean = false
    /**
     * Set only in newInstance; the search, the adapter and product opening all read it.
     */
    private lateinit var mData: Store

    /**
     * Filled in initComponents and used as the choice-dialog sources.
     */
    private lateinit var mFournisseurs: ArrayList<Fournisseur>
    private lateinit var mFamilies: ArrayList<OvourageStructure>
    /**
     * Holds either every subfamily or only the children of mSelectedFamily, depending on the last
     * family choice.
     */
    private lateinit var mSubFamilies: ArrayList<OvourageStructure>

    /**
     * A null selection means no filter, and the search sends it as 0L.
     */
    private var mSelectedFournisseur: Fournisseur? = null
    private var mSelectedFamily: OvourageStructure? = null
    private var mSelectedSubFamily: OvourageStructure? = null

    /**
     * Created once, so its results and the list decoration are not duplicated when initComponents
     * runs again on the cached view.
     */
    private var mProductAdapter: ProductAdapter? = null

    companion object {

        @JvmStatic
        fun newInstance(data: Store, isFromCart: Boolean): CatalogueFragment {
            val fragment = CatalogueFragment()
            fragment.mData = data
            fragment.isFromCart = isFromCart
            return fragment
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_crm_store_catelogue, container, false)
        }
        return mView
    }

    /**
     * Reloads the lookup lists each time, then writes back the labels of any selections still held
     * in the fields.
     */
    override fun initComponents() {
        // Init data.
        mFournisseurs = FournisseurTableAdapter.getInstance(IApplication.mInstance).getAll()
        mFamilies = FamilyTableAdapter.getInstance(IApplication.mInstance).getAll()
        // Starts unfiltered, even when a family is already selected.
        mSubFamilies = SubFamilyTableAdapter.getInstance(IApplication.mInstance).all

        // Init translation
        tvFounisseur.hint = TranslationsDataHelper.getInstance(IApplication.mInstance)
                .getTranslation("fournisseur", "fournisseur").value
        tvFamily.hint = TranslationsDataHelper.getInstance(IApplication.mInstance)
                .getTranslation("crm_family_product", "crm_family_product").value
        tvSubFamily.hint = TranslationsDataHelper.getInstance(IApplication.mInstance)
                .getTranslation("crm_subfamily_product", "crm_subfamily_product").value
        btnSearch.text = TranslationsDataHelper.getInstance(IApplication.mInstance)
                .getTranslation("tosearch", "tosearch").value
        edtSearch.hint = TranslationsDataHelper.getInstance(IApplication.mInstance)
                .getTranslation("tosearch", "tosearch").value

        // Set data to view.
        if (mSelectedFournisseur != null) {
            tvFounisseur.text = mSelectedFournisseur!!.name
        }
        if (mSelectedFamily != null) {
            tvFamily.text = mSelectedFamily!!.name
        }
        if (mSelectedSubFamily != null) {
            tvSubFamily.text = mSelectedSubFamily!!.name
        }

        // Init RecyclerView and Adapter
        if (mProductAdapter == null) {
            mProductAdapter = ProductAdapter(ArrayList(),
                    mData.deviseSigle,
                    false,
                    object : ProductAdapter.IOnItemClickListener {
                        // Pushes the detail fragment into frame_main with slide animations,
                        // passing the store, the product, null and the cart flag.
                        override fun onItemClick(item: StoreProduct) {
                            (activity as CRMMainActivity)
                                    .addFragment(
                                            CatalogueProductFragment.newInstance(mData, item, null,
                                                    isFromCart),
                                            R.id.frame_main,
                                            R.anim.trans_right_to_left_in,
                                            R.anim.trans_right_to_left_out,
                                            R.anim.trans_left_to_right_in,
                                            R.anim.trans_left_to_right_out)
                        }

                        override fun onAddProduct(item: StoreProduct) {

                        }
                    })
            // Converts 3dp to whole pixels; at density 2.0 this gives 6 px of spacing.
            val spacingInPixels = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 3f,
                activity!!.resources.displayMetrics).toInt()
            listProduct.addItemDecoration(SpacesItemDecoration(spacingInPixels))
        }
        // A new layout manager is attached on every call, and the existing adapter is reattached.
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.setAutoMeasureEnabled(true)
        listProduct.layoutManager = layoutManager
        listProduct.adapter = mProductAdapter
    }

    override fun addListener() {

        // Click open fournisseur
        layoutFounisseur.setOnClickListener {
            showDialogChooseFournisseur()
        }
        // Click open family
        layoutFamily.setOnClickListener {
            showDialogChooseFamily()
        }
        // Click open subfamily
        layoutSubFamily.setOnClickListener {
            showDialogChooseSubFamily()
        }
        // Button search.
        btnSearch.setOnClickListener {
            // Each unset filter becomes 0L; the store id, manager flag and display mode come from
            // mData.
            val products = ProductTableAdapter.getInstance(IApplication.mInstance).search(
                mData.id, mSelectedFournisseur?.id ?: 0L, mSelectedFamily?.id ?: 0L,
                mSelectedSubFamily?.id ?: 0L, edtSearch.text.toString(), mData.isManager,
                mData.storeDisplay)
            // More than 30 results clears the list and shows an alert. For example, 31 matches
            // give an empty list, while exactly 30 are shown.
            if (products.size > 30) {
                (activity as BaseActivity).showAlert(
                        TranslationsDataHelper.getInstance(IApplication.mInstance)
                                .getTranslation("alert_too_more_product", "alert_too_more_product").value)
                mProductAdapter!!.setData(ArrayList())
                mProductAdapter!!.notifyDataSetChanged()
            } else {
                mProductAdapter!!.setData(products)
                mProductAdapter!!.notifyDataSetChanged()
            }
        }
        // Edittext search enter key
        edtSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Both the generic and the search IME action trigger the button's search.
                // Returning false leaves the event to default handling.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    btnSearch.performClick()
                }
                return false
            }
        })
    }

    // Methods to show popup choose
    private fun showDialogChooseFournisseur() {
        (activity as BaseActivity).hideKeyboard()
        val builder = AlertDialog.Builder(activity)
        val array = ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1)
        // With more than one supplier, the hint is added as row 0 and acts as a clear-filter row,
        // shifting each supplier down by one.
        if (mFournisseurs.size > 1) {
            array.add(tvFounisseur.hint.toString())
        }

        for (item in mFournisseurs) {
            array.add(item.name)
        }

        builder.setAdapter(array) { dialog, which ->
            if (which > 0 || mFournisseurs.size == 1) {
                mSelectedFournisseur = mFournisseurs[if (mFournisseurs.size != 1) which - 1 else which]
                tvFounisseur.text = mSelectedFournisseur!!.name
            } else {
                mSelectedFournisseur = null
                tvFounisseur.text = ""
            }
            dialog.dismiss()
        }
        builder.show()
    }

    private fun showDialogChooseFamily() {
        (activity as BaseActivity).hideKeyboard()
        val builder = AlertDialog.Builder(activity)
        val array = ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1)
        // Same layout as the supplier dialog: a hint row at 0 only when more than one family
        // exists.
        if (mFamilies.size > 1) {
            array.add(tvFamily.hint.toString())
        }
        for (structure in mFamilies) {
            array.add(structure.name)
        }

        builder.setAdapter(array) { dialog, which ->
            if (which > 0) {
                if (mSelectedFamily != mFamilies[which - 1]) {
                    mSelectedFamily = mFamilies[which - 1]
                    tvFamily.text = mSelectedFamily!!.name
                    // A new family narrows the subfamily list to its children and clears the
                    // subfamily selection, since the old one may not belong to it.
                    mSubFamilies = SubFamilyTableAdapter.getInstance(IApplication.mInstance)
                            .getByParentId(mSelectedFamily!!.id)
                    mSelectedSubFamily = null
                    tvSubFamily.text = ""
                }
            } else if (mFamilies.size == 1) {
                if (mSelectedFamily == null) {
                    mSelectedFamily = mFamilies[which]
                    tvFamily.text = mSelectedFamily!!.name
                    mSubFamilies = SubFamilyTableAdapter.getInstance(IApplication.mInstance)
                            .getByParentId(mSelectedFamily!!.id)
                    mSelectedSubFamily = null
                    tvSubFamily.text = ""
                }
            } else {
                // The hint row clears the family and restores the full subfamily list, but only
                // when a family was selected before.
                if (mSelectedFamily != null) {
                    mSelectedFamily = null
                    tvFamily.text = ""
                    mSubFamilies = SubFamilyTableAdapter.getInstance(IApplication.mInstance).all
                    mSelectedSubFamily = null
                    tvSubFamily.text = ""
                }
            }
            dialog.dismiss()
        }
        builder.show()
    }

    private fun showDialogChooseSubFamily() {
        (activity as BaseActivity).hideKeyboard()
        val builder = AlertDialog.Builder(activity)
        val array = ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1)
        // Built from the current mSubFamilies, so after a family choice only that family's
        // children are offered.
        if (mSubFamilies.size > 1) {
            array.add(tvSubFamily.hint.toString())
        }
        for (structure in mSubFamilies) {
            array.add(structure.name)
        }

        builder.setAdapter(array) { dialog, which ->
            if (which > 0 || mSubFamilies.size == 1) {
                mSelectedSubFamily = mSubFamilies[if (mSubFamilies.size != 1) which - 1 else which]
                tvSubFamily.text = mSelectedSubFamily!!.name
            } else {
                mSelectedSubFamily = null
                tvSubFamily.text = ""
            }
            dialog.dismiss()
        }
        builder.show()
    }
}
