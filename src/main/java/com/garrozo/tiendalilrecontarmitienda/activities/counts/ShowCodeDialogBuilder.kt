package com.garrozo.tiendalilrecontarmitienda.activities.counts

import android.content.DialogInterface
import android.graphics.Bitmap
import android.util.Log
import android.widget.Toast

import com.garrozo.lilibrary.toast
import com.garrozo.tiendalilrecontarmitienda.R
import com.garrozo.tiendalilrecontarmitienda.db.entity.ArticlesEntity

import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.customView
import org.jetbrains.anko.negativeButton
import org.jetbrains.anko.neutralPressed
import org.jetbrains.anko.positiveButton

/**
 * Create a Dialog to show the CODE of the Article
 *
 * @param artEnt ArticlesEntity the entry of the Article
 * @param codeBitmap the Bitmap CODE of the Article
 *
 */
internal class ShowCodeDialogBuilder(val activity: CountsListActivity, val artEnt: ArticlesEntity,
                                     val codeBitmap: Bitmap) : (AlertBuilder<out DialogInterface>) -> Unit {

    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.apply {
            // The theme is set on the activity before the title and views are built.
            activity.setTheme(R.style.DialogDark02)
            //Write the title for the dialog
            val titleText = activity.getString(R.string.dialog_item_code)
            title = titleText

            //Write the message for the Dialog
            message = """${activity.getString(R.string.dialog_article)} ${artEnt.article}
                |CODE: ${artEnt.code}""".trimMargin()
            customView(ShowCodeImageLayout(codeBitmap))
            negativeButton(android.R.string.no) { dialog -> dialog.dismiss() }
            // The dialog is dismissed only after the share call returns.
            positiveButton("SHARE") { dialog ->
                activity.dialogCreateShareIMG(codeBitmap)
                dialog.dismiss()
            }
            neutralPressed("ADD TO PRINT") { dialog ->
                Log.i("add to print", activity.dbSize().toString())
                // Adding is allowed only while fewer than 21 barcodes are stored: at 20 one more
                // is added, at 21 or more the toast shows instead.
                if (activity.dbSize() < 21){
                    activity.addToBarcodeDB(artEnt)
                } else {
                    // db full
                    toast(activity, activity.getString(R.string.toast_barcodes_pagefull), Toast.LENGTH_LONG)
                }
            }
        }
    }
}
