/*
 * Loads every article through ArticleRepositoryList, collects each distinct list name into a
 * shared string list, and on the UI thread shows a dialog to pick one. Picking a name restarts
 * CountsListActivity with that name under key_list and finishes the current screen.
 */
package com.garrozo.tiendalilrecontarmitienda.activities.counts

import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.util.Log
import androidx.appcompat.app.AlertDialog
import com.garrozo.lilibrary.key_list
import com.garrozo.tiendalilrecontarmitienda.R
import com.garrozo.tiendalilrecontarmitienda.db.ArticleRepositoryList
import com.garrozo.tiendalilrecontarmitienda.db.entity.ArticlesEntity
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class AllListsTask(
        private val activity: CountsListActivity,
        private val allList: Ref.ObjectRef<List<ArticlesEntity>?>,
        private val arrayList: Ref.ObjectRef<ArrayList<String>?>
): (AnkoAsyncContext<CountsListActivity>) -> Unit {

    override fun invoke(asyncContext: AnkoAsyncContext<CountsListActivity>) {
        allList.element = ArticleRepositoryList(activity.application).getAllList()
        // Both refs must hold non-null values before this runs. arrayList is appended to, not
        // cleared, and each list name is added once.
        for (li in allList.element!!.distinctBy { it.list }) {
            arrayList.element!!.add(li.list)
            Log.i("List:", li.list)
        }
        // The array is built before the thread switch, so the dialog and its click handler use the
        // same snapshot; which is the tapped row, so finalList[which] is that row's list name.
        val finalList = arrayList.element!!.toTypedArray()
        asyncContext.uiThread {
            val builder = AlertDialog.Builder(it, R.style.DialogDark01)
            builder.setTitle(R.string.select_list)
                    .setItems(finalList, DialogInterface.OnClickListener { dialog, which ->
                        val curList = finalList[which]
                        val intent  = Intent(activity, CountsListActivity::class.java)
                        intent.putExtra(key_list, curList)

                        activity.startActivity(intent)
                        // Finishing here means going back from the new screen does not return to
                        // the list that was open before.
                        activity.finish()
                    })
            builder.create().show()

        }
    }
}
