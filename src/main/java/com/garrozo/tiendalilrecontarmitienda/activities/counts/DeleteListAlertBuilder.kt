/*
 * Sets up an Anko alert that asks to delete the whole list named by activity.list2load. On yes,
 * that list's rows are deleted through viewModel off the UI thread, then a toast names the list
 * and the activity finishes.
 */
package com.garrozo.tiendalilrecontarmitienda.activities.counts

import android.content.DialogInterface

import com.garrozo.lilibrary.toast
import com.garrozo.tiendalilrecontarmitienda.R

import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class DeleteListAlertBuilder(private val activity: CountsListActivity) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        activity.setTheme(R.style.DialogDark01)
        builder.setTitle(activity.getString(R.string.dialog_delete_the_list_title))
        builder.setMessage(activity.getString(R.string.dialog_delete_the_list) + " " + activity.list2load)

        builder.positiveButton(android.R.string.yes) {
            builder.doAsync {
                // list2load is read when this task runs, not when the alert was built.
                activity.viewModel.deleteByList(activity.list2load)
                uiThread {
                    activity.toast("LIST: ${activity.list2load} deleted!")
                    activity.finish()
                }
            }
        }
        builder.negativeButton(android.R.string.no) {}
    }
}
