/*
 * Singleton SQLite helper on Anko's ManagedSQLiteOpenHelper whose database and table names are
 * supplied by the caller, at schema version 1. The first getInstance call builds the helper from
 * the application context, and later calls return that same helper with their arguments ignored.
 * onCreate makes a table with id, article and code columns, and onUpgrade drops it.
 */
package com.garrozo.tiendalilrecontarmitienda.db_temp

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.UNIQUE
import org.jetbrains.anko.db.createTable
import org.jetbrains.anko.db.dropTable

class MyDBOH private constructor(ctx: Context, db: String, db_table: String) :
    ManagedSQLiteOpenHelper(ctx, db, null, 1) { //name, factory, version
    /**
     * Kept because onCreate and onUpgrade receive only the database and need the caller's table
     * name.
     */
    private val dbTable=db_table
    override fun onCreate(db: SQLiteDatabase) {
        db.createTable(
            dbTable, true,
            "id" to INTEGER + PRIMARY_KEY + UNIQUE,
            "article" to TEXT,
            "code" to TEXT

        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.dropTable(dbTable, true)
    }

    companion object {
        private var instance: MyDBOH? = null

        @Synchronized
        fun getInstance(ctx: Context, db: String, db_table: String): MyDBOH {
            if (instance == null) {
                instance=MyDBOH(ctx.applicationContext, db, db_table)
            }
            return instance!!
        }
    }
    init { instance=this }
}
