/*
 * Reads id, article and code of every barcodes row through Anko's select and returns them as maps,
 * adding one to the shared IntRef for each row. The count is never reset here: starting at 2 with
 * 3 rows leaves 5.
 */
package com.garrozo.tiendalilrecontarmitienda.activities.counts

import android.database.sqlite.SQLiteDatabase
import android.util.Log
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.db.MapRowParser
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.select

class DbSizeTask(private val size: Ref.IntRef): (SQLiteDatabase) -> List<Map<String, Any?>> {

    override fun invoke(db: SQLiteDatabase) = db.select("barcodes", "id", "article", "code").exec {
        parseList(object : MapRowParser<Map<String, Any?>> {
            override fun parseRow(columns: Map<String, Any?>): Map<String, Any?> {
                Log.i("Your result", columns.toString())
                size.element++
                return columns
            }
        }
        )
    }
}
