/*
 * Downloads a document's file over HTTP into the app's external "documents" folder while a
 * horizontal progress dialog is shown, then records the document as downloaded. onPreExecute
 * builds the dialog on the UI thread. doInBackground streams the bytes and publishes percentages,
 * which onProgressUpdate writes to the dialog. onPostExecute then dismisses the dialog and reports
 * to the optional delegate. A failure during the download is stored in exception instead of being
 * thrown, and it decides whether the delegate gets onError or onSuccess.
 */
package com.sollatra.FFTriathlon.controls.ws.crm

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.AsyncTask

import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.DocumentDownloadedTableAdapter
import com.sollatra.FFTriathlon.objects.crm.Doc

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

class DocumentDownloadFileTask (private val activity: Activity, private val doc: Doc, private val delegate: Delegate?) : AsyncTask<Void, Int, File>() {

    private var exception: Throwable? = null
    /**
     * Taken from the response's content length, which is -1 when the server does not send one;
     * then no percentages are published and the dialog stays at zero.
     */
    private var fileLength: Int = 0
    /**
     * Set in onPreExecute, which runs before the progress and post-execute callbacks that use it.
     */
    private lateinit var dialog: ProgressDialog

    interface Delegate {
        fun onSuccess(file: File)
        fun onError(e: Throwable)
    }

    override fun onPreExecute() {
        super.onPreExecute()
        dialog = ProgressDialog(activity);
        dialog.setTitle("Downloading...");
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.show();
    }

    override fun doInBackground(vararg params: Void?): File {
        val file = File(activity.getExternalFilesDir("documents"), getFileName(doc))
        var connection: HttpURLConnection? = null
        try {
            val url = URL(doc.file)
            connection = url.openConnection() as HttpURLConnection
            connection.connect()
            fileLength = connection.contentLength
            connection.getInputStream().use { stream ->
                FileOutputStream(file).use { outStream ->
                    val data = ByteArray(4096)
                    var total = 0L
                    var count: Int
                    do {
                        count = stream.read(data)
                        if (count > 0) {
                            total += count
                            if (fileLength > 0) {
                                // total is a Long, so total * 100 cannot overflow on large files;
                                // for example, 2048 of 8192 bytes gives 25.
                                publishProgress(((total * 100) / fileLength).toInt())
                            }
                            outStream.write(data, 0, count)
                        }
                    } while (count != -1)
                }
            }
            // Reached only when the whole stream was copied without an exception, so a failed
            // download is never recorded as downloaded.
            doc.filePath = file.path
            DocumentDownloadedTableAdapter.getInstance(IApplication.mInstance as Context).add(doc)
        } catch (e: Throwable) {
            exception = e
        } finally {
            connection?.disconnect()
        }
        // The file is returned even after a failure; the stored exception tells onPostExecute to
        // report the error.
        return file
    }

    override fun onProgressUpdate(vararg values: Int?) {
        super.onProgressUpdate(*values)
        dialog.progress = values.get(0) as Int
    }

    override fun onPostExecute(result: File) {
        // The dialog is dismissed before the delegate runs, on both the success and the error
        // path.
        dialog.dismiss()
        super.onPostExecute(result)
        delegate?.let {
            val e = exception
            if (e != null) {
                it.onError(e)
            } else {
                it.onSuccess(result)
            }
        }
    }

    /**
     * Takes the text after the last "/" of doc.file, so "docs/report.pdf" gives "report.pdf". A
     * value with no slash is used whole, and a null file falls back to the title.
     */
    fun getFileName(doc: Doc): String? {
        val file = doc.file
        if (file != null) {
            val i = file.lastIndexOf("/")
            if (i >= 0) {
                return file.substring(i+1)
            } else {
                return doc.file
            }
        } else {
            return doc.title
        }
    }
}
