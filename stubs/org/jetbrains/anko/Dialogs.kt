// Stand-in for Anko (org.jetbrains.anko): alert builder over AppCompat's AlertDialog, progress dialog.
package org.jetbrains.anko

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewManager
import androidx.appcompat.app.AlertDialog

// Collects the dialog's parts; the AlertDialog is made in show(), so a theme set in init applies.
class AlertBuilder<out D : DialogInterface>(val ctx: Context) {
    var title: CharSequence? = null
    var message: CharSequence? = null
    var customView: View? = null
    private val buttons = HashMap<Int, Pair<CharSequence, (DialogInterface) -> Unit>>()

    fun setTitle(text: String) { title = text }
    fun setMessage(text: String) { message = text }

    internal fun button(which: Int, text: CharSequence, onClicked: (DialogInterface) -> Unit) {
        buttons[which] = text to onClicked
    }

    fun positiveButton(textRes: Int, onClicked: (DialogInterface) -> Unit) =
        button(DialogInterface.BUTTON_POSITIVE, ctx.getString(textRes), onClicked)

    fun negativeButton(textRes: Int, onClicked: (DialogInterface) -> Unit) =
        button(DialogInterface.BUTTON_NEGATIVE, ctx.getString(textRes), onClicked)

    // Android dismisses the dialog after a button's handler.
    @Suppress("UNCHECKED_CAST")
    fun show(): D {
        // This stub builds the dialog with AppCompat's AlertDialog.Builder, unlike Anko's
        // Context.alert, which builds a platform android.app.AlertDialog.
        val dialog = AlertDialog.Builder(ctx).setTitle(title).setMessage(message).setView(customView).create()
        for ((which, b) in buttons) dialog.setButton(which, b.first) { d, _ -> b.second(d) }
        dialog.show()
        return dialog as D
    }
}

fun Context.alert(init: AlertBuilder<DialogInterface>.() -> Unit) = AlertBuilder<DialogInterface>(this).apply(init)

@JvmName("alertOn")
fun alert(ctx: Context, init: AlertBuilder<DialogInterface>.() -> Unit) = ctx.alert(init)

fun AlertBuilder<*>.positiveButton(text: String, onClicked: (DialogInterface) -> Unit) =
    button(DialogInterface.BUTTON_POSITIVE, text, onClicked)

fun AlertBuilder<*>.negativeButton(text: String, onClicked: (DialogInterface) -> Unit) =
    button(DialogInterface.BUTTON_NEGATIVE, text, onClicked)

fun AlertBuilder<*>.neutralPressed(text: String, onClicked: (DialogInterface) -> Unit) =
    button(DialogInterface.BUTTON_NEUTRAL, text, onClicked)

// The block's first view becomes the dialog's custom view.
fun AlertBuilder<*>.customView(dsl: ViewManager.() -> Unit) = CustomViewManager(this).dsl()

fun Context.indeterminateProgressDialog(message: String, title: String) = ProgressDialog(this).apply {
    isIndeterminate = true
    setMessage(message)
    setTitle(title)
    show()
}
