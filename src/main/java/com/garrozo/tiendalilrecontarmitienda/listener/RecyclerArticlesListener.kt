/*
 * Callbacks an article recycler raises for a row: a plain tap, taps on its Q1, Q2, code or image
 * field, and deletion, each with the row's position.
 */
package com.garrozo.tiendalilrecontarmitienda.listener

import com.garrozo.tiendalilrecontarmitienda.db.entity.ArticlesEntity

interface RecyclerArticlesListener {
    fun onClick(article: ArticlesEntity, position: Int)
    fun onClickQ1(article: ArticlesEntity, position: Int)
    fun onClickQ2(article: ArticlesEntity, position: Int)
    fun onClickCODE(article: ArticlesEntity, position: Int)
    fun onClickIMG(article: ArticlesEntity, position: Int)
    fun onDelete(article: ArticlesEntity, position: Int)
}
