/*
 * Shared helpers: Glide image loading into an ImageView, parsing EditText contents, summing two
 * numeric strings, and the string constants for the temporary database, its column names and
 * settings keys. The column constants must match the names used in MyDatabaseOpenHelper.onCreate.
 */
package com.garrozo.tiendalilrecontarmitienda.helper

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.EditText
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ViewTarget
import com.garrozo.lilibrary.text
import com.garrozo.lilibrary.toDouble_0
import com.garrozo.lilibrary.toInt_0
import com.garrozo.lilibrary.toStrD

/**
 * The suppression covers callers that drop the returned Glide target.
 */
@Suppress("CheckResult")
fun ImageView.setGlideImage(a: Activity, bitmap: Bitmap): ViewTarget<ImageView, Drawable> = Glide.with(a).load(bitmap).into(this)


fun value(et: EditText):Double{
    // The field text is read through lilibrary's text() and parsed with 0.0 given as the default
    // argument.
    return et.text().toDouble_0(0.0)
}

fun etEmpty(et: EditText): Boolean {
    return et.text().isEmpty()
}
fun totalSumString(q1:String,q2:String):String{
    // Both strings are parsed with a 0.0 default, added, then formatted with toStrD; for example
    // "1.5" and "2" give 3.5 before formatting.
    return (q1.toDouble_0(0.0) + q2.toDouble_0(0.0)).toStrD()
}

fun totalSumIntString(q1:String,q2:String):String{
    // Integer version of totalSumString: "3" and "4" give "7".
    return (q1.toInt_0(0) + q2.toInt_0(0)).toString()
}
/**
 * Mutable global that starts as null until some caller assigns it.
 */
var TABLE_NAME: String?=null
//Database and table
val DATABASE_TEMP="articles_database_temp"
/**
 * Table inside DATABASE_TEMP; the db_* values below are its column names.
 */
val DATABASE_TEMP_TABLE="articles"
val db_description="description"
val db_list="list"
val db_article="article"
val db_code="code"
val db_q1="q1"
val db_q2="q2"
val db_img="img"
val db_info="info"
val db_date="date"
//Keys
val key_multicalcs="multicalcs"
val key_rof3="ro3"
val key_multicalcs_vat="vat"
val key_m_inv="m_i"
val key_m_dir="m_d"
val key_s_inv="s_i"
val key_s_dir="s_d"
val key_rof3_inv="inverse"
val key_rof3_dir="directe"
val key_rof3_m_inv="m_inverse"
val key_rof3_m_dir="m_direct"
val key_rof3_s_inv="s_inverse"
val key_rof3_s_dir="s_direct"
val key_rof3_di_1="dirinv_1"
val key_rof3_di_2="dirinv_2"
val key_rof3_m="m"
val key_rof3_s="s"
val key_decimals="key_decimals"
