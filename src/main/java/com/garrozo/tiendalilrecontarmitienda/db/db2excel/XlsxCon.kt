/*
 * Wraps a SQLite database whose single table, named by Excel2SQLiteHelper.Tablename, has columns
 * named by the companion strings. The inner helper creates that table on first access, and the
 * products getter reads it through its own writable handle. open() sets the shared db field that
 * insert, delete and getAllRow dereference with !!, so it must run first or they throw; close()
 * releases that same field.
 */
package com.garrozo.tiendalilrecontarmitienda.db.db2excel

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper

import java.util.ArrayList
import java.util.HashMap

class XlsxCon(context: Context) {
    private var db: SQLiteDatabase? = null
    private val VERSION = 1
    private val DB_NAME = "articles_database"
    private val dbHelper: DBHelper
    /**
     * Builds one map per row, keyed by the companion names and read by index: index 0 (id) is
     * skipped, and indices 1 to 9 go to list through date. An empty table returns an empty list.
     */
    val products: ArrayList<HashMap<String, String>>
        get() {
            val productsList = ArrayList<HashMap<String, String>>()

            val selectQuery = "SELECT  * FROM " + Excel2SQLiteHelper.Tablename

            val db = dbHelper.writableDatabase
            val cursor = db.rawQuery(selectQuery, null)

            if (cursor.moveToFirst()) {
                do {
                    val product = HashMap<String, String>()
                    // These indices hold only while SELECT * returns columns in the CREATE TABLE
                    // order below.
                    product.put(list, cursor.getString(1))
                    product.put(article, cursor.getString(2))
                    product.put(description, cursor.getString(3))
                    product.put(code, cursor.getString(4))
                    product.put(q1, cursor.getString(5))
                    product.put(q2, cursor.getString(6))
                    product.put(img, cursor.getString(7))
                    product.put(info, cursor.getString(8))
                    product.put(date, cursor.getString(9))
                    productsList.add(product)
                } while (cursor.moveToNext())
            }
            cursor.close()
            return productsList
        }

    private inner class DBHelper(context: Context) : SQLiteOpenHelper(context, DB_NAME, null, VERSION) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + Excel2SQLiteHelper.Tablename + "( "
                    + id + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + list + " TEXT NOT NULL, "
                    + article + " TEXT NOT NULL, "
                    + description + " TEXT NOT NULL, "
                    + code + " TEXT NOT NULL, "
                    + q1 + " TEXT NOT NULL, "
                    + q2 + " TEXT NOT NULL, "
                    + img + " TEXT NOT NULL, "
                    + info + " TEXT NOT NULL, "
                    + date + " TEXT NOT NULL);")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            // Dropping the table discards every stored row whenever VERSION is raised.
            db.execSQL("DROP TABLE IF EXISTS " + Excel2SQLiteHelper.Tablename)
        }
    }

    fun open() {
        // A new handle is fetched only when there is none or it was closed. A SQLiteException is
        // swallowed, leaving db as it was, possibly null.
        if ((db == null) || (!db!!.isOpen)) {
            try {
                db = dbHelper.writableDatabase
            } catch (se: SQLiteException) {

            }
        }
        return
    }

    fun close() {
        if (db != null) db!!.close()
    }

    fun insert(table: String, values: ContentValues): Int {
        // SQLiteDatabase.insert returns the new row id, or -1 on failure. toInt keeps only the low
        // 32 bits of larger ids.
        return db!!.insert(
                table,
                null,
                values
        ).toInt()
    }

    fun delete() {
        // Removes all rows but keeps the table, and AUTOINCREMENT ids continue from the last
        // value.
        db!!.execSQL("delete from " + Excel2SQLiteHelper.Tablename)
    }

    /**
     * Returns every column ordered by id, and the caller must close the cursor.
     */
    fun getAllRow(table: String): Cursor {
        return db!!.query(
                table,
                null,
                null,
                null,
                null,
                null,
                id
        )
    }

    companion object {
        var id = "id" //0
        var list = "list"
        var article = "article"
        var description = "description"
        var code = "code"
        var q1 = "q1"
        var q2 = "q2"
        var img = "img"
        var info = "info"
        var date = "date"
    }

    init {
        dbHelper = DBHelper(context)

    }
}
