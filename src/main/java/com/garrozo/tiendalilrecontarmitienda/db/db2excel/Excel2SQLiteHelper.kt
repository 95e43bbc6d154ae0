package com.garrozo.tiendalilrecontarmitienda.db.db2excel

import android.content.ContentValues
import android.util.Log

import org.apache.poi.ss.usermodel.Cell
import org.apache.poi.ss.usermodel.Row
import org.apache.poi.ss.usermodel.Sheet

/**
 * Each field holds a column name of the articles table, used as a ContentValues key.
 */
object Excel2SQLiteHelper {

    //TABLE INFO
    val Tablename = "articles"
    val id = "id"
    var list: String = "list"
    var article: String = "article"
    var description: String = "description"
    var code: String = "code"
    var q1: String = "q1"
    var q2: String = "q2"
    var img: String = "img"
    var info: String = "info"
    var date: String = "date"

    //Save excel rows to database

    fun insertExcelToSqlite(dbAdapter: XlsxCon, sheet: Sheet) {

        // The cell of each column: 1 to 9 hold list through date, unless the first row is a header
        // (it has a cell "id"), which gives each column's position and is not stored.
        val columns = listOf(list, article, description, code, q1, q2, img, info, date).withIndex().associate { it.value to it.index + 1 }.toMutableMap()
        val rowIterator = sheet.rowIterator()
        while (rowIterator.hasNext()) {

            val row = rowIterator.next() // get next row
            if (row.rowNum == sheet.firstRowNum && row.any { it.toString() == id }) {
                columns += row.associate { it.toString() to it.columnIndex }
                continue
            }
            val values = ContentValues()
            // CREATE_NULL_AS_BLANK returns a blank cell for a missing one, so empty cells never
            // come back as null.
            val rowNumber = row.getCell(0, Row.CREATE_NULL_AS_BLANK)
            // Numeric cells are read as text, so stringCellValue does not throw on them.
            rowNumber.setCellType(Cell.CELL_TYPE_STRING)
            val rowListStart = row.getCell(1, Row.CREATE_NULL_AS_BLANK)
            rowListStart.setCellType(Cell.CELL_TYPE_STRING)
            val rowArticle = row.getCell(2, Row.CREATE_NULL_AS_BLANK)
            rowArticle.setCellType(Cell.CELL_TYPE_STRING)
            val rowDescription = row.getCell(3, Row.CREATE_NULL_AS_BLANK)
            rowDescription.setCellType(Cell.CELL_TYPE_STRING)
            val rowCode = row.getCell(4, Row.CREATE_NULL_AS_BLANK)
            rowCode.setCellType(Cell.CELL_TYPE_STRING)
            val rowStartQ1 = row.getCell(5, Row.CREATE_NULL_AS_BLANK)
            rowStartQ1.setCellType(Cell.CELL_TYPE_STRING)
            val rowStartQ2 = row.getCell(6, Row.CREATE_NULL_AS_BLANK)
            rowStartQ2.setCellType(Cell.CELL_TYPE_STRING)
            val rowImg = row.getCell(7, Row.CREATE_NULL_AS_BLANK)
            rowImg.setCellType(Cell.CELL_TYPE_STRING)
            val rowInfo = row.getCell(8, Row.CREATE_NULL_AS_BLANK)
            rowInfo.setCellType(Cell.CELL_TYPE_STRING)

            // Each column is read from its cell in columns. The id is not read, so the database
            // assigns the ids.
            values.put(list, row.getCell(columns.getValue(list), Row.CREATE_NULL_AS_BLANK).stringCellValue)
            values.put(article, row.getCell(columns.getValue(article), Row.CREATE_NULL_AS_BLANK).stringCellValue)
            values.put(description, row.getCell(columns.getValue(description), Row.CREATE_NULL_AS_BLANK).stringCellValue)
            values.put(code, row.getCell(columns.getValue(code), Row.CREATE_NULL_AS_BLANK).stringCellValue)
            values.put(q1, row.getCell(columns.getValue(q1), Row.CREATE_NULL_AS_BLANK).stringCellValue)
            values.put(q2, row.getCell(columns.getValue(q2), Row.CREATE_NULL_AS_BLANK).stringCellValue)
            values.put(img, row.getCell(columns.getValue(img), Row.CREATE_NULL_AS_BLANK).stringCellValue)
            values.put(info, row.getCell(columns.getValue(info), Row.CREATE_NULL_AS_BLANK).stringCellValue)
            values.put(date, row.getCell(columns.getValue(date), Row.CREATE_NULL_AS_BLANK).stringCellValue)

            val idVal = rowNumber.stringCellValue
            Log.i("idVal", "$idVal => ${idVal.equals(id)} ${idVal == id}")

            // The header row is skipped; importing stops at the first failed insert
            try {
                // An exception on one row is only logged and the loop goes on with the next row.
                // Only a negative insert result ends the import.
                if (!idVal.equals(id) && dbAdapter.insert(Tablename, values) < 0) {
                    break
                }
            } catch (e: Exception) {
                Log.d("Exception in importing", e.message.toString())
            }
        }
    }
}
