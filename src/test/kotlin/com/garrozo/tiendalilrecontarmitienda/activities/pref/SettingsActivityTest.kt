/*
 * Robolectric tests drive the settings screen: each test clicks a preference by its key, answers
 * the dialogs that follow, and checks the article database, the .xls workbooks written to the
 * LISTORE folder under the public Documents directory, toasts and the intents the screen starts.
 * The activity is built when the test instance is made, so it already exists before setUp resets
 * the app state. Import is tested on copies of files the export wrote, while the lower-level sheet
 * import is fed a workbook built in memory.
 */
package com.garrozo.tiendalilrecontarmitienda.activities.pref

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Dialog
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.garrozo.tiendalilrecontarmitienda.R
import com.garrozo.tiendalilrecontarmitienda.clickButton
import com.garrozo.tiendalilrecontarmitienda.clickItem
import com.garrozo.tiendalilrecontarmitienda.db.ArticleRepositoryList
import com.garrozo.tiendalilrecontarmitienda.db.ArticlesRoomDatabase
import com.garrozo.tiendalilrecontarmitienda.db.db2excel.Excel2SQLiteHelper
import com.garrozo.tiendalilrecontarmitienda.db.db2excel.XlsxCon
import com.garrozo.tiendalilrecontarmitienda.db.entity.ArticlesEntity
import com.garrozo.tiendalilrecontarmitienda.items
import com.garrozo.tiendalilrecontarmitienda.newDialog
import com.garrozo.tiendalilrecontarmitienda.resetAppState
import com.garrozo.tiendalilrecontarmitienda.waitUntil
import com.garrozo.tiendalilrecontarmitienda.bg
import com.github.angads25.filepicker.model.FileListItem
import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
    private val listore = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "LISTORE")

    @Before
    fun setUp() = resetAppState()

    /**
     * Looks the preference up in the fragment held by R.id.settings and throws a
     * NullPointerException if the key is absent; idling the main looper afterwards runs the work
     * the click posted, so its dialog or intent is there for the next line.
     */
    private fun click(key: String) {
        (activity.supportFragmentManager.findFragmentById(R.id.settings) as PreferenceFragmentCompat)
            .findPreference<Preference>(key)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun articles() = bg { ArticleRepositoryList(app).getAllList() }
    /**
     * Inserts through the DAO one entity at a time, in the order given.
     */
    private fun add(vararg a: ArticlesEntity) = bg { a.forEach { ArticlesRoomDatabase.getDatabase(app).articleDao().insert(it) } }
    private fun grant(vararg p: String) = shadowOf(app).grantPermissions(*p)
    /**
     * Reads the file as an old-format .xls workbook and returns, for each row of the first sheet,
     * the text of its first n cells; a row with fewer cells gives a shorter list.
     */
    private fun rows(f: File, n: Int) = HSSFWorkbook(f.inputStream()).getSheetAt(0).map { r -> r.take(n).map { it.toString() } }
    /**
     * Throws unless exactly one file in LISTORE starts with the prefix, so each export must have
     * written its one file by then.
     */
    private fun exported(prefix: String) = listore.listFiles()!!.single { it.name.startsWith(prefix) }

    @Test
    fun deleteAllDataEmptiesArticles() {
        add(ArticlesEntity("Shelf A", "Milk"), ArticlesEntity("Shelf B", "Soap"))
        click("keypref_db_delete")
        newDialog().clickButton(BUTTON_POSITIVE)
        // Waits for the confirmation toast before reading the table.
        waitUntil { ShadowToast.getTextOfLatestToast() == "All information was deleted!" }
        assertEquals(emptyList<ArticlesEntity>(), articles())
    }

    @Test
    fun exportWritesAllAndOneListAsXls() {
        // Without this grant the export shows the permission dialog instead, as the last test
        // checks.
        grant(WRITE_EXTERNAL_STORAGE)
        add(ArticlesEntity("Shelf A", "Milk", code = "841"), ArticlesEntity("Shelf B", "Soap"))
        click("keypref_db_export_excel")
        val lists = newDialog() as AlertDialog
        // The choices are each list name once, with the all-lists entry last.
        assertEquals(listOf("Shelf A", "Shelf B", "All lists"), lists.items())
        lists.clickItem(activity.getString(R.string.dialog_all_list))
        // The all-lists file has no id column, so its header starts at list; an empty description
        // still gives an empty cell.
        assertEquals(listOf(listOf("list", "article", "description", "code"), listOf("Shelf A", "Milk", "", "841"), listOf("Shelf B", "Soap", "", "")),
            rows(exported("articles_"), 4))
        click("keypref_db_export_excel")
        (newDialog(lists) as AlertDialog).clickItem("Shelf A")
        // The second export is waited for by file count, since LISTORE then holds the all-lists
        // file and this one.
        waitUntil { listore.list()!!.size == 2 }
        // The single-list file is named after its list and starts with the id column, and only
        // Shelf A's row is in it.
        assertEquals(listOf(listOf("id", "list", "article", "description", "code"), listOf("1", "Shelf A", "Milk", "", "841")),
            rows(exported("Shelf A_"), 5))
    }

    @Test
    fun importPicksAnExportedListOrAllListsAndAddsItsRowsAgain() {
        grant(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        // The first article fills all nine exported fields; the second leaves everything but list
        // and article to the constructor's defaults.
        add(ArticlesEntity("Shelf A", "Milk", "skim", "841", "3", "4", "m.jpg", "cold", "01-12-2026"), ArticlesEntity("Shelf A", "Bread"))
        // One string per article from every field but id, sorted, so comparisons ignore both ids
        // and row order.
        fun fields() = articles().map { with(it) { listOf(list, article, description, code, q1, q2, img, info, date).joinToString(" ") } }.sorted()
        val before = fields()
        click("keypref_db_export_excel")
        val lists = newDialog() as AlertDialog
        // With only one list, the dialog offers that list and the all-lists entry.
        assertEquals(listOf("Shelf A", "All lists"), lists.items())
        lists.clickItem("Shelf A")
        // The ?. lets the wait keep running while LISTORE does not exist yet, because list() gives
        // null for a missing folder.
        waitUntil { listore.list()?.size == 1 }
        click("keypref_db_export_excel")
        (newDialog(lists) as AlertDialog).clickItem("All lists")
        // The import preference opens a warning; its positive button opens the file picker, and
        // the picker's select button imports the ticked file.
        fun import(file: File) {
            click("keypref_db_import_excel")
            val warning = newDialog()
            warning.clickButton(BUTTON_POSITIVE)
            val picker = newDialog(warning)
            picker.pick(file.name)
            picker.findViewById<Button>(R.id.select).performClick()
        }
        listOf(exported("Shelf A_"), exported("articles_")).forEachIndexed { i, f ->
            import(f.copyTo(File(Environment.getExternalStorageDirectory(), "shelf$i.xls")))
            // Each import adds the file's two rows: 2 + 2 = 4 after the Shelf A file (i = 0), then
            // 4 + 2 = 6 after the all-lists file (i = 1).
            waitUntil { articles().size == 4 + 2 * i }
        }
        // Both layouts give back every field, so each original article is now there three times.
        assertEquals((before + before + before).sorted(), fields())
        // The imported rows got new ids instead of the exported ones.
        assertEquals(6, articles().map { it.id }.distinct().size)
        // the picker also offers .xlsx, which is no .xls workbook: told, the progress closes, nothing added
        import(File(Environment.getExternalStorageDirectory(), "new.xlsx").apply { writeBytes(byteArrayOf(80, 75, 3, 4) + ByteArray(508)) })
        waitUntil { ShadowToast.getTextOfLatestToast() == "Error with the Excel file" && !ShadowDialog.getLatestDialog().isShowing }
        assertEquals(6, articles().size)
    }

    // Taps the file's row in the picker, which marks its checkbox
    private fun Dialog.pick(name: String) {
        val lv = findViewById<ListView>(R.id.fileList)
        // first throws if no row has that name, so a file the picker does not list fails here.
        val i = (0 until lv.adapter.count).first { (lv.adapter.getItem(it) as FileListItem).filename == name }
        // performItemClick needs a row view, so one is made from the adapter for that position.
        lv.performItemClick(lv.adapter.getView(i, null, lv), i, 0)
    }

    @Test
    fun excelRowsSkipHeaderAndMapCellsToColumns() {
        articles() // Room makes the database first, as in the app
        val sheet = HSSFWorkbook().createSheet()
        // Doubles become numeric cells and everything else becomes text cells; the last row has
        // only its first three cells.
        listOf(listOf("id", "list", "article", "description", "code", "q1", "q2", "img", "info", "date"),
            listOf(7.0, "L", "Nails", "steel", "123", 5.0, "1", "i.jpg", "box", "01-01-2026"), listOf("", "L", "Glue"))
            .forEachIndexed { r, cells -> sheet.createRow(r).run { cells.forEachIndexed { c, v -> createCell(c).run { if (v is Double) setCellValue(v) else setCellValue(v as String) } } } }
        // open comes before the insert and close after it, with a fresh XlsxCon for each run.
        XlsxCon(app).run { open(); Excel2SQLiteHelper.insertExcelToSqlite(this, sheet); close() }
        // Without the header row the same cells 1 to 9 are read
        sheet.removeRow(sheet.getRow(0))
        XlsxCon(app).run { open(); Excel2SQLiteHelper.insertExcelToSqlite(this, sheet); close() }
        // Each data row was inserted once per run and the header never, since no article is named
        // article. q1's 5.0 reads back as 5, and Glue's seven missing fields are empty, leaving
        // seven trailing spaces after the join. Both Glue rows come first, so getAllList does not
        // return rows in insertion order.
        assertEquals(listOf("L Glue       ", "L Glue       ", "L Nails steel 123 5 1 i.jpg box 01-01-2026", "L Nails steel 123 5 1 i.jpg box 01-01-2026"),
            articles().map { with(it) { listOf(list, article, description, code, q1, q2, img, info, date).joinToString(" ") } })
    }

    @Test
    fun appSettingsLicencesAndRandomDatabase() {
        click("keypref_open_app_settings")
        val settings = shadowOf(activity).nextStartedActivity
        // The app-settings preference starts the system details screen for this package.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:${activity.packageName}", settings.dataString)
        click("keypref_info_licenses")
        val licences = newDialog()
        // The licences dialog shows the asset text unchanged.
        assertEquals(app.assets.open("txt/licenses.txt").reader().readText(), licences.findViewById<TextView>(android.R.id.message).text)
        click("keypref_developer_aleatory")
        // The positive button of the dialog after the licences one starts filling RANDOM_LIST,
        // which must reach 1000 articles within the long wait given here.
        newDialog(licences).clickButton(BUTTON_POSITIVE)
        waitUntil(180000) { bg { ArticleRepositoryList(app).getSelectedList("RANDOM_LIST").size } == 1000 }
    }

    @Test
    fun rateAppInfoAboutAndConsent() {
        // Each of the three preferences opens its URI with ACTION_VIEW: the store page, the web
        // page from resources and the about anchor.
        listOf("keypref_info_rate" to "market://details?id=${activity.packageName}", "keypref_info_appinfo" to activity.getString(R.string.url_web),
            "keypref_info_about" to "http://app-info.example/index.html#about").forEach { (key, url) ->
            click(key)
            val view = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, view.action)
            assertEquals(url, view.dataString)
        }
        click("pref_admob_consent")
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun exportWithoutStoragePermissionTellsAndAsks() {
        // No permission is granted in this test, so the export stops at the permission prompt.
        click("keypref_db_export_excel")
        assertEquals("STORAGE PERMISSION", shadowOf(newDialog() as android.app.AlertDialog).title)
        assertEquals(listOf(WRITE_EXTERNAL_STORAGE), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
    }
}
