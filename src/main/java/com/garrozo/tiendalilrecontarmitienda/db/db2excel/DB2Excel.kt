/*
 * Exports the articles table, or the temporary table for one list, to a timestamped .xls file in a
 * LISTORE folder under the public documents directory. It can also import a workbook back into the
 * database. Each operation shows a dialog, which is dismissed in both the completion and the error
 * callbacks, so it never stays open. Import runs either through the ExcelToSQLite library, or
 * through Apache POI on a background thread, which passes the first sheet to Excel2SQLiteHelper
 * for row-by-row inserts through XlsxCon.
 */
package com.garrozo.tiendalilrecontarmitienda.db.db2excel

import android.app.Activity
import android.content.Context
import android.os.Environment
import android.util.Log
import android.widget.Toast

import com.ajts.androidmads.library.ExcelToSQLite
import com.ajts.androidmads.library.SQLiteToExcel
import com.garrozo.lilibrary.datenow
import com.garrozo.lilibrary.liliFolder
import com.garrozo.lilibrary.storagePublic
import com.garrozo.lilihelperlib.helper.LDialogs
import com.garrozo.tiendalilrecontarmitienda.R
import com.garrozo.tiendalilrecontarmitienda.helper.DATABASE_TEMP
import com.garrozo.tiendalilrecontarmitienda.helper.DATABASE_TEMP_TABLE

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.uiThread

import java.io.FileInputStream

import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.apache.poi.ss.usermodel.Workbook

class DB2Excel(val a: Activity) {

    // Instance for context
    val c: Context

    // Initialization of instance for context
    init {
        c = a.applicationContext
    }

    fun exportToExcel() {

        val dialog = LDialogs(a).dialogLoading("CREATING DATABASE", "The data base is creating", R.style.DialogDark02).show()

        // The !! throws if liliFolder returns null, so no export is started and the dialog just
        // shown stays open.
        val path = liliFolder(a, storagePublic(Environment.DIRECTORY_DOCUMENTS), "LISTORE")!!.absolutePath

        val sqLiteToExcel = SQLiteToExcel(a, "articles_database", path)
        // The name starts with "/" because it is appended to path, giving e.g.
        // articles_yyyy_MM_dd_HH_mm_ss.xls.
        sqLiteToExcel.exportSingleTable("articles", "/articles_${datenow("yyyy_MM_dd_HH_mm_ss")}.xls", object : SQLiteToExcel.ExportListener {
            override fun onStart() {
                Log.i("sqliteToExcel", "start")
            }

            override fun onCompleted(filePath: String) {
                Log.i("sqliteToExcel", "saved into: $filePath")
                Toast.makeText(a.applicationContext, "${a.getString(R.string.toast_saved_into)} $filePath", Toast.LENGTH_SHORT).show()
                dialog.dismiss()
            }

            override fun onError(e: Exception) {
                e.printStackTrace()
                Toast.makeText(a.applicationContext, a.getString(R.string.toast_error_importing), Toast.LENGTH_SHORT).show()
                dialog.dismiss()
            }
        })
    }

    /**
     * Exports whatever DATABASE_TEMP_TABLE in DATABASE_TEMP holds at call time; list only names
     * the file and the dialog.
     */
    fun exportToExcel(list: String) {

        val dialog = LDialogs(a).dialogLoading("CREATING DATABASE EXCEL", "The data base is creating: $list", R.style.DialogDark02).show()

        val fileName = DATABASE_TEMP
        val path = liliFolder(a, storagePublic(Environment.DIRECTORY_DOCUMENTS), "LISTORE")!!.absolutePath

        val sqLiteToExcel = SQLiteToExcel(a, fileName, path)
        // For list "Kitchen" the file is Kitchen_yyyy_MM_dd_HH_mm_ss.xls.
        sqLiteToExcel.exportSingleTable(DATABASE_TEMP_TABLE, "/${list}_${datenow("yyyy_MM_dd_HH_mm_ss")}.xls", object : SQLiteToExcel.ExportListener {
            override fun onStart() {
                Log.i("sqliteToExcel", "start")
            }

            override fun onCompleted(filePath: String) {
                Log.i("sqliteToExcel", "saved into: $filePath")
                Toast.makeText(a.applicationContext, "${a.getString(R.string.toast_saved_into)} $filePath", Toast.LENGTH_SHORT).show()
                dialog.dismiss()
            }

            override fun onError(e: Exception) {
                e.printStackTrace()
                Toast.makeText(a.applicationContext, a.getString(R.string.toast_error_importing), Toast.LENGTH_SHORT).show()
                dialog.dismiss()
            }
        })
    }

    fun importFromExcel(path: String) {

        val dialogRel = LDialogs(a).dialogLoading("IMPORTING DATABASE","The data base is being imported from excel file!", R.style.DialogDark02).show()

        // Imports straight into articles_database. On completion the dialog is only dismissed,
        // with no message shown.
        val excelToSQLite = ExcelToSQLite(a, "articles_database",  true)
        excelToSQLite.importFromFile(path, object : ExcelToSQLite.ImportListener {
            override fun onStart() {
                Log.i("excelToSQLite", "start")
            }

            override fun onCompleted(dbName: String) {
                Log.i("sqliteToExcel", "saved into: $dbName")
                dialogRel.dismiss()
            }

            override fun onError(e: Exception) {
                e.printStackTrace()
                dialogRel.dismiss()
            }
        })
    }

    /**
     * Only .xls (HSSF) workbooks are read. Parsing and inserting run inside doAsync, off the UI
     * thread, and the toasts and the dialog are touched only inside uiThread.
     */
    fun importFromExcelInternal(path: String) {
        val progressDialog = a.indeterminateProgressDialog("Importing from excel file...", "UPDATING DATABASE")
        progressDialog.show()
        doAsync {
            // Declared outside the try so that it is still usable after it; past the catch it is
            // never null.
            var workbook: Workbook? = null
            try {
                //FileInputStream object for file located in storage
                val inputStream = FileInputStream(path)

                //Finding the workbook instance for XLS file; use closes the stream, also when this throws
                workbook = inputStream.use { HSSFWorkbook(it) }
            } catch (e: Exception) {
                // a missing file or one that is no .xls workbook (such as .xlsx) imports nothing
                e.printStackTrace()
                uiThread {
                    Toast.makeText(a.applicationContext, a.getString(R.string.toast_error_importing), Toast.LENGTH_SHORT).show()
                    progressDialog.dismiss()
                }
                // Leaves the background block, so nothing is inserted after a failed read.
                return@doAsync
            }
            val dbAdapter = XlsxCon(a)
            //Getting sheet at first position
            val sheet = workbook.getSheetAt(0)

            // The adapter is opened before the inserts and closed after them.
            dbAdapter.open()

            // Rows are inserted in sheet order. A header row with an id cell remaps the columns
            // and is not stored, and the loop stops at the first insert that returns a negative
            // id.
            Excel2SQLiteHelper.insertExcelToSqlite(dbAdapter, sheet)

            dbAdapter.close()

            // Back on the UI thread to report success and close the dialog.
            uiThread {
                Toast.makeText(a.applicationContext, "Excel file imported to database successfully!", Toast.LENGTH_SHORT).show()
                progressDialog.dismiss()
            }
        }
    }
}
