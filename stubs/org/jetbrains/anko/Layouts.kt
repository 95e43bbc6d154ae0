// Stand-in for Anko (org.jetbrains.anko): the few layout DSL calls the app's dialogs use.
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

val matchParent = ViewGroup.LayoutParams.MATCH_PARENT

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
fun View.dip(value: Int): Int = context.dip(value)

fun ViewGroup.MarginLayoutParams.setMargin(value: Int) = setMargins(value, value, value, value)

// A LinearLayout block: lparams sets LinearLayout params on a view.
class _LinearLayout(ctx: Context) : LinearLayout(ctx) {
    fun <T : View> T.lparams(width: Int, height: Int, init: LinearLayout.LayoutParams.() -> Unit = {}): T {
        this.layoutParams = LinearLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

// The ViewManager of an alert's customView block: keeps the first view added.
class CustomViewManager(private val builder: AlertBuilder<*>) : ViewManager {
    val ctx = builder.ctx
    override fun addView(view: View, params: ViewGroup.LayoutParams?) {
        if (builder.customView == null) builder.customView = view
    }
    override fun updateViewLayout(view: View, params: ViewGroup.LayoutParams?) {}
    override fun removeView(view: View) {}
}

// Makes the view with the manager's Context, runs init, then adds it to the manager.
private fun <T : View> ViewManager.ankoView(make: (Context) -> T, init: T.() -> Unit): T {
    val view = make(if (this is ViewGroup) context else (this as CustomViewManager).ctx).apply(init)
    if (this is ViewGroup) addView(view) else addView(view, null)
    return view
}

fun ViewManager.linearLayout(init: _LinearLayout.() -> Unit) = ankoView({ _LinearLayout(it) }, init)

fun ViewManager.verticalLayout(init: _LinearLayout.() -> Unit) =
    ankoView({ _LinearLayout(it).apply { orientation = LinearLayout.VERTICAL } }, init)

fun ViewManager.editText(init: EditText.() -> Unit) = ankoView({ EditText(it) }, init)

fun ViewManager.imageView(init: ImageView.() -> Unit) = ankoView({ ImageView(it) }, init)
