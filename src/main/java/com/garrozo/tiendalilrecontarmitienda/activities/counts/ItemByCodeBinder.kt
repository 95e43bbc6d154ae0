/*
 * On the UI thread, writes the name of the article found by code into the activity's eTArticle
 * field.
 */
package com.garrozo.tiendalilrecontarmitienda.activities.counts

import com.garrozo.tiendalilrecontarmitienda.db.entity.ArticlesEntity
import kotlin.jvm.internal.Ref

/*
 *
 * views show the entity
 * */
class ItemByCodeBinder (
    private val loader: ItemByCodeLoader ,
    private val itemByCode: Ref.ObjectRef<ArticlesEntity?>
) : (CountsListActivity) -> Unit {
    override fun invoke ( activity: CountsListActivity ) {
        // A failed lookup leaves the field's current text untouched.
        if ( itemByCode.element != null ) {
            loader.activity.cView.eTArticle?.setText(itemByCode.element!!.article)
        }
    }
}
