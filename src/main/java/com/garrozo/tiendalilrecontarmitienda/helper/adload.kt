/*
 * Hands an ad layout to lilihelperlib's Cookies helper. loadAds passes the layout together with
 * string resources for the banner, the app id and the privacy URL, then shows the Cookies dialog
 * with a dark style.
 */
package com.garrozo.tiendalilrecontarmitienda.helper

import android.app.Activity
import android.widget.LinearLayout
import com.garrozo.lilihelperlib.helper.Cookies
import com.garrozo.tiendalilrecontarmitienda.R

class adload(private val a:Activity, layout: LinearLayout) {
    private val layout_ad = layout
    fun loadAds(){
        val mCookies = Cookies(a)
        //admob ids and consent page
        mCookies.setBasicVars(
            layout_ad,
            R.string.admob_app_banner_activity,
            R.string.admob_app_id,
            R.string.consent_privacy_url)
        mCookies.dialogCookies(style = R.style.DialogDark01)
    }
}
