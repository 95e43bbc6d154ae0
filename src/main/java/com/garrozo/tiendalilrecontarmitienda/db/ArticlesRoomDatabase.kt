package com.garrozo.tiendalilrecontarmitienda.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.garrozo.tiendalilrecontarmitienda.db.dao.ArticlesDao
import com.garrozo.tiendalilrecontarmitienda.db.entity.ArticlesEntity

/**
 * No migrations are registered, so changing ArticlesEntity needs a higher version and a migration
 * or fallback.
 */
@Database(entities = arrayOf(ArticlesEntity::class), version = 1, exportSchema = false)
abstract class ArticlesRoomDatabase: RoomDatabase() {
    abstract fun articleDao(): ArticlesDao

    companion object {
        // Singleton: evitar múltiples instancias de la base de datos abierta al mismo tiempo
        @Volatile
        private var INSTANCE: ArticlesRoomDatabase? = null

        fun getDatabase(context: Context): ArticlesRoomDatabase {
            // si la instancia no es nula, devuelve la instancia, de lo contrario, crea la base de datos
            return INSTANCE ?: synchronized(this) {

                // The application context is used so the long-lived singleton never holds an
                // Activity. A thread that waited for the lock takes the instance made meanwhile.
                val instance = INSTANCE ?: Room.databaseBuilder(context.applicationContext, ArticlesRoomDatabase::class.java, "articles_database").build()
                INSTANCE = instance
                //devuelve instance
                instance
            }
        }
    }
}
