/*
 * Looks up an article by code in the background and passes the result, possibly null, to
 * ItemByCodeBinder on the UI thread.
 */
package com.garrozo.tiendalilrecontarmitienda.activities.counts

import android.app.Application
import com.garrozo.tiendalilrecontarmitienda.db.ArticleRepositoryList
import com.garrozo.tiendalilrecontarmitienda.db.entity.ArticlesEntity
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class ItemByCodeLoader (val activity: CountsListActivity , private val code: String) :
    (AnkoAsyncContext<CountsListActivity>) -> Unit {
    override fun invoke ( asyncContext: AnkoAsyncContext<CountsListActivity> ) {
        val itemByCode = Ref.ObjectRef<ArticlesEntity?>()
        // A new repository is built for each lookup, from the application rather than the
        // activity.
        itemByCode.element = ArticleRepositoryList(activity.application).getItemByCode(code)
        asyncContext.uiThread(
            ItemByCodeBinder(
                this ,
                itemByCode
            )
        )
    }
}
