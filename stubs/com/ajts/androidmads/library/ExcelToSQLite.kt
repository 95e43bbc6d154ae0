// Stand-in for com.ajts.androidmads.library.ExcelToSQLite: reads each sheet of an .xls file into the table of its name.
package com.ajts.androidmads.library

import android.content.ContentValues
import android.content.Context
import org.apache.poi.hssf.usermodel.HSSFWorkbook
import java.io.FileInputStream

class ExcelToSQLite(private val context: Context, private val dbName: String, private val dropTable: Boolean) {

    interface ImportListener {
        fun onStart()
        fun onCompleted(dbName: String)
        fun onError(e: Exception)
    }

    // The header row names the columns; the other rows are inserted as text
    fun importFromFile(path: String, listener: ImportListener) {
        // This stub does the whole import on the calling thread and calls the listener before it
        // returns, whereas the library runs the import on a separate thread and posts the listener
        // calls back.
        listener.onStart()
        try {
            val book = FileInputStream(path).use { HSSFWorkbook(it) }
            context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null).use { db ->
                for (sheet in book) {
                    val cols = sheet.getRow(0)?.map { it.toString() } ?: continue
                    if (dropTable) {
                        db.execSQL("DROP TABLE IF EXISTS \"${sheet.sheetName}\"")
                        db.execSQL("CREATE TABLE \"${sheet.sheetName}\" (${cols.joinToString { "\"$it\" TEXT" }})")
                    }
                    for (row in sheet) {
                        if (row.rowNum == 0) continue
                        val values = ContentValues()
                        cols.forEachIndexed { i, col -> values.put(col, row.getCell(i)?.toString() ?: "") }
                        db.insert(sheet.sheetName, null, values)
                    }
                }
            }
        } catch (e: Exception) { listener.onError(e); return }
        listener.onCompleted(dbName)
    }
}
