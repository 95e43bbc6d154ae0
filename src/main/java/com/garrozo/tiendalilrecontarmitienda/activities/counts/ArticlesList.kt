/*
 * An ArrayList of article entities under its own type name.
 */
package com.garrozo.tiendalilrecontarmitienda.activities.counts

import com.garrozo.tiendalilrecontarmitienda.db.entity.ArticlesEntity

class ArticlesList : ArrayList<ArticlesEntity>()
