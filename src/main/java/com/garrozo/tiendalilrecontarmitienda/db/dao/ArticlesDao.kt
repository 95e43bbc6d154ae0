/*
 * Room DAO for the articles table, with queries, deletes, insert and update. Methods that return
 * LiveData re-emit whenever the table changes, while those returning a plain List, entity or Long
 * run once, blocking, on the calling thread.
 */
package com.garrozo.tiendalilrecontarmitienda.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.garrozo.tiendalilrecontarmitienda.db.entity.ArticlesEntity

@Dao
interface ArticlesDao {

    @Query("SELECT * FROM articles ORDER BY article ASC")
    fun getAll(): LiveData<List<ArticlesEntity>>

    /**
     * IN with one String parameter binds a single value, so this matches only rows whose list
     * equals listSelected exactly.
     */
    @Query("SELECT * FROM articles WHERE list IN (:listSelected) ORDER BY article ASC")
    fun getAllSelectedList(listSelected: String): LiveData<List<ArticlesEntity>>

    @Query("SELECT * FROM articles WHERE list IN (:listSelected)")
    fun getAllSelectedListNoLive(listSelected: String): List<ArticlesEntity>

    /**
     * itemSearch is used as a LIKE pattern, so the caller supplies the wildcards, e.g. "%milk%"
     * matches any article or code containing milk. Results are sorted by list, then article.
     */
    @Query("SELECT * FROM articles WHERE list IN (:listSelected) AND (article LIKE :itemSearch OR code LIKE :itemSearch) ORDER BY list, article ASC")
    fun getAllSelectedListSearch(listSelected: String, itemSearch: String): LiveData<List<ArticlesEntity>>

    /**
     * Only list is sorted, descending, so the order of articles within one list is not fixed.
     */
    @Query("SELECT * FROM articles ORDER BY list DESC")
    fun getAllList(): LiveData<List<ArticlesEntity>>

    @Query("SELECT * FROM articles ORDER BY article ASC")
    fun getAllList_(): List<ArticlesEntity>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM articles WHERE :id = id")
    fun getItemByID(id: Long): ArticlesEntity?

    @Query("SELECT * FROM articles WHERE :article LIKE article ORDER BY article DESC LIMIT 0, 1")
    fun getItemByArticle(article: String): ArticlesEntity?

    @Query("SELECT * FROM articles WHERE :article LIKE article OR :article LIKE code ORDER BY article DESC LIMIT 0, 1")
    fun getItemByArticleOrCode(article: String): ArticlesEntity?

    @Query("SELECT * FROM articles WHERE :code LIKE code ORDER BY article DESC LIMIT 0, 1")
    fun getItemByCode(code: String): ArticlesEntity?

    @Query("SELECT id FROM articles ORDER BY id DESC LIMIT 0,1")
    fun getLastId(): Long

    @Query("DELETE FROM articles")
    fun deleteAll()

    @Query("DELETE FROM articles WHERE id IN (:idArticle)")
    fun deleteById(idArticle: Long)

    /**
     * Removes every article of one list in a single statement.
     */
    @Query("DELETE FROM articles WHERE list IN (:list)")
    fun deleteByList(list: String)

    /**
     * With IGNORE, a row whose key conflicts with an existing one is silently not inserted and no
     * exception is thrown.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(nota: ArticlesEntity)

    /**
     * Rows are matched by primary key; if none matches, nothing changes.
     */
    @Update
    fun update(nota: ArticlesEntity)
}
