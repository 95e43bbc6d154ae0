/*
 * Runs as a doAsync body: the bitmap is written to a file through the activity off the UI thread.
 * Then, on the UI thread, the progress dialog is dismissed and a two-item chooser is shown,
 * passing the resulting uri to the activity's open or share method.
 */
package com.garrozo.tiendalilrecontarmitienda.activities.counts

import android.app.ProgressDialog
import android.content.DialogInterface
import android.graphics.Bitmap

import androidx.appcompat.app.AlertDialog

import com.garrozo.tiendalilrecontarmitienda.R

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class CreateShareImgTask(private val activity: CountsListActivity, private val bitmap: Bitmap, private val dialog: ProgressDialog) : (AnkoAsyncContext<CountsListActivity>) -> Unit {
    override fun invoke(asyncContext: AnkoAsyncContext<CountsListActivity>) {
        val uri = activity.bitmapToFile(bitmap)

        asyncContext.uiThread {
            dialog.dismiss()
            // The item order is tied to the listener below, where index 0 opens and index 1
            // shares.
            val seq = arrayOf<CharSequence>("OPEN CODE", "SHARE CODE")
            AlertDialog.Builder(activity, R.style.DialogDark01)
                    .setTitle("OPEN OR SHARE")
                    .setItems(seq,
                            DialogInterface.OnClickListener { dialogInterface, which ->
                                when (which) {
                                    0 -> activity.openImageMSG(uri!!)
                                    1 -> activity.shareImageMSG(uri!!)
                                }
                            })
                    .show()
        }
    }
}
