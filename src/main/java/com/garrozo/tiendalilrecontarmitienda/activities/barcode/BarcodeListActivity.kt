/*
 * Shows the rows of the "barcodes" table in a grid, lets the user delete one row or every row, and
 * renders the same grid layout into a PDF. Each refresh rereads the whole table through itemList
 * and hands the result to the adapter, either by building a new adapter in loadItemList or by
 * calling updateItems after a delete. All database work goes through db() inside use blocks. The
 * PDF path runs from createPDFDialog to createPDF, whose renderer inflates the list layout again,
 * and whose completion callback offers to open the file through a FileProvider URI.
 */
package com.garrozo.tiendalilrecontarmitienda.activities.barcode

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.GridView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import com.hendrix.pdfmyxml.PdfDocument
import com.hendrix.pdfmyxml.viewRenderer.AbstractViewRenderer
import com.garrozo.lilibrary.toast
import com.garrozo.tiendalilrecontarmitienda.R
import com.garrozo.tiendalilrecontarmitienda.db_temp.MyDBOH
import com.garrozo.tiendalilrecontarmitienda.listener.GridViewBarcodeListener

import java.io.File

import org.jetbrains.anko.alert
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.db.MapRowParser
import org.jetbrains.anko.db.delete
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.select

class BarcodeListActivity : AppCompatActivity() {

    /**
     * Null until loadItemList runs; deleteItem and deleteAllBarcodes dereference it with !!, so
     * they rely on onCreate having built it first.
     */
    var adapter: BarcodeAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_barcode_list)

        loadItemList()
    }

    fun loadItemList(){
        val list = itemList()
        title = "BARCODES TO PRINT(${list.size})"
        adapter = BarcodeAdapter(this, list, object : GridViewBarcodeListener{
            override fun onDelete(barcode: barcodeEntity, position: Int) {

            }

            // A tap reported by the adapter goes straight to the delete confirmation for that row.
            override fun onClick(barcode: barcodeEntity, position: Int) {
                Log.i("onclick", "Item: ${barcode.article} -POS: $position")

                deleteItem(barcode, position)
            }

        })

        val gvBarcode = findViewById<GridView>(R.id.gvBarcode)
        gvBarcode.adapter = adapter

        gvBarcode.setOnItemClickListener { parent, view, position, id ->
        }
    }

    /**
     * Removes the row by its id only after the user confirms; the grid is then refreshed by
     * rereading the table rather than by removing the item at position.
     */
    fun deleteItem(barcode: barcodeEntity, position: Int) {
        alert {
            setTitle("DELETE ITEM")
            setMessage("Do you want delete ${barcode.article}")

            positiveButton(android.R.string.yes) {
                db().use {
                    // Anko fills the {userID} placeholder in the where clause from the named pair,
                    // so the row whose id equals barcode.id is removed.
                    delete(
                        "barcodes",
                        "id = {userID}", "userID" to barcode.id
                    )

                    // Rereads every row after the delete so the grid matches what is stored.
                    adapter!!.updateItems(itemList())
                }
            }

            negativeButton(android.R.string.no) { dialogInterface ->
                dialogInterface.dismiss()
            }

        }.show()
    }

    /**
     * Returns a new list holding every row's id, article and code, or an empty list for an empty
     * table. The parser adds each row to the outer list and returns that same list, so parseList's
     * own result is not used; the local list is what the caller gets.
     */
    fun itemList(): ArrayList<barcodeEntity>{

        val list = ArrayList<barcodeEntity>()
        db().use {
            val cursor = select("barcodes", "id", "article", "code")

            // Each parsed row is collected into the shared list
            cursor.parseList(object : MapRowParser<List<barcodeEntity>> {
                override fun parseRow(columns: Map<String, Any?>): List<barcodeEntity> {
                    val id = columns.getValue("id")
                    val article = columns.getValue("article")
                    val code = columns.getValue("code")

                    // The id goes through toString and then toInt, so a stored id that is not an
                    // integer string throws NumberFormatException; a null article or code becomes
                    // the text "null".
                    val barItem = barcodeEntity(id.toString().toInt(), article.toString(),code.toString())
                    list.add(barItem)

                    return list
                }

            })
        }

        return list
    }

    fun createPDFDialog(){
        alert {
            setTitle("CREATE PDF")
            setMessage("Do you want create a pdf page with this barcodes?")

            positiveButton(android.R.string.yes){
                createPDF()
            }

            negativeButton(android.R.string.no){dialogInterface ->
                dialogInterface.dismiss()
            }
        }.show()
    }

    fun createPDF(){
        val context = this
        // Inflates activity_barcode_list off screen and fills its grid with a fresh BarcodeAdapter
        // over the current rows and a null listener, so the PDF cells get no click handling.
        val v = object : AbstractViewRenderer(context, R.layout.activity_barcode_list) {
            private var _text: String? =null

            fun setText(text: String){
                this._text = text
            }

            override fun initView(view: View) {
                val textView = view.findViewById<TextView>(R.id.titleBarcode)
                textView.text = _text

                val grid = view.findViewById<GridView>(R.id.gvBarcode)
                val items = itemList()
                val adapter = BarcodeAdapter(view.context, items, null)

                grid.adapter = adapter
            }

        }

        v.setReuseBitmap(true)

        // A render size of 1500 by 2115 gives a ratio of about 1.41, matching A4 portrait (297/210
        // ≈ 1.414). The file pdf_barcodes is saved in the app's external files directory.
        val builder = PdfDocument.Builder(context)
            .addPage(v)
            .orientation(PdfDocument.A4_MODE.PORTRAIT)
            .progressMessage(R.string.gen_pdf_file)
            .progressTitle(R.string.gen_please_wait)
            .renderWidth(1500)
            .renderHeight(2115)
            .saveDirectory(getExternalFilesDir(null))
            .filename("pdf_barcodes")
            .listener(object : PdfDocument.Callback{
                override fun onComplete(file: File?) {
                    alert {
                        setTitle("VIEW PDF")
                        setMessage("Do you want view this pdf file.")

                        positiveButton(android.R.string.yes){dialogInterface ->
                            val intent = Intent(Intent.ACTION_VIEW)
                            // The authority string must match a FileProvider declared in the
                            // manifest; file!! assumes the callback delivers a file.
                            val fileUri = FileProvider.getUriForFile(this@BarcodeListActivity,
                                "com.garrozo.tiendalilrecontarmitienda.provider", file!!)

                            intent.setDataAndType(fileUri, "application/pdf")
                            // Lets the viewer app read the content URI without storage permission.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            startActivity(intent)
                        }

                        negativeButton(android.R.string.no){dialogInterface ->
                            dialogInterface.dismiss()
                        }
                    }.show()
                }

                override fun onError(e: Exception) {
                    toast("This page can't be created! Please, contact with developer.")
                }

            })
            .create()

        builder.createPdf(context)

    }

    /**
     * Deletes every row on a background thread, then rereads the table and updates the adapter on
     * the UI thread, where views may be touched.
     */
    fun deleteAllBarcodes(){
        doAsync {
            db().use {
                delete("barcodes")
            }

            uiThread {
                adapter!!.updateItems(itemList())
            }
        }
    }

    fun db(): MyDBOH{
        return MyDBOH.getInstance(this, "barcode_db", "barcodes")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_barcode_list, menu)
        return true
    }

    /**
     * Returns true for the two handled actions to mark the selection as consumed; other ids go to
     * the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_create_pdf -> {
                createPDFDialog()
                true
            }

            R.id.action_delete_allbarcodes ->{
                deleteAllBarcodes()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }
}
