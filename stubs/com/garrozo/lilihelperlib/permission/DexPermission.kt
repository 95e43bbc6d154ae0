// Stand-in for the maker's library class com.garrozo.lilihelperlib.permission.DexPermission: permission prompt.
package com.garrozo.lilihelperlib.permission

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import androidx.core.app.ActivityCompat

class DexPermission(private val a: Activity) {
    // Tells why the permission is needed and asks Android for it
    fun setPermissionSnackbar(view: View, permission: String, title: String, message: String, deniedMessage: String) {
        AlertDialog.Builder(a).setTitle(title).setMessage(message).show()
        ActivityCompat.requestPermissions(a, arrayOf(permission), 1)
    }
}
