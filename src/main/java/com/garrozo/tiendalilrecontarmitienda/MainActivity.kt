/*
 * Acts as the app's menu screen: each button in activity_main starts another activity, shows a
 * toast, or opens a picker dialog whose choice decides which activity starts and which extra it
 * gets. Counting lists are read from ArticleRepositoryList on a background thread with Anko's
 * doAsync, and the picker is built back on the UI thread. Its extra last entry leads to a
 * name-entry dialog that opens CountsListActivity for a new list. The rule-of-three and
 * multiple-calculation pickers map the tapped index to a fixed intent extra. Help buttons open an
 * email draft or web pages, and a Cookies helper is set up last.
 */
package com.garrozo.tiendalilrecontarmitienda

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.multidex.MultiDex

import com.garrozo.lilibrary.key_list
import com.garrozo.lilibrary.string
import com.garrozo.lilibrary.text
import com.garrozo.lilibrary.toast
import com.garrozo.lilihelperlib.helper.Cookies
import com.garrozo.tiendalilrecontarmitienda.activities.calcs.MultiCalcsVATActivity
import com.garrozo.tiendalilrecontarmitienda.activities.calcs.PercentageActivity
import com.garrozo.tiendalilrecontarmitienda.activities.calcs.RuleOfThreeActivity
import com.garrozo.tiendalilrecontarmitienda.activities.counts.CountsListActivity
import com.garrozo.tiendalilrecontarmitienda.activities.pref.SettingsActivity
import com.garrozo.tiendalilrecontarmitienda.activities.times.TimesCalculator
import com.garrozo.tiendalilrecontarmitienda.db.ArticleRepositoryList
import com.garrozo.tiendalilrecontarmitienda.helper.key_multicalcs
import com.garrozo.tiendalilrecontarmitienda.helper.key_multicalcs_vat
import com.garrozo.tiendalilrecontarmitienda.helper.key_rof3
import com.garrozo.tiendalilrecontarmitienda.helper.key_rof3_m
import com.garrozo.tiendalilrecontarmitienda.helper.key_rof3_s

import org.jetbrains.anko.alert
import org.jetbrains.anko.browse
import org.jetbrains.anko.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.editText
import org.jetbrains.anko.email
import org.jetbrains.anko.negativeButton
import org.jetbrains.anko.positiveButton
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.verticalLayout

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // MultiDex.install runs before super.onCreate, so it comes before anything else in this
        // activity's setup.
        MultiDex.install(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        findViewById<Button>(R.id.mainBtnCount).setOnClickListener {
            dialogALlList()
        }

        findViewById<Button>(R.id.mainBtnRule3).setOnClickListener {
            dialogRuleOfThree()
        }
        findViewById<Button>(R.id.mainBtnCalcPercentage).setOnClickListener {
            startActivity(Intent(this, PercentageActivity::class.java))
        }
        findViewById<Button>(R.id.mainBtnCalcTime).setOnClickListener {
            startActivity(Intent(this, TimesCalculator::class.java))
        }
        findViewById<Button>(R.id.mainBtnCalcMoney).setOnClickListener {
            // The money calculator has no screen behind this button and only reports that it is
            // not implemented.
            toast(getString(R.string.not_implemented))
        }
        findViewById<Button>(R.id.mainBtnCalcMultiples).setOnClickListener {
            dialogMultipleCalcs()
        }
        findViewById<Button>(R.id.mainBtnPrefernces).setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }

        findViewById<ImageButton>(R.id.helpBtnEmail).setOnClickListener {
            email("feedback@store-app.example", "LISTORE-SUGGESTION")
        }
        findViewById<ImageButton>(R.id.helpBtnInfo).setOnClickListener {
            browse(string(R.string.url_web))
        }
        findViewById<ImageButton>(R.id.helpBtnVideos).setOnClickListener {
            browse(string(R.string.url_web_videos))
        }
        val cookies = Cookies(this)
        // setBasicVars receives the ad container and the resource ids before dialogCookies is
        // called, following the order used here.
        cookies.setBasicVars(findViewById<LinearLayout>(R.id.layout_ad), R.string.admob_app_banner_activity, R.string.admob_app_id, R.string.consent_privacy_url)
        cookies.dialogCookies(R.style.DialogDark01)
    }

    // A list to Count
    fun dialogALlList() {
        // The label is read on the main thread before doAsync, so the background block and the
        // click handler compare against the same string.
        val newList = getString(R.string.create_new_list)
        doAsync {
            val db = ArticleRepositoryList(application)
            val list1 = db.getAllList()
            val list = mutableListOf<String>()
            // distinctBy keeps the first row for each list name in its original order, so rows
            // named A, B, A give the entries A and B.
            list1.distinctBy { it.list }.forEach {
                list.add(it.list)
            }
            // The create entry is always appended last, so the picker is never empty even with no
            // stored lists.
            list.add(newList)
            val array: Array<String> = list.toTypedArray()
            // The dialog is built inside uiThread because the list is ready only after the
            // background read, and dialogs must be shown on the UI thread.
            uiThread { context ->
                AlertDialog.Builder(context, R.style.DialogDark01)
                    .setTitle(R.string.select_list)
                    .setItems(array) { _, i ->
                        if (array[i] == newList) {
                            context.dialogAddNewList()
                        } else {
                            val intent = Intent(context, CountsListActivity::class.java)
                            intent.putExtra("list", array[i])
                            context.startActivity(intent)
                        }
                    }
                    .create().show()
            }
        }
    }

    fun dialogAddNewList() {
        // Anko's alert builds the dialog; the EditText is created inside customView so both button
        // handlers can read it.
        alert {
            title = getString(R.string.create_new_list_title)

            setTheme(R.style.DialogDark01)

            customView {
                verticalLayout {

                    setPadding(dip(16), dip(16), dip(16), dip(16))

                    val input = editText {
                        hint = "add a list name"
                    }

                    positiveButton(R.string.ok) { dialog ->
                        val string = input.text()
                        // If the name is empty, a toast is shown and a fresh dialog opens; the
                        // current one is still dismissed below, so only the new one stays.
                        if (string.isNotEmpty()) {
                            val intent = Intent(this@MainActivity, CountsListActivity::class.java)
                            // The string template passes the text as a String extra under
                            // key_list.
                            intent.putExtra(key_list, "$string")
                            startActivity(intent)
                        } else {
                            toast("You should add a list name!")
                            dialogAddNewList()
                        }
                        dialog.dismiss()
                    }
                    negativeButton(R.string.cancel) { dialog ->
                        dialog.dismiss()
                    }
                }
            }
        }.show()
    }

    private fun dialogRuleOfThree() {
        //  to Rule Of Three
        val list =
            arrayOf(string(R.string.act_title_rule_of_three_s), string(R.string.act_title_rule_of_three_m))
        AlertDialog.Builder(this, R.style.DialogDark01)
            .setTitle(getString(R.string.select_ro3_list))
            .setItems(list) { _, i ->
                when (i) {
                    0 -> {
                        val intent = Intent(this, RuleOfThreeActivity::class.java)
                        // RuleOfThreeActivity receives key_rof3_s or key_rof3_m under key_rof3, so
                        // the same activity serves both options.
                        intent.putExtra(key_rof3, key_rof3_s)
                        startActivity(intent)
                    }
                    1 -> {
                        val intent = Intent(this, RuleOfThreeActivity::class.java)
                        intent.putExtra(key_rof3, key_rof3_m)
                        startActivity(intent)
                    }
                }
            }
            .create().show()
    }

    private fun dialogMultipleCalcs() {
        //  to Multiple Calcs
        val list = arrayOf("CALCULATE VAT")
        AlertDialog.Builder(this, R.style.DialogDark01)
            .setTitle(getString(R.string.dialog_multiplecalcs_title))
            .setItems(list) { _, i ->
                when (i) {
                    // Only index 0 exists because the menu has a single entry; a new entry needs a
                    // matching branch here, or taps on it do nothing.
                    0 -> {
                        val intent = Intent(this, MultiCalcsVATActivity::class.java)
                        intent.putExtra(key_multicalcs, key_multicalcs_vat)
                        startActivity(intent)
                    }
                }
            }
            .create().show()
    }
}
