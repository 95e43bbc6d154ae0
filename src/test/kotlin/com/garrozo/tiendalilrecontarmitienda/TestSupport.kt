package com.garrozo.tiendalilrecontarmitienda

import android.app.Dialog
import android.database.sqlite.SQLiteOpenHelper
import android.os.Looper
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.room.RoomDatabase
import com.garrozo.tiendalilrecontarmitienda.db.ArticlesRoomDatabase
import com.garrozo.tiendalilrecontarmitienda.db_temp.MyDBOH
import com.garrozo.tiendalilrecontarmitienda.db_temp.MyDatabaseOpenHelper
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread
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

// Runs f on another thread (Room refuses the main thread) and returns its result.
fun <T> bg(f: () -> T): T { var r: Result<T>? = null; thread { r = runCatching(f) }.join(); return r!!.getOrThrow() }

// Drops process-wide state that would keep an earlier test's app and files: the app's database singletons and
// FileProvider's cached roots.
fun resetAppState() {
    listOf(ArticlesRoomDatabase::class.java to "INSTANCE", MyDBOH::class.java to "instance",
        MyDatabaseOpenHelper::class.java to "instance").forEach { (c, name) ->
        c.getDeclaredField(name).run { isAccessible = true; (get(null) as? RoomDatabase)?.close(); (get(null) as? SQLiteOpenHelper)?.close(); set(null, null) }
    }
    FileProvider::class.java.getDeclaredField("sCache").run { isAccessible = true; (get(null) as MutableMap<*, *>).clear() }
}
