/*
 * Gives the same Room-backed article access as ArticleRepositoryList, but with only two
 * whole-table LiveData reads, exposed as properties, plus insert, update and delete calls. Writes
 * go through its own AsyncTask classes, and deletes run on the caller's thread.
 */
package com.garrozo.tiendalilrecontarmitienda.db

import android.app.Application
import android.os.AsyncTask

import androidx.lifecycle.LiveData

import com.garrozo.tiendalilrecontarmitienda.db.dao.ArticlesDao
import com.garrozo.tiendalilrecontarmitienda.db.entity.ArticlesEntity

class ArticleRepository_old (application: Application) {

    private val articleDao: ArticlesDao

    init {
        val notaRoomDatabase = ArticlesRoomDatabase.getDatabase(application)
        articleDao = notaRoomDatabase.articleDao()
    }

    /**
     * These initializers run after the init block above because Kotlin runs them in declaration
     * order; moved above it, they would read articleDao before it is set.
     */
    val all: LiveData<List<ArticlesEntity>> = articleDao.getAll()
    val allList: LiveData<List<ArticlesEntity>> = articleDao.getAllList()

    fun insert(nota: ArticlesEntity) {
        insertAsyncTask(articleDao).execute(nota)
    }


    fun update(nota: ArticlesEntity) {
        updateAsyncTask(articleDao).execute(nota)
    }

    fun deleteById(id: Long) {
        articleDao.deleteById(id)
    }

    fun deleteAll() {
        articleDao.deleteAll()
    }



    /**
     * Clases Async
     */
    private class insertAsyncTask internal constructor(private val notaDatoAsyncTask: ArticlesDao) :
        AsyncTask<ArticlesEntity, Void, Void>() {

        /**
         * Writes only the first entity handed to execute.
         */
        override fun doInBackground(vararg notaEntities: ArticlesEntity): Void? {
            notaDatoAsyncTask.insert(notaEntities[0])
            return null
        }
    }

    private class updateAsyncTask internal constructor(private val notaDatoAsyncTask: ArticlesDao) :
        AsyncTask<ArticlesEntity, Void, Void>() {

        override fun doInBackground(vararg notaEntities: ArticlesEntity): Void? {
            notaDatoAsyncTask.update(notaEntities[0])
            return null
        }
    }
}
