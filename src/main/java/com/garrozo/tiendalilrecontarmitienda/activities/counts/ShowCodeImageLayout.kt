/*
 * Builds, with Anko's DSL on any ViewManager, a full-size linear layout holding one image view
 * that shows the given code bitmap with a 5 dip margin. When the bitmap is null, the image view
 * stays empty.
 */
package com.garrozo.tiendalilrecontarmitienda.activities.counts

import android.graphics.Bitmap
import android.view.ViewManager
import android.widget.ImageView

import java.io.ByteArrayOutputStream

import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.setMargin

class ShowCodeImageLayout(private val codeBitmap: Bitmap?) : (ViewManager) -> Unit {
    override fun invoke(manager: ViewManager) {

        manager.linearLayout {
            this.lparams(
                    width = matchParent,
                    height = matchParent
            )
            imageView {
                // CENTER_INSIDE only scales down and keeps the aspect ratio, so a large bitmap
                // fits without cropping and a small one keeps its size.
                scaleType = ImageView.ScaleType.CENTER_INSIDE
            }.lparams(
                    width = matchParent,
                    height = matchParent
            ) {
                setMargin(dip(5))
            }.apply {
                if (codeBitmap != null) {
                    val stream = ByteArrayOutputStream()
                    codeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                    setImageBitmap(codeBitmap)
                }
            }
        }
    }
}
