// Stand-in for the maker's library com.garrozo.lilibrary: small helpers written from the app's calls.
package com.garrozo.lilibrary

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.bumptech.glide.Glide
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Intent extra key of the list name
const val key_list = "list"

@JvmName("toastExt")
fun Context.toast(msg: String) { toast(this, msg) }
fun toast(c: Context, msg: String) { toast(c, msg, Toast.LENGTH_SHORT) }
fun toast(c: Context, res: Int) { toast(c, c.getString(res)) }
fun toast(c: Context, msg: String, length: Int) { Toast.makeText(c, msg, length).show() }

@JvmName("stringExt")
fun Context.string(res: Int): String = getString(res)
fun string(c: Context, res: Int): String = c.getString(res)

@JvmName("textExt")
fun EditText.text(): String = text.toString()
fun text(et: EditText): String = et.text.toString()

// The parsed number, or def when the text is not one
@JvmName("toDouble0Ext")
fun String.toDouble_0(def: Double): Double = toDoubleOrNull() ?: def
fun toDouble_0(s: String, def: Double): Double = s.toDouble_0(def)
@JvmName("toLong0Ext")
fun String.toLong_0(def: Long): Long = toLongOrNull() ?: def
fun toLong_0(s: String, def: Long): Long = s.toLong_0(def)
fun String.toInt_0(def: Int): Int = toIntOrNull() ?: def
fun Double.toStrD(): String = toString()

fun savePrefs(c: Context, key: String, value: Int) = PreferenceManager.getDefaultSharedPreferences(c).edit().putInt(key, value).apply()
fun savePrefs(c: Context, key: String, value: String) = PreferenceManager.getDefaultSharedPreferences(c).edit().putString(key, value).apply()
fun getPrefs(c: Context, key: String, def: Int): Int = PreferenceManager.getDefaultSharedPreferences(c).getInt(key, def)
fun getPrefs(c: Context, key: String, def: String): String? = PreferenceManager.getDefaultSharedPreferences(c).getString(key, def)

fun datenow(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date())
fun getDate(): String = datenow("dd-MM-yyyy")
@get:JvmName("dateValue")
val date: String get() = getDate()

@JvmName("getPermissionExt")
fun Context.getPermission(permission: String): Boolean = getPermission(this, permission)
fun getPermission(c: Context, permission: String): Boolean =
    ContextCompat.checkSelfPermission(c, permission) == PackageManager.PERMISSION_GRANTED

// The named folder under base, created when missing
@JvmName("liliFolderExt")
fun Context.liliFolder(base: File, name: String): File? = liliFolder(this, base, name)
fun liliFolder(c: Context, base: File, name: String): File? = File(base, name).apply { if (!exists()) mkdirs() }
fun storagePublic(type: String): File = Environment.getExternalStoragePublicDirectory(type)

fun setGlidePath(c: Context, path: String, iv: ImageView) { setGlidePath(c, File(path), iv) }
fun setGlidePath(c: Context, file: File, iv: ImageView) { Glide.with(c).load(file).into(iv) }
fun Activity.setGlidePath(path: String, iv: ImageView) { setGlidePath(this, path, iv) }

fun ViewGroup.inflate(layout: Int): View = LayoutInflater.from(context).inflate(layout, this, false)

fun Context.openGooglePlayURL() { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))) }
