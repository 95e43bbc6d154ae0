/*
 * Background half of the article dialog: it fetches one article by id through the activity's view
 * model, stores it in the ObjectRef shared with the binder, then posts DialogViewArticleBinder to
 * the UI thread.
 */
package com.garrozo.tiendalilrecontarmitienda.activities.counts

import android.widget.ImageView
import android.widget.TextView
import com.garrozo.tiendalilrecontarmitienda.db.entity.ArticlesEntity
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

/*
 * show view article
 * */
class DialogViewArticleLoader (
    val activity: CountsListActivity ,
    val articlesEntity: Ref.ObjectRef<ArticlesEntity?> ,
    val id: Long ,
    val tvArticle: TextView ,
    val tvCode: TextView ,
    val tvDate: TextView ,
    val tvQ1: TextView ,
    val tvQ2: TextView ,
    val tvQT: TextView ,
    val tvInfo: TextView ,
    val ivImage: ImageView ,
) : (AnkoAsyncContext<CountsListActivity>) -> Unit {
    override fun invoke ( asyncContext: AnkoAsyncContext<CountsListActivity> ) {
        // The !! throws when no article is found, which ends the task before the binder is posted.
        articlesEntity.element = activity.viewModel.getItemByID(id)!!
        asyncContext.uiThread(
            DialogViewArticleBinder(
                this
            )
        )
    }
}
