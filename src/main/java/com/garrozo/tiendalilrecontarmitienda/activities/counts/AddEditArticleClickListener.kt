/*
 * Validates the add/edit article dialog when its button is clicked, then hands the dialog root and
 * the shared entity to activity.initiateCamera. An empty name field only shows a toast. A new
 * entity first gets its id from viewModel.getLastID() off the UI thread, and the camera step then
 * runs back on the UI thread.
 */
package com.garrozo.tiendalilrecontarmitienda.activities.counts

import android.view.View
import android.widget.LinearLayout
import com.garrozo.lilibrary.toast
import com.garrozo.tiendalilrecontarmitienda.R
import com.garrozo.tiendalilrecontarmitienda.db.entity.ArticlesEntity
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class AddEditArticleClickListener(
        private val activity: CountsListActivity,
        private val articlesEntity: Ref.ObjectRef<ArticlesEntity?>,
        private val itemDialog: View
): View.OnClickListener {

    override fun onClick(v: View?) {
        val length = activity.cView.eTArticle!!.text.toString().length
        if (length > 0) {
            // The stored article, not the typed text, picks the branch: empty means a new entity
            // that still needs an id, and anything else goes to the camera step as is.
            if (articlesEntity.element!!.article.isEmpty()) {
                try {
                    activity.doAsync {
                        //change the id of the new object
                        articlesEntity.element!!.id = activity.viewModel.getLastID()!!
                        uiThread {
                            val view = itemDialog.findViewById<LinearLayout>(R.id.dialog_add_root)
                            activity.initiateCamera(view, articlesEntity.element!!)
                        }
                    }
                } catch (e : Exception) { e.printStackTrace() }
            } else {
                val view = itemDialog.findViewById<LinearLayout>(R.id.dialog_add_root)
                activity.initiateCamera(view, articlesEntity.element!!)
            }
        } else { activity.toast(activity.getString(R.string.toast_add_item_name)) }
    }

}
