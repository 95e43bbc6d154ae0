/*
 * Background task that fetches one article by id from activity.viewModel into the shared entity
 * ref, then fills the edit dialog's fields on the UI thread. The date field gets the library's
 * date value rather than one from the entity, and the entity's img path is stored in cView.imgPath
 * before Glide loads it into ivImg.
 */
package com.garrozo.tiendalilrecontarmitienda.activities.counts

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.garrozo.lilibrary.date
import com.garrozo.lilibrary.setGlidePath
import com.garrozo.tiendalilrecontarmitienda.db.entity.ArticlesEntity
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class LoadArticleTask(
        private val activity: CountsListActivity,
        private val articlesEntity: Ref.ObjectRef<ArticlesEntity?>,
        private val id: Long,
        private val tvTitle: TextView,
        private val etArticle: EditText,
        private val etCode: EditText,
        private  val etDate: EditText,
        private val etQ1: EditText,
        private val etQ2: EditText,
        private val etInfo: EditText,
        private val ivImg: ImageView
): (AnkoAsyncContext<CountsListActivity>) -> Unit {

    override fun invoke(asyncContext: AnkoAsyncContext<CountsListActivity>) {

        articlesEntity.element = activity.viewModel.getItemByID(id)!!
        asyncContext.uiThread {
            val entity = articlesEntity.element
            // The ref is shared, so it is read again after the thread switch; a null leaves every
            // view unchanged.
            if (entity != null) {
                tvTitle.text = "ARTICLE: ${entity.article}"
                etArticle.setText(entity.article)
                etCode.setText(entity.code)
                etDate.setText(date)
                etQ1.setText(entity.q1)
                etQ2.setText(entity.q2)
                etInfo.setText(entity.info)
                activity.cView.imgPath = entity.img
                activity.setGlidePath(activity.cView.imgPath, ivImg)
            }
        }
    }

}
