/*
 * Handles the choice made in an article's options dialog, passing view and edit straight to the
 * activity by item ID. Delete first asks for confirmation. On yes, the row is deleted through the
 * activity's viewModel off the UI thread, then the article's image file is removed on the UI
 * thread.
 */
package com.garrozo.tiendalilrecontarmitienda.activities.counts

import android.content.DialogInterface

import com.garrozo.lilibrary.toast
import com.garrozo.lilihelperlib.deleteFileIfExist
import com.garrozo.tiendalilrecontarmitienda.R
import com.garrozo.tiendalilrecontarmitienda.db.entity.ArticlesEntity

import org.jetbrains.anko.alert
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class CountsListItemClickListener(private val activity: CountsListActivity,
                                  private val itemID: Long,
                                  private val article: ArticlesEntity)
    : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // which is the tapped position: 0 views, 1 edits and 2 deletes, while any other value does
        // nothing.
        when (which) {
            0 -> activity.dialogViewArticle(itemID)
            1 -> activity.dialogAddEditNewArticle(itemID)
            2 -> {
                activity.alert {
                    activity.setTheme(R.style.DialogDark01)
                    setTitle(activity.getString(R.string.dialog_ask_delete))
                    setMessage(" - ${article.article}")

                    positiveButton(android.R.string.yes) {
                        doAsync {
                            activity.viewModel.deleteById(itemID)
                            uiThread {
                                // This runs only after deleteById returns, and the toast shows
                                // only when a file was actually deleted.
                                if (deleteFileIfExist(activity, article.img))
                                    activity.toast(activity.getString(R.string.toast_file_deleted))
                            }
                        }
                    }
                    negativeButton(android.R.string.no) {}
                }.show()
            }
        }

    }
}
