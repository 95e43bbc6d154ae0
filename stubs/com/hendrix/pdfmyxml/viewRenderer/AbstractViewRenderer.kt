// Stand-in for com.hendrix.pdfmyxml.viewRenderer.AbstractViewRenderer: draws a layout into a Bitmap.
package com.hendrix.pdfmyxml.viewRenderer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View

abstract class AbstractViewRenderer(private val ctx: Context, private val layout: Int) {

    abstract fun initView(view: View)

    // Accepted for the caller; a new bitmap is drawn for each page
    fun setReuseBitmap(reuse: Boolean) {}

    // Inflates the layout, lets initView fill it, and draws it at width x height
    internal fun render(width: Int, height: Int): Bitmap {
        val view = LayoutInflater.from(ctx).inflate(layout, null)
        initView(view)
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        return bitmap
    }
}
