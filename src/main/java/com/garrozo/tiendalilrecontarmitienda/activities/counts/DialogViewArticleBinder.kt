/*
 * Runs on the UI thread after DialogViewArticleLoader has stored the article in its shared
 * ObjectRef. It copies that article's fields into the loader's views: the text fields directly,
 * the total as totalSumString of q1 and q2, and the image path through setGlidePath.
 */
package com.garrozo.tiendalilrecontarmitienda.activities.counts

import com.garrozo.lilibrary.setGlidePath
import com.garrozo.lilihelperlib.openImageFile
import com.garrozo.tiendalilrecontarmitienda.helper.totalSumString

/*
 *
 * views show dialog view article
 * */
class DialogViewArticleBinder (
    private val loader: DialogViewArticleLoader
) : (CountsListActivity) -> Unit {
    override fun invoke ( activity: CountsListActivity ) {
        // If the ref is still null, the views are left as they were.
        if ( loader.articlesEntity.element != null ) {
            loader.tvArticle.text = loader.articlesEntity.element!!.article
            loader.tvCode.text = loader.articlesEntity.element!!.code
            loader.tvDate.text = loader.articlesEntity.element!!.date
            loader.tvQ1.text = loader.articlesEntity.element!!.q1
            loader.tvQ2.text = loader.articlesEntity.element!!.q2

            loader.tvQT.text = totalSumString(
                loader.articlesEntity.element!!.q1 ,
                loader.articlesEntity.element!!.q2
            )

            loader.tvInfo.text = loader.articlesEntity.element!!.info
            setGlidePath(
                loader.activity ,
                loader.articlesEntity.element!!.img ,
                loader.ivImage
            )
            // open image file
            loader.ivImage.setOnClickListener {
                // The ref is read again when the image is tapped, not when the listener is set.
                openImageFile(
                    loader.activity ,
                    loader.articlesEntity.element!!.img
                )
            }
        }
    }
}
