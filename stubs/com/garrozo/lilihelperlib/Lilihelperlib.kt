// Stand-in for the maker's library com.garrozo.lilihelperlib: file helpers written from the app's calls.
package com.garrozo.lilihelperlib

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

fun fileExist(path: String): Boolean = File(path).exists()

// True when a file was deleted
fun deleteFileIfExist(c: Context, path: String): Boolean = File(path).let { it.isFile && it.delete() }

// Views the image through the app's FileProvider; a path with no file opens nothing
fun openImageFile(c: Context, path: String) {
    if (File(path).isFile) openImageFile(c, FileProvider.getUriForFile(c, c.packageName + ".provider", File(path)))
}

fun openImageFile(c: Context, uri: Uri) {
    c.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
}
