/*
 * Hosts a percentage calculator screen. onCreate looks up three input fields and four result
 * views, then hands them to calcPercentage, whose prepareCalc wires text listeners and draws the
 * first results. The options menu either blanks the inputs through clearAll or opens
 * dialogDecimals. The chosen precision is stored by saveSelection under key_decimals, which then
 * builds a fresh calcPercentage over the same views so the results are redrawn. An ad banner is
 * loaded into layout_ad after the calculator is set up.
 */
package com.garrozo.tiendalilrecontarmitienda.activities.calcs

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.garrozo.lilibrary.savePrefs
import com.garrozo.tiendalilrecontarmitienda.R
import com.garrozo.tiendalilrecontarmitienda.helper.adload
import com.garrozo.tiendalilrecontarmitienda.helper.key_decimals

class PercentageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_percentage)
        setTitle(getString(R.string.act_title_percentage_calculator))
        val etV = findViewById<EditText>(R.id.etValue)
        val etP = findViewById<EditText>(R.id.etValuePercentaje)
        val etVS = findViewById<EditText>(R.id.etValueSearchRes)
        val tvR = findViewById<TextView>(R.id.tvValueRes)
        val tvRI = findViewById<TextView>(R.id.tvResInc)
        val tvRD = findViewById<TextView>(R.id.tvResDec)
        val tvRS = findViewById<TextView>(R.id.tvResSearch)

        // This must run after setContentView, because every view handed over comes from that
        // layout. prepareCalc computes straight away, so the screen shows a result or a hint
        // without waiting for an edit.
        calcPercentage(this@PercentageActivity, etV, etP, etVS, tvR, tvRI, tvRD, tvRS).prepareCalc()
        adload(this@PercentageActivity, findViewById<LinearLayout>(R.id.layout_ad)).loadAds()
    }

    fun dialogDecimals() {
        // Positions 0 to 3 store 1 to 4 decimals. The last entry stores 0, which getDecimals
        // treats like no setting, printing the full Double text.
        val items = arrayOf<CharSequence>("#.#", "#.##", "#.###", "#.####", "ALL DECIMALS")
        val builder = AlertDialog.Builder(this, R.style.DialogDark01)
        builder.setTitle(R.string.select_list).setItems(items) { _, select ->
            when (select) {
                0 -> saveSelection(1)
                1 -> saveSelection(2)
                2 -> saveSelection(3)
                3 -> saveSelection(4)
                else -> saveSelection(0)
            }
        }
        builder.create().show()
    }

    fun saveSelection(select: Int) {
        savePrefs(this@PercentageActivity, key_decimals, select)
        val etV = findViewById<EditText>(R.id.etValue)
        val etP = findViewById<EditText>(R.id.etValuePercentaje)
        val etVS = findViewById<EditText>(R.id.etValueSearchRes)
        val tvR = findViewById<TextView>(R.id.tvValueRes)
        val tvRI = findViewById<TextView>(R.id.tvResInc)
        val tvRD = findViewById<TextView>(R.id.tvResDec)
        val tvRS = findViewById<TextView>(R.id.tvResSearch)

        // The calculator is rebuilt here because prepareCalc ends with finalCalc, which rereads
        // key_decimals and repaints every result.
        calcPercentage(this@PercentageActivity, etV, etP, etVS, tvR, tvRI, tvRD, tvRS).prepareCalc()
    }

    fun clearAll(etValue: EditText, etPercentage: EditText, etValueRes: EditText) {
        // Each setText fires the listeners added by prepareCalc, so the result views switch to the
        // missing-input hints without an explicit recalculation.
        etValue.setText(""); etPercentage.setText(""); etValueRes.setText("")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_percentage, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_clear -> {
                val etV = findViewById<EditText>(R.id.etValue)
                val etP = findViewById<EditText>(R.id.etValuePercentaje)
                val etVS = findViewById<EditText>(R.id.etValueSearchRes)
                clearAll(etV, etP, etVS)
                true
            }

            R.id.action_add_decimals -> {
                dialogDecimals()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }
}
