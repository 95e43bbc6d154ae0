/*
 * Exposes article data for one named list to the UI and forwards writes to ArticleRepositoryList.
 * A search-term LiveData drives getItemsList: init seeds it with an empty string, each search call
 * pushes a new term, and switchMap re-queries the repository for that list and term. The other
 * methods pass straight through to the repository and return null only when the repository
 * reference is null.
 */
package com.garrozo.tiendalilrecontarmitienda.models.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.garrozo.tiendalilrecontarmitienda.db.ArticleRepositoryList
import com.garrozo.tiendalilrecontarmitienda.db.entity.ArticlesEntity

class ArticleListViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Current search term; init gives it a value so the switchMap result emits before any search
     * is made.
     */
    private val productSearchArticle: MutableLiveData<String> = MutableLiveData()
    private val articleRepository: ArticleRepositoryList?

    init {
        articleRepository = ArticleRepositoryList(application)
        productSearchArticle.value = ""
    }
    fun getItemsList(list:String):LiveData<List<ArticlesEntity>>{
        // Each call builds a new LiveData with the list fixed; for example, search("ab") makes it
        // query getListDBSearch(list, "ab").
        return Transformations.switchMap(productSearchArticle) { search: String ->
            articleRepository?.getListDBSearch(list,search)
            }
    }
    /**
     * One-off query that ignores the stored search term.
     */
    fun getItemsListSearch(list:String,itemSearch:String):LiveData<List<ArticlesEntity>>? = articleRepository?.getListDBSearch(list,itemSearch)

    /**
     * LiveData.setValue must run on the main thread; every live getItemsList result then switches
     * to the new term.
     */
    fun search(articleSearch: String) {
        Log.i("search",articleSearch)
        productSearchArticle.value = articleSearch
    }

    fun getAllItems() : LiveData<List<ArticlesEntity>>? = articleRepository?.getAllItems()
    fun getAllList() : List<ArticlesEntity>? = articleRepository?.getAllList()
    fun getItemByCode(code:String) : ArticlesEntity? = articleRepository?.getItemByCode(code)
    fun getItemByID(id:Long) : ArticlesEntity? = articleRepository?.getItemByID(id)

    fun insertArticle(nuevaNotaEntity: ArticlesEntity) { articleRepository?.insert(nuevaNotaEntity) }
    fun updateArticle(notaEntity: ArticlesEntity) { articleRepository?.update(notaEntity) }
    fun deleteById(id: Long) { articleRepository?.deleteById(id) }
    fun deleteByList(list:String) { articleRepository?.deleteByList(list) }
    fun deleteAll() { articleRepository?.deleteAll() }
    fun getLastID() : Long? = articleRepository?.getLastID()
}
