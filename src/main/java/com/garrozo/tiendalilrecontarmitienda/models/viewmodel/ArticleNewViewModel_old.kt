/*
 * Wraps ArticleRepository_old for the UI. allArticles is read once from the repository's all
 * property during construction, after the repository is created. Insert, update, delete-by-id and
 * delete-all calls are forwarded to the repository unchanged.
 */
package com.garrozo.tiendalilrecontarmitienda.models.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.garrozo.tiendalilrecontarmitienda.db.ArticleRepository_old
import com.garrozo.tiendalilrecontarmitienda.db.entity.ArticlesEntity

class ArticleNewViewModel_old(application: Application) : AndroidViewModel(application) {
    private val articleRepository: ArticleRepository_old?
    val allArticles: LiveData<List<ArticlesEntity>>

    init {
        articleRepository = ArticleRepository_old(application)
        allArticles = articleRepository.all
    }

    fun insertarNota(nuevaNotaEntity: ArticlesEntity) {
        articleRepository?.insert(nuevaNotaEntity)
    }

    fun updateNota(notaEntity: ArticlesEntity) {
        articleRepository?.update(notaEntity)
    }

    fun deleteById(id: Long) {
        articleRepository?.deleteById(id)
    }

    fun deleteAll() {
        articleRepository?.deleteAll()
    }
}
