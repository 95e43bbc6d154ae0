/*
 * Exercises the screen of barcodes saved for printing. Rows are seeded into the "barcodes" table
 * through the MyDBOH singleton before the activity is built. The test then checks the grid cells,
 * deleting one code and all codes, and PDF export with its offer to view the file. resetAppState
 * runs before each test, so the helper singleton and FileProvider's cached roots start fresh.
 */
package com.garrozo.tiendalilrecontarmitienda.activities.barcode

import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import com.garrozo.tiendalilrecontarmitienda.R
import com.garrozo.tiendalilrecontarmitienda.clickButton
import com.garrozo.tiendalilrecontarmitienda.db_temp.MyDBOH
import com.garrozo.tiendalilrecontarmitienda.newDialog
import com.garrozo.tiendalilrecontarmitienda.resetAppState
import com.garrozo.tiendalilrecontarmitienda.waitUntil
import org.jetbrains.anko.db.insert
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BarcodeListActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Opens the same database name and table the app uses through the helper's singleton. Anko's
     * use runs the block with the open database.
     */
    private fun db() = MyDBOH.getInstance(app, "barcode_db", "barcodes")

    @Before
    fun setUp() = resetAppState()

    private fun start(vararg rows: Pair<String, String>): BarcodeListActivity {
        // The rows must be stored before setup(): the title asserted right after start already
        // counts them.
        db().use { rows.forEach { insert("barcodes", "article" to it.first, "code" to it.second) } }
        return Robolectric.buildActivity(BarcodeListActivity::class.java).setup().get()
    }

    /**
     * Reads the article column of every remaining row, in table order, to check what deletes left
     * behind.
     */
    private fun stored() = db().use { rawQuery("SELECT article FROM barcodes", null).use { c -> List(c.count) { c.moveToNext(); c.getString(0) } } }

    @Test
    fun gridShowsCodesDeletesOneAndAll() {
        val a = start("Milk" to "8412345678905", "Bread" to "12345670", "Soap" to "CODE128:AB-1")
        val grid = a.findViewById<GridView>(R.id.gvBarcode)
        assertEquals("BARCODES TO PRINT(3)", a.title)
        // Calling getView with a null convert view builds each cell fresh, so the cells can be
        // inspected without laying out the grid.
        val cells = (0 until grid.adapter.count).map { grid.adapter.getView(it, null, grid) }
        assertEquals(listOf("Milk 8412345678905", "Bread 12345670", "Soap CODE128:AB-1"),
            cells.map { "${it.findViewById<TextView>(R.id.title).text} ${it.findViewById<TextView>(R.id.number).text}" })
        // Every code gets a non-empty bitmap, including the text carrying a "CODE128:" prefix.
        cells.forEach { assertTrue((it.findViewById<ImageView>(R.id.img).drawable as BitmapDrawable).bitmap.width > 0) }
        cells[1].performClick()
        // Tapping a cell asks for confirmation. The positive button removes only that row, from
        // the table and from the grid's adapter alike.
        newDialog().clickButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("Milk", "Soap"), stored())
        assertEquals(2, grid.adapter.count)
        // No dialog is answered here. The grid empties asynchronously, which is why the test
        // waits.
        shadowOf(a).clickMenuItem(R.id.action_delete_allbarcodes)
        waitUntil { grid.adapter.count == 0 }
        assertEquals(emptyList<String>(), stored())
    }

    @Test
    fun createPdfWritesFileAndOffersToViewIt() {
        // "QR text" is not a numeric code, so this PDF mixes a barcode with a text code.
        val a = start("Milk" to "8412345678905", "Bread" to "QR text")
        shadowOf(a).clickMenuItem(R.id.action_create_pdf)
        val confirm = newDialog()
        confirm.clickButton(DialogInterface.BUTTON_POSITIVE)
        val offer = newDialog(confirm)
        val pdf = File(a.getExternalFilesDir(null), "pdf_barcodes.pdf")
        // The first four bytes of the written file must be the PDF header.
        assertEquals("%PDF", pdf.readBytes().copyOf(4).decodeToString())
        assertEquals("VIEW PDF", offer.findViewById<TextView>(R.id.alertTitle).text)
        offer.clickButton(DialogInterface.BUTTON_POSITIVE)
        val view = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("application/pdf", view.type)
        // The viewer gets a content URI rather than a file path, so the file is shared through a
        // content provider.
        assertEquals("content", view.data!!.scheme)
        // The grid on screen still follows deletes
        shadowOf(a).clickMenuItem(R.id.action_delete_allbarcodes)
        waitUntil { a.findViewById<GridView>(R.id.gvBarcode).adapter.count == 0 }
    }
}
