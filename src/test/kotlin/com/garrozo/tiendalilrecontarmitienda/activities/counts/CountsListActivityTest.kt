/*
 * Covers the per-list count screen. setUp seeds three articles in two lists through
 * ArticleRepositoryList, writes a small photo file for "Bread", waits until the async inserts can
 * be read, and starts the activity on "Shelf A". Tests act through the RecyclerView rows, the row
 * dialogs, the menu items and the search view, and compare the screen with rows read back through
 * bg. A dialog is told apart from the one shown before an action through newDialog. Scanner,
 * camera and share flows are completed by feeding results through Robolectric's shadows or by
 * reading the intents the activity starts.
 */
package com.garrozo.tiendalilrecontarmitienda.activities.counts

import android.Manifest.permission.CAMERA
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface.BUTTON_NEUTRAL
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.SearchView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.garrozo.tiendalilrecontarmitienda.R
import com.garrozo.tiendalilrecontarmitienda.clickButton
import com.garrozo.tiendalilrecontarmitienda.clickItem
import com.garrozo.tiendalilrecontarmitienda.db.ArticleRepositoryList
import com.garrozo.tiendalilrecontarmitienda.db.entity.ArticlesEntity
import com.garrozo.tiendalilrecontarmitienda.db_temp.MyDBOH
import com.garrozo.tiendalilrecontarmitienda.items
import com.garrozo.tiendalilrecontarmitienda.newDialog
import com.garrozo.tiendalilrecontarmitienda.resetAppState
import com.garrozo.tiendalilrecontarmitienda.waitUntil
import com.garrozo.tiendalilrecontarmitienda.bg
import com.google.zxing.integration.android.IntentIntegrator
import org.jetbrains.anko.db.insert
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CountsListActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var repo: ArticleRepositoryList
    private lateinit var a: CountsListActivity
    /**
     * Lazy, because the app instance is needed to find the files dir. The "Bread" row stores this
     * path as its image.
     */
    private val photo by lazy { File(app.filesDir, "bread.jpg") }

    @Before
    fun setUp() {
        resetAppState()
        // As on a device, the public Pictures folder lies under external storage (FileProvider's external-path)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        repo = ArticleRepositoryList(app)
        photo.writeText("jpg")
        listOf(ArticlesEntity("Shelf A", "Apple", code = "1234567890128", q1 = "3", q2 = "4", info = "red"),
            ArticlesEntity("Shelf A", "Bread", q1 = "1", q2 = "2", img = photo.path),
            ArticlesEntity("Other", "Cheese", code = "C1")).forEach { repo.insert(it) }
        // The activity must find all three rows once it starts, so the test waits for the async
        // inserts first.
        waitUntil { bg { repo.getAllList() }.size == 3 }
        a = start("Shelf A")
    }

    private fun start(list: String) = Robolectric.buildActivity(CountsListActivity::class.java,
        Intent(app, CountsListActivity::class.java).putExtra("list", list)).setup().get()

    /**
     * Reads a list's rows off the main thread, because Room refuses main-thread queries.
     */
    private fun stored(list: String = "Shelf A") = bg { repo.getSelectedList(list) }
    private fun storedItem(name: String) = stored().firstOrNull { it.article == name }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Dialog.et(id: Int) = findViewById<EditText>(id)
    private fun Dialog.tv(id: Int) = findViewById<TextView>(id).text.toString()
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun latest(): Dialog? = ShadowDialog.getLatestDialog()

    /**
     * A RecyclerView creates and binds view holders only when measured and laid out. A forced
     * 1000x2000 layout binds the visible rows. Positions without a holder are dropped, so the
     * result can be shorter than the item count.
     */
    private fun rows(): List<View> {
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        rv.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1000, 2000)
        return (0 until rv.adapter!!.itemCount).mapNotNull { rv.findViewHolderForAdapterPosition(it)?.itemView }
    }

    private fun names(): List<String> = rows().map { it.text(R.id.list_article) }
    /**
     * List updates arrive asynchronously, so the helper waits until the name shows before
     * returning its row.
     */
    private fun row(name: String): View { waitUntil { name in names() }; return rows().first { it.text(R.id.list_article) == name } }

    /**
     * Flattens a view tree depth-first, with each view placed before its children.
     */
    private fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: listOf())

    private fun searchView(): SearchView {
        // The search item is reached through the toolbar's ActionMenuView, which exists only after
        // the options menu is inflated. That is why the helper waits for it.
        fun menu() = all(a.window.decorView).filterIsInstance<ActionMenuView>().firstOrNull()?.menu?.findItem(R.id.action_article_search)
        waitUntil { menu() != null }
        return menu()!!.actionView as SearchView
    }

    /**
     * The dialog shown before the tap is remembered. A row tap opens an options dialog whose
     * entries are action strings. The second wait also compares against that first dialog, so it
     * returns as soon as the latest showing dialog is anything other than it.
     */
    private fun tapRow(name: String, action: Int): AlertDialog {
        val old = latest()
        row(name).performClick()
        (newDialog(old) as AlertDialog).clickItem(a.getString(action))
        return newDialog(old) as AlertDialog
    }

    /**
     * Taps the code icon on the "Apple" row, which has a code, and returns the dialog that opens.
     */
    private fun openCode(): Dialog { val old = latest(); row("Apple").findViewById<View>(R.id.list_img_code).performClick(); return newDialog(old) }

    @Test
    fun listShowsItsArticlesAndSearchFiltersThem() {
        waitUntil { names() == listOf("Apple", "Bread") }
        // The total is q1 plus q2: 3 + 4 = 7.
        assertEquals(listOf("Apple", "1234567890128", "red", "3", "4", "7"),
            listOf(R.id.list_article, R.id.list_code, R.id.list_info, R.id.list_q1, R.id.list_q2, R.id.list_qT).map { rows()[0].text(it) })
        val sv = searchView()
        sv.setQuery("brea", false)
        waitUntil { names() == listOf("Bread") }
        // Searching matches codes as well as names: "890128" finds Apple through its code.
        sv.setQuery("890128", false)
        waitUntil { names() == listOf("Apple") }
        sv.setQuery("", false)
        waitUntil { names() == listOf("Apple", "Bread") }
    }

    @Test
    fun addStoresTheArticleUnderTheList() {
        shadowOf(a).clickMenuItem(R.id.action_article_add)
        val d = newDialog()
        d.et(R.id.dialogAdd_etArticle).setText("Milk")
        d.et(R.id.dialogAdd_etCode).setText("777")
        d.et(R.id.dialogAdd_etQ1).setText("5")
        d.et(R.id.dialogAdd_etQ2).setText("6")
        d.et(R.id.dialogAdd_etInfo).setText("cold")
        d.clickButton(BUTTON_POSITIVE)
        waitUntil { storedItem("Milk") != null }
        // The article is stored under the list the screen was opened on.
        storedItem("Milk")!!.run { assertEquals(listOf("Shelf A", "777", "5", "6", "cold"), listOf(list, code, q1, q2, info)) }
        row("Milk")
    }

    @Test
    fun viewShowsFieldsAndTotalThenEditChangesTheStoredRow() {
        val id = storedItem("Apple")!!.id
        val view = tapRow("Apple", R.string.view)
        // The view dialog shows the total as "7.0", while the row shows "7".
        waitUntil { view.tv(R.id.dialogView_tvQT) == "7.0" }
        assertEquals(listOf("Apple", "1234567890128", "3", "4", "red"), listOf(R.id.dialogView_tvArticle, R.id.dialogView_tvCode,
            R.id.dialogView_tvQ1, R.id.dialogView_tvQ2, R.id.dialogView_tvInfo).map { view.tv(it) })
        // The positive button of the view dialog opens the edit dialog filled with the row's
        // fields.
        view.clickButton(BUTTON_POSITIVE)
        var edit = newDialog(view)
        waitUntil { edit.et(R.id.dialogAdd_etArticle).text.toString() == "Apple" }
        edit.et(R.id.dialogAdd_etArticle).setText("Green apple")
        edit.et(R.id.dialogAdd_etQ1).setText("9")
        edit.clickButton(BUTTON_POSITIVE)
        waitUntil { bg { repo.getItemByID(id) }!!.article == "Green apple" }
        assertEquals("9", bg { repo.getItemByID(id) }!!.q1)
        // The edit updates the row in place: the id stays the same and the list still holds two
        // rows.
        assertEquals(2, stored().size)
        edit = tapRow("Green apple", R.string.edit)
        waitUntil { edit.et(R.id.dialogAdd_etArticle).text.toString() == "Green apple" }
        edit.et(R.id.dialogAdd_etArticle).setText("")
        edit.et(R.id.dialogAdd_etQ1).setText("1")
        edit.clickButton(BUTTON_POSITIVE)
        // An empty name is rejected with a toast and the stored row stays unchanged.
        assertEquals(a.getString(R.string.toast_no_article), toast())
        assertEquals(listOf("Green apple", "9"), bg { repo.getItemByID(id) }!!.run { listOf(article, q1) })
    }

    @Test
    fun deleteRemovesRowAndPhoto() {
        assertTrue(photo.exists())
        // Confirming the delete removes both the row and its photo file.
        tapRow("Bread", R.string.delete).clickButton(BUTTON_POSITIVE)
        waitUntil { !photo.exists() && names() == listOf("Apple") }
        assertEquals(listOf("Apple"), stored().map { it.article })
    }

    @Test
    fun quantityButtonsAddSubtractAndSet() {
        // Taps a quantity column, types a value and presses a button. The dialog must close at
        // once, and the test then waits until both the stored value and the row show want.
        fun step(col: Int, typed: String, btn: Int, long: Boolean, want: String) {
            row("Apple").findViewById<View>(col).performClick()
            val d = newDialog()
            d.et(R.id.dialogEt).setText(typed)
            d.findViewById<View>(btn).run { if (long) performLongClick() else performClick() }
            assertFalse(d.isShowing)
            waitUntil { storedItem("Apple")!!.run { if (col == R.id.list_q1) q1 else q2 } == want && row("Apple").text(col) == want }
        }
        // Traced from the steps: an empty plus adds 1 (3 to 4) and an empty minus takes 1 (back to
        // 3). A long plus adds 10 (to 13), "5" minus takes 5 (to 8), and update sets 20. On q2,
        // "2" plus gives 4 + 2 = 6 and a long empty minus gives 6 - 10 = -4. The total is then 20
        // + -4 = 16.
        step(R.id.list_q1, "", R.id.dialogBtnPlus, false, "4")
        step(R.id.list_q1, "", R.id.dialogBtnMinus, false, "3")
        step(R.id.list_q1, "", R.id.dialogBtnPlus, true, "13")
        step(R.id.list_q1, "5", R.id.dialogBtnMinus, false, "8")
        step(R.id.list_q1, "20", R.id.dialogBtnUpdate, false, "20")
        step(R.id.list_q2, "2", R.id.dialogBtnPlus, false, "6")
        step(R.id.list_q2, "", R.id.dialogBtnMinus, true, "-4")
        assertEquals("16", row("Apple").text(R.id.list_qT))
    }

    @Test
    fun codeDialogShowsImageSharesAndAddsToPrintUpTo21() {
        row("Bread").findViewById<View>(R.id.list_img_code).performClick()
        // "Bread" has no code, so a toast is shown instead of a dialog.
        assertEquals(a.getString(R.string.toast_no_codetoshow), toast())
        val code = openCode()
        assertTrue(code.tv(android.R.id.message).endsWith("CODE: 1234567890128"))
        // Exactly one image in the code dialog, 600 pixels wide.
        assertEquals(listOf(600), all(code.window!!.decorView).mapNotNull { ((it as? ImageView)?.drawable as? BitmapDrawable)?.bitmap?.width })
        // The storage permission is granted first, so sharing can write the image file.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        code.clickButton(BUTTON_POSITIVE)
        // Waits for the options dialog that follows the code dialog, then picks "Share".
        waitUntil { latest().let { it is AlertDialog && it !== code && it.isShowing } }
        (latest() as AlertDialog).clickItem("Share")
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(Intent.ACTION_SEND, "image/jpeg"), listOf(send.action, send.type))
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The image is shared through the app's provider authority under its pictures root, which
        // points into the public Pictures folder set up in setUp.
        assertEquals("content://com.garrozo.tiendalilrecontarmitienda.provider/pictures/GARROZO/LISTORE/TEMP/temp_barcode.jpg", uri.toString())
        assertTrue(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "GARROZO/LISTORE/TEMP/temp_barcode.jpg").length() > 0)
        // The send intent must grant the receiver read access to the content URI.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)

        val barcodes = MyDBOH.getInstance(app, "barcode_db", "barcodes")
        fun count() = barcodes.use { DatabaseUtils.queryNumEntries(this, "barcodes") }
        // Twenty rows are already stored, so adding Apple's code makes twenty-one.
        barcodes.use { repeat(20) { insert("barcodes", "article" to "x$it", "code" to "$it") } }
        openCode().clickButton(BUTTON_NEUTRAL)
        waitUntil { count() == 21L }
        // The code is stored once.
        assertEquals(1, barcodes.use { DatabaseUtils.queryNumEntries(this, "barcodes", "code = ?", arrayOf("1234567890128")) })
        openCode().clickButton(BUTTON_NEUTRAL)
        // A twenty-second add is refused with the "page full" toast, and the count stays at 21.
        assertEquals(a.getString(R.string.toast_barcodes_pagefull), toast())
        assertEquals(21L, count())
    }

    @Test
    fun switchListAndDeleteList() {
        shadowOf(a).clickMenuItem(R.id.action_article_list)
        val lists = newDialog() as AlertDialog
        // The list picker shows each list name once, in first-inserted order.
        assertEquals(listOf("Shelf A", "Other"), lists.items())
        lists.clickItem("Other")
        val next = shadowOf(a).nextStartedActivity
        assertEquals(listOf(CountsListActivity::class.java.name, "Other"), listOf(next.component!!.className, next.getStringExtra("list")))
        // Switching lists starts a new counts screen for "Other" and finishes this one.
        assertTrue(a.isFinishing)
        // The next screen is built from the intent the previous one started.
        a = Robolectric.buildActivity(CountsListActivity::class.java, next).setup().get()
        row("Cheese")
        shadowOf(a).clickMenuItem(R.id.action_article_del_list)
        // Passing the earlier list picker makes the wait skip it and return the delete
        // confirmation.
        newDialog(lists).clickButton(BUTTON_POSITIVE)
        waitUntil { a.isFinishing && rows().isEmpty() }
        // Only the "Other" rows are deleted; "Shelf A" keeps both of its rows.
        assertEquals(listOf(0, 2), listOf(stored("Other").size, stored().size))
    }

    // A null code cancels the scanner
    private fun scan(code: String?) {
        // The scanner is started for a result with the ZXing scan action and IntentIntegrator's
        // request code. Its reply carries the code under "SCAN_RESULT".
        val req = shadowOf(a).nextStartedActivityForResult
        assertEquals(listOf("com.google.zxing.client.android.SCAN", IntentIntegrator.REQUEST_CODE), listOf(req.intent.action, req.requestCode))
        if (code == null) shadowOf(a).receiveResult(req.intent, Activity.RESULT_CANCELED, null)
        else shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", "EAN_13"))
    }

    @Test
    fun scanFillsCodeAndKnownNameAndSearchField() {
        shadowOf(app).grantPermissions(CAMERA)
        val search = searchView().findViewById<EditText>(R.id.search_src_text)
        // a scan from the search field that is cancelled leaves the next dialog scan as it was
        search.performLongClick()
        scan(null)
        shadowOf(a).clickMenuItem(R.id.action_article_add)
        val d = newDialog()
        d.findViewById<View>(R.id.dialogAdd_btnScanner).performClick()
        scan("1234567890128")
        // A scan started from the add dialog fills its code field, and the name of the stored
        // article with that code then follows asynchronously.
        assertEquals("1234567890128", d.et(R.id.dialogAdd_etCode).text.toString())
        waitUntil { d.et(R.id.dialogAdd_etArticle).text.toString() == "Apple" }
        search.performLongClick()
        scan("1234567890128")
        // A scan started from the search field fills the query, which then filters the rows.
        assertEquals("1234567890128", search.text.toString())
        waitUntil { names() == listOf("Apple") }
    }

    @Test
    fun photoNeedsPermissionsAndNameThenIsStoredShownAndOpened() {
        shadowOf(a).clickMenuItem(R.id.action_article_add)
        val d = newDialog()
        val iv = d.findViewById<ImageView>(R.id.dialogAdd_iVAddImage)
        iv.performClick()
        // Without an article name, tapping the image only shows a toast.
        assertEquals(a.getString(R.string.toast_add_item_name), toast())
        d.et(R.id.dialogAdd_etArticle).setText("Milk")
        // Each tap requests one permission: first the camera, then storage. The loop grants each
        // one after seeing the request.
        for (p in listOf(CAMERA, WRITE_EXTERNAL_STORAGE)) {
            iv.performClick()
            waitUntil { shadowOf(a).lastRequestedPermission?.requestedPermissions?.toList() == listOf(p) }
            shadowOf(app).grantPermissions(p)
        }
        // A camera app is registered, so the capture intent resolves to an activity.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "cam"; name = "Cam" } })
        val old = latest()
        iv.performClick()
        (newDialog(old) as AlertDialog).clickItem(a.getString(R.string.dialog_take_picture_take))
        val cam = shadowOf(a).nextStartedActivity
        val out = cam.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals(listOf(MediaStore.ACTION_IMAGE_CAPTURE, "content", "com.garrozo.tiendalilrecontarmitienda.provider"),
            listOf(cam.action, out.scheme, out.authority))
        // The camera writes the photo where the URI points
        val shot = File(a.cView.imgPath)
        // The path the activity chose for the photo is the file behind the output URI it handed to
        // the camera.
        assertEquals(out, FileProvider.getUriForFile(a, out.authority!!, shot))
        // A real JPEG is written there, so the dialog has an image to show once the result
        // returns.
        shot.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val before = iv.drawable
        // The result carries no data, so the image has to be read from the file at the output URI.
        shadowOf(a).receiveResult(cam, Activity.RESULT_OK, null)
        waitUntil { iv.drawable != null && iv.drawable !== before }
        d.clickButton(BUTTON_POSITIVE)
        waitUntil { storedItem("Milk") != null }
        assertEquals(shot.path, storedItem("Milk")!!.img)
        // The stored image path is the captured file, and its name starts with "ARTICLES_" plus
        // the article name.
        assertTrue(shot.name.startsWith("ARTICLES_Milk_"))
        row("Milk").findViewById<View>(R.id.list_img).performClick()
        val open = shadowOf(a).nextStartedActivity
        // Tapping a row's photo opens it in a viewer through a content URI.
        assertEquals(listOf(Intent.ACTION_VIEW, "image/*", "content"), listOf(open.action, open.type, open.data!!.scheme))
        // Apple has no photo: its add-image icon opens nothing
        shadowOf(a).clearNextStartedActivities()
        row("Apple").findViewById<View>(R.id.list_img).performClick()
        assertNull(shadowOf(a).nextStartedActivity)
        assertFalse(a.isFinishing)
    }
}
