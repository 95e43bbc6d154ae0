package com.garrozo.tiendalilrecontarmitienda

import android.app.Dialog
import android.os.Looper
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

// Idles the main looper until cond holds, so background work (doAsync, AsyncTask, Room) is waited for.
fun waitUntil(timeoutMs: Long = 10000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (cond()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

// The newest shown dialog other than `old`, once it appears.
fun newDialog(old: Dialog? = null): Dialog {
    waitUntil { ShadowDialog.getLatestDialog().let { it != null && it !== old && it.isShowing } }
    return ShadowDialog.getLatestDialog()
}

fun AlertDialog.items(): List<String> = listView.let { lv -> (0 until lv.adapter.count).map { lv.adapter.getItem(it).toString() } }

fun AlertDialog.clickItem(text: String) {
    val lv: ListView = listView
    lv.performItemClick(null, items().indexOf(text).also { check(it >= 0) { "$text not in ${items()}" } }, 0)
    shadowOf(Looper.getMainLooper()).idle()
}

fun Dialog.clickButton(which: Int) {
    (this as AlertDialog).getButton(which).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}
