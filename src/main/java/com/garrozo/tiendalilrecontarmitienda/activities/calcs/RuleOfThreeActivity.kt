/*
 * Hosts a rule-of-three screen whose logic lives in the calcu object. onCreate reads the mode from
 * the launching intent and passes calcu six input fields, one result view, four separator views
 * and that mode through setItems. Menu actions clear the six inputs, pick a decimal count, or
 * switch calcu between the key_rof3_s and key_rof3_m modes via fullType. A chosen decimal count is
 * stored under key_decimals, and then calcu.calculate is called again.
 */
package com.garrozo.tiendalilrecontarmitienda.activities.calcs

import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.garrozo.lilibrary.savePrefs
import com.garrozo.tiendalilrecontarmitienda.R
import com.garrozo.tiendalilrecontarmitienda.helper.adload
import com.garrozo.tiendalilrecontarmitienda.helper.key_decimals
import com.garrozo.tiendalilrecontarmitienda.helper.key_rof3
import com.garrozo.tiendalilrecontarmitienda.helper.key_rof3_m
import com.garrozo.tiendalilrecontarmitienda.helper.key_rof3_s

class RuleOfThreeActivity : AppCompatActivity() {

    /**
     * It is created with the activity, but receives its views only through setItems in onCreate.
     * Menu actions, which call calculate and fullType, can only happen after that.
     */
    var calcu = calc()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rule_of_three)

        // A missing extra falls back to key_rof3_s, so launching without key_rof3 opens that mode.
        val type = intent.getStringExtra(key_rof3) ?: key_rof3_s // type rof3
        Log.i("LOAD_TYPE_ONSTART", type)
        calcu.setItems(
            a = this,
            et_1 = findViewById(R.id.etA1),
            et_2 = findViewById(R.id.etB1),
            et_3 = findViewById(R.id.etA2),
            et_4 = findViewById(R.id.etB2),
            et_5 = findViewById(R.id.etC1),
            et_6 = findViewById(R.id.etC2),
            tv_R = findViewById(R.id.tvValueVATTotal),
            iv_Up1 = findViewById(R.id.separator1),
            iv_Dw2 = findViewById(R.id.separator2),
            iv_Up3 = findViewById(R.id.separator3),
            iv_Dw4 = findViewById(R.id.separator4),
            type = type
        )

        adload(this@RuleOfThreeActivity, findViewById<LinearLayout>(R.id.layout_ad)).loadAds()
    }

    fun dialogDecimals() {
        // Uses the same mapping as the percentage screen: positions 0 to 3 store 1 to 4 decimals,
        // and the final entry stores 0.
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
        // The choice is saved before calcu.calculate runs, so anything calculate reads from
        // key_decimals already holds the new value.
        savePrefs(this@RuleOfThreeActivity, key_decimals, select)
        calcu.calculate()
    }

    fun clearAll() {
        // Only the six inputs are blanked here; the result view and the current mode are not
        // reset.
        findViewById<EditText>(R.id.etA1).setText("")
        findViewById<EditText>(R.id.etA2).setText("")
        findViewById<EditText>(R.id.etB1).setText("")
        findViewById<EditText>(R.id.etB2).setText("")
        findViewById<EditText>(R.id.etC1).setText("")
        findViewById<EditText>(R.id.etC2).setText("")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_ro3, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_ro3_clear -> {
                clearAll(); true
            }

            R.id.action_ro3_decimals -> {
                dialogDecimals(); true
            }

            R.id.action_ro3_simple -> {
                calcu.fullType(key_rof3_s); true
            }

            R.id.action_ro3_multiple -> {
                calcu.fullType(key_rof3_m); true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }
}
