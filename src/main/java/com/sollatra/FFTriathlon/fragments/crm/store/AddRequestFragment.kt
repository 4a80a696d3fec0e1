/*
 * Builds a store request form made of Fournisseur and Description text fields, an editable list of
 * product rows, one devis attachment and up to three photos, and submits it all through
 * StoreSendRequestTask. Each attachment control first stores its target slot in mRequestType, then
 * goes through a runtime permission check, a picker or the camera, and comes back in
 * onActivityResult, which uses that slot to decide which file field and view to update. The send
 * button checks the text fields and then every product row, and starts the task only when all
 * checks pass. The fragment is also the task's ApiListener: it shows the loading dialog while the
 * request runs, then dismisses it and either reports a network error or closes the screen. mData
 * must be set through newInstance, and initComponents must run before any task callback, because
 * both fields are lateinit.
 */
package com.sollatra.FFTriathlon.fragments.crm.store

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.base.BaseActivity
import com.sollatra.FFTriathlon.adapters.crm.store.RequestProductAdapter2
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.BaseTask
import com.sollatra.FFTriathlon.controls.ws.crm.StoreSendRequestTask
import com.sollatra.FFTriathlon.dialogs.LoadingDialog
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.store.RequestProduct
import com.sollatra.FFTriathlon.objects.crm.store.Store
import com.sollatra.FFTriathlon.utils.Configs
import com.sollatra.FFTriathlon.utils.FileUtils
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper
import com.sollatra.FFTriathlon.utils.Utils
import com.sollatra.FFTriathlon.views.ScaledImageView
import com.squareup.picasso.Picasso

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Holds the form state in fields rather than in a saved Bundle, so the picked files and the mode
 * stay only as long as this fragment instance does.
 */
class AddRequestFragment : BaseFragment(), ApiListener<Any>, RequestProductAdapter2.Callback {

    /**
     * Remembers which slot the next picker or camera result belongs to. Every click listener sets
     * it before launching anything, and onActivityResult reads it afterwards; it starts as DEVIS.
     */
    private var mRequestType = RequestType.DEVIS
    /**
     * A null value means the slot is empty; all four values are passed to the send task as they
     * are, nulls included.
     */
    private var mDevisFile:File? = null
    private var mPhoto1File:File? = null
    private var mPhoto2File:File? = null
    private var mPhoto3File:File? = null

    /**
     * Created in initComponents; a task callback that arrived before then would throw on this
     * uninitialised property.
     */
    private lateinit var mLoadingDialog : LoadingDialog
    /**
     * Kept across onCreateView calls so that returning to this fragment reuses the same view and
     * keeps any text already typed.
     */
    private var mView: View? = null
    /**
     * Kept across view recreation so the product rows the user entered survive it.
     */
    private var mAdapter: RequestProductAdapter2? = null
    /**
     * Assigned only in newInstance; a fragment built any other way leaves it uninitialised, and
     * the send click would throw when it reads it.
     */
    private lateinit var mData: Store
    private var isFromCart = false

    companion object {
        @JvmStatic
        fun newInstance(data:Store, isFromCart:Boolean): AddRequestFragment {
            val fragment = AddRequestFragment()
            fragment.mData = data
            fragment.isFromCart = isFromCart
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflates only the first time; later calls hand back the cached view, including what was
        // already typed into it.
        if(mView == null) {
            mView = inflater.inflate(R.layout.fragment_crm_store_new_request, container, false)
        }
        return mView
    }

    override fun initComponents() {
        mLoadingDialog = LoadingDialog(activity)
        mLoadingDialog.setCancelable(false)

        // Each header and button label is looked up by a translation key, with a second string
        // passed alongside the key.
        requireView().findViewById<TextView>(R.id.tvFounisseurHeader).text = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("fournisseur", "fournisseur").value
        requireView().findViewById<TextView>(R.id.tvDescriptionHeader).text = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("description", "Description").value
        requireView().findViewById<TextView>(R.id.tvDevisHeader).text = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("crm_quote", "crm_quote").value
        requireView().findViewById<TextView>(R.id.tvPhotoHeader).text = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("photos", "Photos").value
        requireView().findViewById<Button>(R.id.btnDevisUpload).text = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("upload", "Upload").value
        requireView().findViewById<Button>(R.id.btnSend).text = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("send", "Send").value
        requireView().findViewById<Button>(R.id.btnAdd).text = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("crm_add_product", "crm_add_product").value

        val linearLayoutManager = LinearLayoutManager(activity)
        // Auto-measure lets the RecyclerView size itself to its rows inside the scrolling form.
        linearLayoutManager.isAutoMeasureEnabled = true
        requireView().findViewById<RecyclerView>(R.id.listProduct).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.listProduct).addItemDecoration(DividerItemDecoration(activity, LinearLayoutManager.VERTICAL))
        // The adapter is built only once, with a single empty RequestProduct, so the form opens
        // with one blank row; when the view is recreated the existing rows are kept. The size
        // check always passes right after construction, because the list starts empty.
        if(mAdapter == null){
            mAdapter = RequestProductAdapter2(ArrayList(), this)
            if(mAdapter!!.data.size == 0){
                mAdapter!!.data.add(RequestProduct())
            }
        }
        requireView().findViewById<RecyclerView>(R.id.listProduct).adapter = mAdapter
        // Called with a null request to signal the initial state; the implementation in this class
        // does nothing.
        onItemChanged(mAdapter!!.data, null)
    }

    override fun onItemChanged(data: ArrayList<RequestProduct>, request: RequestProduct?) {
    }

    override fun addListener() {
        requireView().findViewById<Button>(R.id.btnDevisUpload).setOnClickListener{
            mRequestType = RequestType.DEVIS
            // Without the read permission, request code 11 is used and onRequestPermissionsResult
            // calls chooseFile once it is granted, so a denial simply does nothing.
            if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                chooseFile()
            } else {
                requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 11)
            }
        }

        // The three photo views differ only in the slot they set before opening the same
        // camera/gallery dialog.
        requireView().findViewById<ScaledImageView>(R.id.imvPhoto1).setOnClickListener{
            mRequestType = RequestType.PHOTO1
            onAddPhoto()
        }
        requireView().findViewById<ScaledImageView>(R.id.imvPhoto2).setOnClickListener{
            mRequestType = RequestType.PHOTO2
            onAddPhoto()
        }
        requireView().findViewById<ScaledImageView>(R.id.imvPhoto3).setOnClickListener{
            mRequestType = RequestType.PHOTO3
            onAddPhoto()
        }

        // Only files inside the app's own storage are deleted from disk
        requireView().findViewById<ImageView>(R.id.icDeletePhoto1).setOnClickListener{
            // Clearing a slot resets its preview and hides its delete icon. Nulling the field
            // afterwards keeps the photo from being sent.
            requireView().findViewById<ScaledImageView>(R.id.imvPhoto1).setImageBitmap(null)
            requireView().findViewById<ImageView>(R.id.icDeletePhoto1).visibility = View.GONE
            mPhoto1File?.let{
                if(it.path.contains("com.sollatra.FFTriathlon")){
                    it.delete()
                }
            }
            mPhoto1File = null
        }
        requireView().findViewById<ImageView>(R.id.icDeletePhoto2).setOnClickListener{
            requireView().findViewById<ScaledImageView>(R.id.imvPhoto2).setImageBitmap(null)
            requireView().findViewById<ImageView>(R.id.icDeletePhoto2).visibility = View.GONE
            mPhoto2File?.let{
                if(it.path.contains("com.sollatra.FFTriathlon")){
                    it.delete()
                }
            }
            mPhoto2File = null
        }
        requireView().findViewById<ImageView>(R.id.icDeletePhoto3).setOnClickListener{
            requireView().findViewById<ScaledImageView>(R.id.imvPhoto3).setImageBitmap(null)
            requireView().findViewById<ImageView>(R.id.icDeletePhoto3).visibility = View.GONE
            mPhoto3File?.let{
                if(it.path.contains("com.sollatra.FFTriathlon")){
                    it.delete()
                }
            }
            mPhoto3File = null
        }

        requireView().findViewById<Button>(R.id.btnSend).setOnClickListener{
            // One template serves every error: "[FIELD]" is replaced with the label of the first
            // field that fails. For example, an empty description with the default strings gives
            // "Please enter Description".
            val errorMsg = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("compulsory_field", "Please enter [FIELD]").value
            // Blank checks use the trimmed text, so input made only of spaces counts as empty.
            if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.edtFournisseur).text.toString().trim())) {
                (activity as BaseActivity).showAlert(errorMsg.replace("[FIELD]", requireView().findViewById<TextView>(R.id.tvFounisseurHeader).text.toString()))
            } else if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.edtDescription).text.toString().trim())) {
                (activity as BaseActivity).showAlert(errorMsg.replace("[FIELD]", requireView().findViewById<TextView>(R.id.tvDescriptionHeader).text.toString()))
            } else {
                var hasError = false
                // Rows are checked in order and only the first failure is reported. For example,
                // with rows [valid, quantity 0], the first row yields false, the second shows the
                // quantity alert and the loop breaks.
                for(product in mAdapter!!.data){
                    hasError = if(product.content.isEmpty()){
                        val errorDetail = TranslationsDataHelper.getInstance(activity).getTranslation("article", "article").value
                        (activity as BaseActivity).showAlert(errorMsg.replace("[FIELD]", errorDetail))
                        true
                    }else{
                        // A unit price of 0 and a VAT of 0 pass; a quantity must be above 0. Only
                        // an empty content field or a negative price or VAT is rejected.
                        if(product.priceUnit < 0){
                            val errorDetail = TranslationsDataHelper.getInstance(activity).getTranslation("prix_unit", "Unit price").value
                            (activity as BaseActivity).showAlert(errorMsg.replace("[FIELD]", errorDetail))
                            true
                        }else {
                            if(product.quantity <= 0){
                                val errorDetail = TranslationsDataHelper.getInstance(activity).getTranslation("quantity", "quantity").value
                                (activity as BaseActivity).showAlert(errorMsg.replace("[FIELD]", errorDetail))
                                true
                            }else {
                                if(product.vat < 0){
                                    val errorDetail = TranslationsDataHelper.getInstance(activity).getTranslation("vat", "vat").value
                                    (activity as BaseActivity).showAlert(errorMsg.replace("[FIELD]", errorDetail))
                                    true
                                }else{
                                    false
                                }
                            }
                        }
                    }
                    if(hasError){
                        break
                    }
                }
                // Sends the trimmed texts, the four file slots (any of which may be null) and the
                // adapter's live row list; the task reports back to this fragment through the
                // ApiListener methods.
                if(!hasError) {
                    StoreSendRequestTask(activity!!, this, mData,
                            requireView().findViewById<EditText>(R.id.edtFournisseur).text.toString().trim(),
                            requireView().findViewById<EditText>(R.id.edtDescription).text.toString().trim(),
                            mDevisFile, mPhoto1File, mPhoto2File, mPhoto3File,
                            mAdapter!!.data).execute()
                }
            }
        }

        requireView().findViewById<Button>(R.id.btnAdd).setOnClickListener {
            // Appends a blank row; notifyDataSetChanged redraws the whole list, not just the new
            // item.
            mAdapter!!.data.add(RequestProduct())
            mAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Shows a choice between the camera and the gallery. The target slot must already be in
     * mRequestType, because the result handler reads it.
     */
    fun onAddPhoto() {
        var options = resources.getStringArray(R.array.arr_take_picture)
        // The labels from the resource array are replaced with translations only when the array
        // has at least two entries and a translation exists for that key.
        if (options.size > 1) {
            var translation = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("take_picture")
            if (translation != null) {
                options[0] = translation.value
            }
            translation = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("choose_picture")
            if (translation != null) {
                options[1] = translation.value
            }
        }
        val builder = AlertDialog.Builder(activity)
        builder.setItems(options) { dialog, which ->
            when (which) {
                0 -> {
                    // The camera needs permission request code 10, and onRequestPermissionsResult
                    // takes the photo only if the first grant result is granted.
                    if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        onTakePhoto()
                    } else {
                        requestPermissions(arrayOf(Manifest.permission.CAMERA), 10)
                    }
                }
                1 -> {
                    // A gallery pick comes back under request code 100.
                    val intent = Intent(Intent.ACTION_PICK)
                    intent.type = "image/*"
                    startActivityForResult(intent, 100)
                }
            }
        }
        builder.show()
    }

    /**
     * Opens any file type for the devis slot; the result arrives under request code 102.
     */
    private fun chooseFile(){
        try {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "*/*"
            startActivityForResult(intent, 102)
        }catch (ex:ActivityNotFoundException){
            // If no app can handle the content picker, it falls back to the photo dialog.
            // mRequestType is still DEVIS then, so that photo lands in the devis slot.
            onAddPhoto()
        }
    }

    /**
     * Code 10 checks the grant array, while code 11 checks the permission again directly instead.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            10 -> if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onTakePhoto()
            }
            11 -> if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                chooseFile()
            }
        }
    }

    /**
     * Shared between the camera launch and its result: onTakePhoto sets the target file, and the
     * 101 branch checks that the camera actually wrote it. Gallery picks reuse it as scratch.
     */
    private var mImageFile: File?=null

    private fun onTakePhoto() {
        // Uses the app-specific external pictures folder, so no storage permission is needed to
        // write there. The name is a timestamp to the second, so two shots within the same second
        // get the same name.
        val storageDir = activity!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        File(storageDir.path).mkdirs()
        mImageFile = File(storageDir.path, "IMG_${SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())}.jpg")
        // The camera app cannot write to a raw file path, so it is given a FileProvider content
        // URI as EXTRA_OUTPUT.
        val photoURI: Uri = FileProvider.getUriForFile(activity!!, Configs.FILE_PROVIDER_AUTHORITY, mImageFile!!)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
        startActivityForResult(intent, 101)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results other than RESULT_OK, such as a cancelled picker, leave every slot unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                100 ->{
                    if (data != null) {
                        // Tries to resolve a real file path from the gallery URI, and falls back
                        // to the URI's own path when that fails.
                        var path = Utils.getPathFromGallery(activity, data.data!!)
                        if(path == null){
                            path = data.data!!.path
                        }
                        if (path != null) {
                            mImageFile = File(path)
                            if(mRequestType==RequestType.PHOTO1){
                                mPhoto1File = mImageFile
                                Picasso.with(activity).load(mImageFile).into(requireView().findViewById<ScaledImageView>(R.id.imvPhoto1))
                                requireView().findViewById<ImageView>(R.id.icDeletePhoto1).visibility = View.VISIBLE
                            }else if(mRequestType==RequestType.PHOTO2){
                                mPhoto2File = mImageFile
                                Picasso.with(activity).load(mImageFile).into(requireView().findViewById<ScaledImageView>(R.id.imvPhoto2))
                                requireView().findViewById<ImageView>(R.id.icDeletePhoto2).visibility = View.VISIBLE
                            }else if(mRequestType==RequestType.PHOTO3){
                                mPhoto3File = mImageFile
                                Picasso.with(activity).load(mImageFile).into(requireView().findViewById<ScaledImageView>(R.id.imvPhoto3))
                                requireView().findViewById<ImageView>(R.id.icDeletePhoto3).visibility = View.VISIBLE
                            }else{
                                // Replacing the devis deletes the previous file only when its path
                                // is inside this app's package directory.
                                if(mDevisFile!=null && mDevisFile!!.path.contains("com.sollatra.FFTriathlon")){
                                    mDevisFile!!.delete()
                                }
                                mDevisFile = mImageFile
                                requireView().findViewById<TextView>(R.id.tvDevis).text = mImageFile!!.name
                            }
                        }
                    }
                }
                101 ->{
                    // The camera returns no data here, so the only proof of success is that
                    // mImageFile now exists on disk.
                    if (mImageFile?.exists() == true) {
                        if(mRequestType==RequestType.PHOTO1){
                            mPhoto1File = mImageFile
                            Picasso.with(activity).load(mImageFile).into(requireView().findViewById<ScaledImageView>(R.id.imvPhoto1))
                            requireView().findViewById<ImageView>(R.id.icDeletePhoto1).visibility = View.VISIBLE
                        }else if(mRequestType==RequestType.PHOTO2){
                            mPhoto2File = mImageFile
                            Picasso.with(activity).load(mImageFile).into(requireView().findViewById<ScaledImageView>(R.id.imvPhoto2))
                            requireView().findViewById<ImageView>(R.id.icDeletePhoto2).visibility = View.VISIBLE
                        }else if(mRequestType==RequestType.PHOTO3){
                            mPhoto3File = mImageFile
                            Picasso.with(activity).load(mImageFile).into(requireView().findViewById<ScaledImageView>(R.id.imvPhoto3))
                            requireView().findViewById<ImageView>(R.id.icDeletePhoto3).visibility = View.VISIBLE
                        }else{
                            if(mDevisFile!=null && mDevisFile!!.path.contains("com.sollatra.FFTriathlon")){
                                mDevisFile!!.delete()
                            }
                            mDevisFile = mImageFile
                            requireView().findViewById<TextView>(R.id.tvDevis).text = mImageFile!!.name
                        }
                    }
                }
                102 ->{
                    if(data!!.data != null){
                        // If the URI cannot be turned into a File, the previous devis stays in
                        // place, and the label shows whichever file is current.
                        val file = FileUtils.getFile(activity, data.data)
                        if(file != null) {
                            mDevisFile = file
                        }
                    }
                    if(mDevisFile!=null){
                        requireView().findViewById<TextView>(R.id.tvDevis).text = mDevisFile!!.name
                    }
                }
            }
        }
    }

    override fun onConnectionOpen(task: BaseTask<*>?) {
        // Non-cancelable, so the user cannot leave the form while the request is running.
        mLoadingDialog.show()
    }

    override fun onConnectionError(task: BaseTask<*>?, error: java.lang.Exception?) {
        mLoadingDialog.dismiss()
        (activity as BaseActivity).showNetworkError()
    }

    override fun onConnectionSuccess(task: BaseTask<*>?, data: Any?) {
        mLoadingDialog.dismiss()
        // After a successful send it shows a confirmation toast and leaves the screen through the
        // activity's back handling.
        Toast.makeText(activity, TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("store_request_end", "store_request_end").value, Toast.LENGTH_LONG).show()
        activity!!.onBackPressed()
    }

    /**
     * Names the slot that a pending picker or camera result should fill.
     */
    private enum class RequestType{
        DEVIS,
        PHOTO1,
        PHOTO2,
        PHOTO3
    }
}
