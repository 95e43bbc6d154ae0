// Stand-in for Anko (org.jetbrains.anko.db): a managed SQLiteOpenHelper and the table, insert, select and delete helpers.
package org.jetbrains.anko.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

abstract class ManagedSQLiteOpenHelper(ctx: Context, name: String?, factory: SQLiteDatabase.CursorFactory?, version: Int) :
    SQLiteOpenHelper(ctx, name, factory, version) {
    private var users = 0

    // Runs f on the writable database; the last concurrent user closes it.
    fun <T> use(f: SQLiteDatabase.() -> T): T {
        val db = synchronized(this) { writableDatabase.also { users++ } }
        try {
            return db.f()
        } finally {
            synchronized(this) { if (--users == 0) db.close() }
        }
    }
}

// A column type with its modifiers, as SQL.
class SqlType(val sql: String) {
    operator fun plus(modifier: SqlType) = SqlType("$sql ${modifier.sql}")
}

val INTEGER = SqlType("INTEGER")
val TEXT = SqlType("TEXT")
val PRIMARY_KEY = SqlType("PRIMARY KEY")
val UNIQUE = SqlType("UNIQUE")

fun SQLiteDatabase.createTable(table: String, ifNotExists: Boolean, vararg columns: Pair<String, SqlType>) =
    execSQL("CREATE TABLE ${if (ifNotExists) "IF NOT EXISTS " else ""}`$table`(" +
            columns.joinToString { "${it.first} ${it.second.sql}" } + ")")

fun SQLiteDatabase.dropTable(table: String, ifExists: Boolean) =
    execSQL("DROP TABLE ${if (ifExists) "IF EXISTS " else ""}`$table`")

fun SQLiteDatabase.insert(table: String, vararg values: Pair<String, Any?>): Long =
    insert(table, null, ContentValues().apply { values.forEach { put(it.first, it.second?.toString()) } })

// Each {name} in whereClause becomes a ? bound to that pair's value.
fun SQLiteDatabase.delete(table: String, whereClause: String = "", vararg args: Pair<String, Any>): Int {
    val values = args.toMap()
    val whereArgs = ArrayList<String>()
    // Unlike Anko, which writes each value into the SQL as a quoted literal, this stub binds each
    // value as a ? argument. A name with no matching pair throws NoSuchElementException from
    // getValue.
    val where = Regex("\\{(\\w+)}").replace(whereClause) {
        whereArgs.add(values.getValue(it.groupValues[1]).toString())
        "?"
    }
    return delete(table, where, whereArgs.toTypedArray())
}

interface MapRowParser<out T> {
    fun parseRow(columns: Map<String, Any?>): T
}

class SelectQueryBuilder(private val db: SQLiteDatabase, private val table: String, private val columns: Array<out String>) {
    fun <T> exec(f: Cursor.() -> T): T = db.query(table, columns, null, null, null, null, null).use(f)

    fun <T : Any> parseList(parser: MapRowParser<T>): List<T> = exec { this.parseList(parser) }
}

fun SQLiteDatabase.select(table: String, vararg columns: String) = SelectQueryBuilder(this, table, columns)

// One parseRow call per row, with the row's values typed as SQLite stores them.
fun <T : Any> Cursor.parseList(parser: MapRowParser<T>): List<T> {
    val list = ArrayList<T>()
    while (moveToNext()) {
        list.add(parser.parseRow((0 until columnCount).associate {
            getColumnName(it) to when (getType(it)) {
                Cursor.FIELD_TYPE_INTEGER -> getLong(it)
                Cursor.FIELD_TYPE_FLOAT -> getDouble(it)
                Cursor.FIELD_TYPE_STRING -> getString(it)
                Cursor.FIELD_TYPE_BLOB -> getBlob(it)
                else -> null
            }
        }))
    }
    return list
}
