// Stand-in for the maker's library package com.garrozo.lilihelperlib.helper: dialogs, assets, ads/consent.
package com.garrozo.lilihelperlib.helper

import android.app.Activity
import android.content.Context
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import java.io.IOException

class LDialogs(private val a: Activity) {
    // A builder for a titled message dialog; the caller shows it
    fun dialogLoading(title: String, message: String, style: Int, cancelable: Boolean = true): AlertDialog.Builder =
        AlertDialog.Builder(a, style).setTitle(title).setMessage(message).setCancelable(cancelable)
}

class LHelper(private val c: Context) {
    // The asset's text, null when it can't be read
    fun loadAssetString(name: String): String? =
        try { c.assets.open(name).bufferedReader().use { it.readText() } } catch (e: IOException) { null }
}

class Cookies(a: Activity) {
    // Stand-in: no ads are loaded
    fun setBasicVars(layout: LinearLayout, banner: Int, appId: Int, privacyUrl: Int) {}
    // Stand-in: no consent dialog
    fun dialogCookies(style: Int) {}
    // Stand-in: no consent request
    fun settingsRequestConsent(privacyUrl: Int) {}
}
