/*
 * Checks three calculator screens by typing into their fields and reading their result views right
 * away: rule of three in simple and multiple mode, percentage, and VAT. The tests rely on results
 * being recomputed as each text is set, with no button press. Menu items are triggered through
 * onOptionsItemSelected, and decimals are chosen in the dialog that follows. The rule-of-three
 * direction taps are also checked in default shared preferences, where they carry over to a newly
 * started activity.
 */
package com.garrozo.tiendalilrecontarmitienda.activities.calcs

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import com.garrozo.tiendalilrecontarmitienda.R
import com.garrozo.tiendalilrecontarmitienda.clickItem
import com.garrozo.tiendalilrecontarmitienda.newDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
class CalculatorsTest {
    /**
     * The string extras select the mode: "ro3" set to "s" or "m", and "multicalcs" set to "vat".
     */
    private fun <T : Activity> start(c: Class<T>, vararg extras: Pair<String, String>): T =
        Robolectric.buildActivity(c, Intent(RuntimeEnvironment.getApplication(), c).apply { extras.forEach { putExtra(it.first, it.second) } }).setup().get()

    private fun Activity.type(vararg v: Pair<Int, String>) = v.forEach { findViewById<EditText>(it.first).setText(it.second) }
    private fun Activity.shown(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * The computed price fields are disabled and show their result as the hint, so reading the
     * hint reads the result.
     */
    private fun Activity.hint(id: Int) = "${findViewById<EditText>(id).hint}"
    /**
     * Calls the handler directly with a fake menu item. When pick is given, it chooses that entry
     * in the dialog the item opens.
     */
    private fun Activity.menu(id: Int, pick: String? = null) {
        onOptionsItemSelected(RoboMenuItem(id))
        pick?.let { (newDialog() as AlertDialog).clickItem(it) }
    }

    @Test
    fun ruleOfThreeSolvesDirectThenInverseWithDecimalsAndClears() {
        val a = start(RuleOfThreeActivity::class.java, "ro3" to "s")
        // Simple mode hides the third column.
        assertEquals(View.GONE, a.findViewById<View>(R.id.etC1).visibility)
        // A1 is left empty, so it is the unknown. Directly, A1 = B1*A2/B2 = 2*3/6 = 1.0.
        a.type(R.id.etB1 to "2", R.id.etA2 to "3", R.id.etB2 to "6")
        assertEquals("\tX = 1.0", a.shown(R.id.tvValueVATTotal))
        // Tapping the first separator switches to inverse, where A1*B1 = A2*B2. This gives A1 =
        // 3*6/2 = 9.0.
        a.findViewById<View>(R.id.separator1).performClick()
        assertEquals("\tX = 9.0", a.shown(R.id.tvValueVATTotal))
        // Picking "#.##" shows two decimals: 9.00.
        a.menu(R.id.action_ro3_decimals, "#.##")
        assertEquals("\tX = 9.00", a.shown(R.id.tvValueVATTotal))
        // Clear empties the fields and brings back the info message.
        a.menu(R.id.action_ro3_clear)
        assertEquals(a.getString(R.string.rof3_result_info_only), a.shown(R.id.tvValueVATTotal))
        assertEquals("", a.shown(R.id.etB2))
    }

    @Test
    fun percentageOfIncreaseDecreaseWithDecimalsAndClear() {
        val p = start(PercentageActivity::class.java)
        val results = listOf(R.id.tvValueRes, R.id.tvResInc, R.id.tvResDec)
        p.type(R.id.etValue to "2000", R.id.etValuePercentaje to "3")
        // 3% of 2000 is 60, so the increase gives 2060 and the decrease gives 1940.
        assertEquals(listOf("60.0", "2060.0", "1940.0"), results.map { p.shown(it) })
        p.menu(R.id.action_add_decimals, "#.##")
        assertEquals(listOf("60.00", "2060.00", "1940.00"), results.map { p.shown(it) })
        p.menu(R.id.action_clear)
        // After clear, the main result shows the prompt and the increase and decrease views are
        // blank.
        assertEquals(listOf(p.getString(R.string.text_res_add_allinfo), "", ""), results.map { p.shown(it) })
    }

    @Test
    fun vatAddedToPriceWithDecimalsAndClear() {
        val v = start(MultiCalcsVATActivity::class.java, "multicalcs" to "vat")
        // 25% VAT on 100 gives 125 with VAT and 25 of VAT. The with-VAT field stays disabled
        // because it is an output here.
        v.type(R.id.etValueVAT to "25", R.id.etValueWithoutVAT to "100")
        assertEquals("125.0" to "25.0", v.hint(R.id.etValueWithVAT) to v.shown(R.id.tvValueVATTotal))
        assertFalse(v.findViewById<View>(R.id.etValueWithVAT).isEnabled)
        v.menu(R.id.action_add_decimals, "#.##")
        // With two decimals chosen, 10 at 25% gives 12.50 and 2.50.
        v.type(R.id.etValueWithoutVAT to "10")
        assertEquals("12.50" to "2.50", v.hint(R.id.etValueWithVAT) to v.shown(R.id.tvValueVATTotal))
        v.menu(R.id.action_clear)
        assertEquals(v.getString(R.string.multicalcs_vat_canbeempty), v.shown(R.id.tvValueVATTotal))
        assertEquals("" to "", v.shown(R.id.etValueVAT) to v.hint(R.id.etValueWithVAT))
    }

    @Test
    fun ruleOfThreeFormulasOneEmptyFieldAndStoredDirection() {
        val s = start(RuleOfThreeActivity::class.java, "ro3" to "s")
        val ids = listOf(R.id.etA1, R.id.etB1, R.id.etA2, R.id.etB2)
        // each field solved from the other three: direct 2:6 = 3:9, then inverse 2*6 = 3*4
        for ((sep, vals) in listOf(null to listOf(2, 6, 3, 9), R.id.separator2 to listOf(2, 6, 3, 4))) {
            sep?.let { s.findViewById<View>(it).performClick() }
            ids.forEachIndexed { i, id ->
                s.type(*ids.zip(vals.map { "$it" }).toTypedArray())
                assertEquals(s.getString(R.string.rof3_result_info_one), s.shown(R.id.tvValueVATTotal))
                s.type(id to "")
                assertEquals("\tX = ${vals[i].toDouble()}", s.shown(R.id.tvValueVATTotal))
            }
        }
        // With two fields empty, the screen shows the info message rather than a result.
        s.type(R.id.etA1 to "")
        assertEquals(s.getString(R.string.rof3_result_info_only), s.shown(R.id.tvValueVATTotal))
        val prefs = PreferenceManager.getDefaultSharedPreferences(s)
        fun dirs() = listOf("dirinv_1", "dirinv_2").map { prefs.getString(it, null) }
        // After the one tap on the second separator, both stored directions read "inverse".
        assertEquals(listOf("inverse", "inverse"), dirs())
        // multiple mode opens with the stored inverse/inverse direction
        val m = start(RuleOfThreeActivity::class.java, "ro3" to "m")
        assertEquals(m.getString(R.string.rof3_info_multy), m.shown(R.id.tvValueVATTotal))
        // A1 is unknown. With inverse on both, A1 = A2*B2*C2/(B1*C1) = 3*4*6/(2*5) = 7.2.
        m.type(R.id.etB1 to "2", R.id.etA2 to "3", R.id.etB2 to "4", R.id.etC1 to "5", R.id.etC2 to "6")
        assertEquals("\tX = 7.2", m.shown(R.id.tvValueVATTotal))
        // The fourth separator stores "directe" for both keys.
        m.findViewById<View>(R.id.separator4).performClick()
        assertEquals(listOf("directe", "directe"), dirs())
        // Directly on both, A1 = A2*B1*C1/(B2*C2) = 3*2*5/(4*6) = 1.25.
        assertEquals("\tX = 1.25", m.shown(R.id.tvValueVATTotal))
        m.type(R.id.etA1 to "1")
        // With all six fields filled, the screen asks to leave one empty.
        assertEquals(m.getString(R.string.rof3_result_info_one), m.shown(R.id.tvValueVATTotal))
        m.type(R.id.etC2 to "")
        assertEquals("\tX = 30.0", m.shown(R.id.tvValueVATTotal))
        // The decimals setting is written straight to preferences and takes effect on the
        // recompute that the third separator's tap triggers.
        prefs.edit().putInt("key_decimals", 2).commit()
        m.findViewById<View>(R.id.separator3).performClick()
        assertEquals("\tX = 0.83", m.shown(R.id.tvValueVATTotal))
    }

    @Test
    fun percentageSearchedAndMissingInputMessages() {
        val p = start(PercentageActivity::class.java)
        // Without a percentage, the main result shows a prompt, while the searched percentage is
        // worked out: 2060 from 2000 is 3.0 %.
        p.type(R.id.etValue to "2000", R.id.etValueSearchRes to "2060")
        assertEquals(listOf(p.getString(R.string.text_res_add_percentinfo), "", "", "3.0 %"),
            listOf(R.id.tvValueRes, R.id.tvResInc, R.id.tvResDec, R.id.tvResSearch).map { p.shown(it) })
        // Without a base value, both the main result and the searched result show their own
        // prompts.
        p.type(R.id.etValuePercentaje to "3", R.id.etValue to "")
        assertEquals(p.getString(R.string.text_res_add_valueinfo) to p.getString(R.string.text_res_add_valueinfo_searched),
            p.shown(R.id.tvValueRes) to p.shown(R.id.tvResSearch))
        p.type(R.id.etValuePercentaje to "")
        // With both inputs empty, the searched result is blank.
        assertEquals(p.getString(R.string.text_res_add_allinfo) to "", p.shown(R.id.tvValueRes) to p.shown(R.id.tvResSearch))
    }

    @Test
    fun vatRemovedFromPriceAndMessages() {
        val v = start(MultiCalcsVATActivity::class.java, "multicalcs" to "vat")
        // With nothing typed, the screen shows the "can be empty" message.
        assertEquals(v.getString(R.string.multicalcs_vat_canbeempty), v.shown(R.id.tvValueVATTotal))
        // A VAT rate alone asks for a price.
        v.type(R.id.etValueVAT to "25")
        assertEquals(v.getString(R.string.multicalcs_vat_addvaluetoprice), v.shown(R.id.tvValueVATTotal))
        // A price of 125 with 25% VAT gives 100 without VAT and 25 of VAT. The without-VAT field
        // becomes the disabled output.
        v.type(R.id.etValueWithVAT to "125")
        assertEquals("100.0" to "25.0", v.hint(R.id.etValueWithoutVAT) to v.shown(R.id.tvValueVATTotal))
        assertFalse(v.findViewById<View>(R.id.etValueWithoutVAT).isEnabled)
        // Clearing the price re-enables the without-VAT field and blanks its hint.
        v.type(R.id.etValueWithVAT to "")
        assertEquals(v.getString(R.string.multicalcs_vat_addvaluetoprice), v.shown(R.id.tvValueVATTotal))
        assertEquals("" to true, v.hint(R.id.etValueWithoutVAT) to v.findViewById<View>(R.id.etValueWithoutVAT).isEnabled)
        // Once the VAT rate is emptied, the message returns to "can be empty" even with a price
        // typed.
        v.type(R.id.etValueWithoutVAT to "80", R.id.etValueVAT to "")
        assertEquals(v.getString(R.string.multicalcs_vat_canbeempty), v.shown(R.id.tvValueVATTotal))
    }
}
