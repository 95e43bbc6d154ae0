/*
 * Background task passed to Anko's doAsync that records one article's name and code in the
 * barcodes table of the given MyDBOH, then confirms with a toast on the UI thread. The insert runs
 * inside database.use, and the toast is posted only after that block returns.
 */
package com.garrozo.tiendalilrecontarmitienda.activities.counts

import android.util.Log
import com.garrozo.lilibrary.toast
import com.garrozo.tiendalilrecontarmitienda.db.entity.ArticlesEntity
import com.garrozo.tiendalilrecontarmitienda.db_temp.MyDBOH
import com.garrozo.tiendalilrecontarmitienda.helper.db_article
import com.garrozo.tiendalilrecontarmitienda.helper.db_code
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.uiThread

class AddToBarcodeTask(
        private val activity: CountsListActivity,
        private val database: MyDBOH,
        private val artEnt: ArticlesEntity
): (AnkoAsyncContext<CountsListActivity>) -> Unit {

    override fun invoke(asyncContext: AnkoAsyncContext<CountsListActivity>) {
        database.use {
            insert("barcodes", db_article to artEnt.article, db_code to artEnt.code)
            Log.i("INSERTED", "${artEnt.article} - ${artEnt.code}")

        }
        asyncContext.uiThread {
            activity.toast("Added to print: ${artEnt.article} - ${artEnt.code}")
        }
    }

}
