/*
 * Wraps the ArticlesDao of the shared ArticlesRoomDatabase so callers can read and change articles
 * without touching Room directly. Reads come in two kinds: LiveData queries that keep reporting
 * later changes, and plain calls that return once. Inserts and updates are handed to AsyncTask
 * subclasses and return before the write is done, while the delete calls and getLastID run the DAO
 * on the caller's thread.
 */
package com.garrozo.tiendalilrecontarmitienda.db

import android.app.Application
import android.os.AsyncTask

import androidx.lifecycle.LiveData

import com.garrozo.tiendalilrecontarmitienda.db.dao.ArticlesDao
import com.garrozo.tiendalilrecontarmitienda.db.entity.ArticlesEntity

class ArticleRepositoryList(application: Application) {

    private val articleDao: ArticlesDao

    init {
        val notaRoomDatabase = ArticlesRoomDatabase.getDatabase(application)
        articleDao = notaRoomDatabase.articleDao()
    }

    fun getListDB(list: String): LiveData<List<ArticlesEntity>> = articleDao.getAllSelectedList(list)

    /**
     * The search text is wrapped in % on both sides, so a LIKE query matches it anywhere in the
     * field; "pan" becomes "%pan%". Empty text falls back to the unfiltered list query.
     */
    fun getListDBSearch(list: String, itemSearch: String): LiveData<List<ArticlesEntity>> = if(itemSearch.isNotEmpty()) articleDao.getAllSelectedListSearch(list, "%$itemSearch%") else articleDao.getAllSelectedList(list)

    fun getAllItems(): LiveData<List<ArticlesEntity>> = articleDao.getAll()

    fun getAllList(): List<ArticlesEntity> = articleDao.getAllList_()

    fun getSelectedList(list: String) = articleDao.getAllSelectedListNoLive(list)

    fun getItemByCode(code: String) = articleDao.getItemByCode(code)

    fun getItemByArticelOrCode(article: String) = articleDao.getItemByArticleOrCode(article)

    fun getItemByID(id: Long) = articleDao.getItemByID(id)

    /**
     * Returns at once, so a read made right after, such as getLastID, may not yet see the new row.
     */
    fun insert(nota: ArticlesEntity) {
        insertAsyncTask(articleDao).execute(nota)
    }


    fun update(nota: ArticlesEntity) {
        updateAsyncTask(articleDao).execute(nota)
    }

    fun deleteById(id: Long) {
        articleDao.deleteById(id)
    }

    fun deleteByList(list: String) {
        articleDao.deleteByList(list)
    }

    fun deleteAll() {
        articleDao.deleteAll()
    }

    fun getLastID(): Long = articleDao.getLastId()


    /**
     * Clases Async
     */
    private class insertAsyncTask internal constructor(private val notaDatoAsyncTask: ArticlesDao) :
        AsyncTask<ArticlesEntity, Void, Void>() {

        // Only the first entity passed to execute is written; any further ones are ignored.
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
