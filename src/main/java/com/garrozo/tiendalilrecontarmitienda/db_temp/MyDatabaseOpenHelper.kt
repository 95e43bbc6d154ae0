/*
 * Singleton helper for the temporary articles database, named by DATABASE_TEMP at schema version
 * 1, with the table named by DATABASE_TEMP_TABLE. getInstance builds it once from the application
 * context and then returns the same object. The Context.database extension below routes any
 * Context through getInstance. onCreate lays out an integer id key and text columns whose names
 * match the db_* constants, and onUpgrade drops the table.
 */
package com.garrozo.tiendalilrecontarmitienda.db_temp

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.garrozo.tiendalilrecontarmitienda.helper.DATABASE_TEMP
import com.garrozo.tiendalilrecontarmitienda.helper.DATABASE_TEMP_TABLE
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.UNIQUE
import org.jetbrains.anko.db.createTable
import org.jetbrains.anko.db.dropTable

class MyDatabaseOpenHelper private constructor(ctx: Context) : ManagedSQLiteOpenHelper(ctx, DATABASE_TEMP, null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        // The true argument is Anko's ifNotExists flag, so creating over an existing table does
        // not throw.
        db.createTable(
            DATABASE_TEMP_TABLE, true,
            "id" to INTEGER + PRIMARY_KEY + UNIQUE,
            "list" to TEXT,
            "article" to TEXT,
            "description" to TEXT,
            "code" to TEXT,
            "q1" to TEXT,
            "q2" to TEXT,
            "img" to TEXT,
            "info" to TEXT,
            "date" to TEXT
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.dropTable(DATABASE_TEMP_TABLE, true)
    }

    companion object {
        private var instance: MyDatabaseOpenHelper? = null

        /**
         * Synchronized so two threads calling at once cannot each build a separate helper.
         */
        @Synchronized
        fun getInstance(ctx: Context): MyDatabaseOpenHelper {
            if (instance == null) {
                // The application context is stored rather than the caller's, so an Activity
                // passed in is not held by the singleton.
                instance = MyDatabaseOpenHelper(ctx.applicationContext)
            }
            return instance!!
        }
    }
    init { instance=this }
}

// Access property for Context
val Context.database: MyDatabaseOpenHelper
    get() = MyDatabaseOpenHelper.getInstance(this)
