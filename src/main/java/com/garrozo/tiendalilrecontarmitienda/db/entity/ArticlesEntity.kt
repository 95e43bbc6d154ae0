/*
 * Declares a Room entity for the "articles" table, where only article must be given and the other
 * fields have defaults.
 */
package com.garrozo.tiendalilrecontarmitienda.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.garrozo.lilibrary.getDate

@Entity(tableName = "articles")
class ArticlesEntity(
        var list: String = "DEFAULT",
        var article: String,
        var description: String = "",
        var code: String = "",
        var q1: String = "0",
        var q2: String = "0",
        var img: String = "",
        var info: String = "",
        var date: String = getDate()) {

    /**
     * With autoGenerate, an id of 0 lets Room assign a new key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

}
