/*
 * Builds the dialog for editing one of an article's two quantities: the shop count when count is
 * 1, and the storage count otherwise. When invoked with an Anko AlertBuilder, it inflates a custom
 * layout and reads the current quantity once. It then wires plus, minus and update buttons, each
 * of which computes a new total from the text field and passes it to the activity's updateCuantity
 * with the same count selector. The shared holder d is read only inside the handlers, so it must
 * contain the shown dialog by the time a button is pressed for the dialog to close.
 */
package com.garrozo.tiendalilrecontarmitienda.activities.counts

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.widget.EditText
import android.widget.TextView

import com.garrozo.lilibrary.string
import com.garrozo.lilibrary.toLong_0
import com.garrozo.tiendalilrecontarmitienda.R
import com.garrozo.tiendalilrecontarmitienda.db.entity.ArticlesEntity

import kotlin.jvm.internal.Ref

import org.jetbrains.anko.AlertBuilder

// Functions to AddQuantity and UpdateQuantity
@SuppressLint("InflateParams")
internal class UpdateItemDialogBuilder(private val activity: CountsListActivity, private val count: Int,
                                     private val articlesEntity: ArticlesEntity, private val d : Ref.ObjectRef<DialogInterface?>) : (AlertBuilder<out DialogInterface>) -> Unit {

    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.apply {
            activity.setTheme(R.style.DialogDark02)
            // The root is null because the AlertBuilder hosts this view as its custom view, which
            // is attached at the end of the builder block.
            val view = activity.layoutInflater.inflate(R.layout.dialog_update_article_qty,
                    null)
            // The base quantity is read once when the dialog is built, so every handler adjusts
            // the value the dialog opened with rather than one re-read at click time.
            var quan = 0L
            var etQuan = 0L
            var finalQuan = 0L
            // Any count other than 1 edits q2. The hint shows the stored value, so an empty field
            // still displays what is currently saved.
            if(count == 1) {
                view.findViewById<EditText>(R.id.dialogEt).hint = articlesEntity.q1
                quan = toLong_0(articlesEntity.q1, 0L)
                view.findViewById<TextView>(R.id.dialogTitle).text = string(activity, R.string.dialog_edit_cuantity) + ":\n\t- SHOP"
            } else {
                view.findViewById<EditText>(R.id.dialogEt).hint = articlesEntity.q2
                quan = toLong_0(articlesEntity.q2, 0L)
                view.findViewById<TextView>(R.id.dialogTitle).text = string(activity, R.string.dialog_edit_cuantity) + ":\n\t- STORAGE"
            }

                    //dialog addBtn click ( add the entered units, ONE by default )
                    view.findViewById<TextView>(R.id.dialogBtnPlus).setOnClickListener {
                        val editText = view.findViewById<EditText>(R.id.dialogEt)

                        // With quan 5 and an empty field, a click gives 5 + 1 = 6; typing 3
                        // instead gives 8.
                        etQuan = toLong_0(editText.text.toString(), 1L)
                        finalQuan = etQuan + quan
                        activity.updateCuantity(articlesEntity, count, finalQuan)
                        d.element?.dismiss()
                    } // close dialog addBtn click

                    //dialog addBtn long click ( add the entered units, TEN by default )
                    view.findViewById<TextView>(R.id.dialogBtnPlus).setOnLongClickListener {
                        val editText = view.findViewById<EditText>(R.id.dialogEt)

                        // With quan 5 and an empty field, a long press gives 5 + 10 = 15.
                        etQuan = toLong_0(editText.text.toString(), 10L)
                        finalQuan = etQuan + quan
                        activity.updateCuantity(articlesEntity, count, finalQuan)
                        d.element?.dismiss()
                        // Returning true marks the long press as handled, so the plain click
                        // listener does not also fire.
                        true
                    } // close dialog addBtn long click

                    //dialog subtractBtn click ( subtract the entered units, ONE by default )
                    view.findViewById<TextView>(R.id.dialogBtnMinus).setOnClickListener {
                        val editText = view.findViewById<EditText>(R.id.dialogEt)

                        etQuan = toLong_0(editText.text.toString(), 1L)
                        // With quan 5 and an empty field, a click gives 5 - 1 = 4; typing 2 gives
                        // 3.
                        finalQuan = quan - etQuan
                        activity.updateCuantity(articlesEntity, count, finalQuan)
                        d.element?.dismiss()
                    } // close dialog subtractBtn click

                    //dialog subtractBtn long click ( subtract the entered units, TEN by default )
                    view.findViewById<TextView>(R.id.dialogBtnMinus).setOnLongClickListener {
                        val editText = view.findViewById<EditText>(R.id.dialogEt)

                        etQuan = toLong_0(editText.text.toString(), 10L)
                        finalQuan = quan - etQuan
                        activity.updateCuantity(articlesEntity, count, finalQuan)
                        d.element?.dismiss()
                        true
                    } // close dialog subtractBtn long click

                    //dialog updateBtn click ( set quantity to exact number )
                    view.findViewById<TextView>(R.id.dialogBtnUpdate).setOnClickListener {
                        val editText = view.findViewById<EditText>(R.id.dialogEt)

                        // Sets the quantity outright instead of adjusting it, so an empty field
                        // stores 0.
                        finalQuan = toLong_0(editText.text.toString(), 0L)
                        activity.updateCuantity(articlesEntity, count, finalQuan)
                        d.element?.dismiss()
                    } // close dialog updateBtn click

            // Attached only after all listeners are wired onto the inflated view.
            customView = view
        }

    } // close Dialog AddQuantity
}
