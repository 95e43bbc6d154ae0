// Stand-in for com.ajts.androidmads.library.SQLiteToExcel: writes one table of an app database to an .xls file.
package com.ajts.androidmads.library

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import org.apache.poi.hssf.usermodel.HSSFWorkbook
import java.io.File

class SQLiteToExcel(private val context: Context, private val dbName: String, private val exportDir: String) {

    interface ExportListener {
        fun onStart()
        fun onCompleted(filePath: String)
        fun onError(e: Exception)
    }

    // One sheet named after the table: a header row of column names, then every row as text
    fun exportSingleTable(table: String, fileName: String, listener: ExportListener) {
        listener.onStart()
        val file = File(exportDir + fileName)
        try {
            val book = HSSFWorkbook()
            val sheet = book.createSheet(table)
            val path = context.getDatabasePath(dbName).path
            SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
                db.rawQuery("SELECT * FROM \"$table\"", null).use { c ->
                    val head = sheet.createRow(0)
                    c.columnNames.forEachIndexed { i, n -> head.createCell(i).setCellValue(n) }
                    while (c.moveToNext()) {
                        val row = sheet.createRow(c.position + 1)
                        for (i in 0 until c.columnCount) row.createCell(i).setCellValue(c.getString(i))
                    }
                }
            }
            file.outputStream().use { book.write(it) }
        } catch (e: Exception) { listener.onError(e); return }
        listener.onCompleted(file.path)
    }
}
