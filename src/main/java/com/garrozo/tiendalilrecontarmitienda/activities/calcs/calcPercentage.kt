/*
 * Computes a percentage of a base value, the base raised and lowered by that percentage, and how
 * far a searched value lies from the base in percent. prepareCalc attaches a TextWatcher to each
 * of the three inputs, so every edit reruns finalCalc. finalCalc first lets checkEmptys write
 * hints for missing fields, then lets checkEmptySearched decide whether the searched result can be
 * drawn. Both checks write to tvRS, so their order decides which text it ends with. All numbers
 * pass through getDecimals, which reads key_decimals on each call.
 */
package com.garrozo.tiendalilrecontarmitienda.activities.calcs

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.garrozo.lilibrary.getPrefs
import com.garrozo.tiendalilrecontarmitienda.R
import com.garrozo.tiendalilrecontarmitienda.helper.etEmpty
import com.garrozo.tiendalilrecontarmitienda.helper.key_decimals
import com.garrozo.tiendalilrecontarmitienda.helper.value

class calcPercentage(
    a: Activity,
    etV: EditText,
    etP: EditText,
    etVS: EditText,
    tvR: TextView,
    tvRI: TextView,
    tvRD: TextView,
    tvRS: TextView
) {

    val a: Activity
    val etV: EditText
    val etVS: EditText
    val etP: EditText
    val tvR: TextView
    val tvRI: TextView
    val tvRD: TextView
    val tvRS: TextView
    var result = 0.0
        private set

    init {
        this.a = a
        this.etV = etV
        this.etVS = etVS
        this.etP = etP
        this.tvR = tvR
        this.tvRI = tvRI
        this.tvRD = tvRD
        this.tvRS = tvRS
    }

    /**
     * Prepare and starts all calculations
     */
    fun prepareCalc() {
        onChange(etV)
        onChange(etP)
        onChange(etVS)
        finalCalc()
    }

    /**
     * Shows the percentage, the increase and the decrease of the value
     */
    fun calculate() {
        val dV = value(etV)
        val dP = value(etP)
        tvR.text = getPercen(dV, dP)
        tvRI.text = getPercenInc(dV, dP)
        tvRD.text = getPercenDec(dV, dP)
    }

    /**
     * Shows how much the searched value differs from the base value, in percent
     */
    fun calculateSearched() {
        val dV = value(etV)
        val dVS = value(etVS)
        tvRS.text = getValueSearched(dV, dVS)
    }

    /**
     * Get a simple percentage
     * 2000, 3 => result 60
     */
    fun getPercen(dV: Double, dP: Double): String {
        val finalCalc = dV * dP / 100
        return getDecimals(finalCalc)
    }

    /**
     * Get a percentage increase
     * 2000, 3 => result 2060
     */
    fun getPercenInc(dV: Double, dP: Double): String {
        val finalCalc = dV + (dP * dV / 100);
        return getDecimals(finalCalc)
    }

    /**
     * Get a percentage decrease
     * 2000, 3 => result 1940
     */
    fun getPercenDec(dV: Double, dP: Double): String {
        val finalCalc = dV - (dP * dV / 100);
        return getDecimals(finalCalc)
    }

    fun getValueSearched(dV: Double, dVS: Double): String {
        // Base 2000 and searched 2060 give 100 * 2060 / 2000 - 100 = 3, shown as "3.0 %" when no
        // decimal count is set. A base of 0 yields Infinity, or NaN when the searched value is
        // also 0, and that is printed as text.
        val finalCalc = (100 * dVS / dV) - 100
        return getDecimals(finalCalc) + " %"
    }

    /**
     * Get decimals using the preferences
     */
    fun getDecimals(value: Double): String {
        // -1 is returned when nothing is saved. With 2 stored, 60.0 becomes "60.00" through %.2f
        // in the default locale. A stored 0 or the -1 default falls through to toString, giving
        // "60.0".
        val decimals = getPrefs(a, key_decimals, -1)
        if (decimals > 0) {
            return String.format("%." + decimals + "f", value)
        }
        return value.toString()
    }

    /**
     * Check if the needed editTexts are empty and show what is missing
     */
    fun checkEmptys(): Boolean {
        // The both-missing case is tested first so it wins over the single-field hints. Every
        // false path calls clear, so stale increase and decrease values are removed.
        if (etEmpty(etV) && etEmpty(etP)) {
            tvR.setText(a.getString(R.string.text_res_add_allinfo))
            clear()
            return false
        } else if (etEmpty(etV)) {
            tvR.setText(a.getString(R.string.text_res_add_valueinfo))
            // The searched result also needs the base value, so a filled searched field gets its
            // own hint here. clear keeps that hint because etVS is not empty.
            if (!etEmpty(etVS)) {
                tvRS.setText(a.getString(R.string.text_res_add_valueinfo_searched))
            }
            clear()
            return false
        } else if (etEmpty(etP)) {
            tvR.setText(a.getString(R.string.text_res_add_percentinfo))
            clear()
            return false
        }
        return true
    }

    fun checkEmptySearched(): Boolean {
        // The percentage field is not needed here. With base and searched filled but percentage
        // empty, tvR shows the percentage hint while tvRS still gets its computed difference.
        if (!etEmpty(etV) && !etEmpty(etVS)) {
            return true
        }
        // keeps the hint checkEmptys set when only the base value is missing
        if (etEmpty(etVS) || etEmpty(etP)) tvRS.text = ""
        return false
    }

    /**
     * If is used, is cleared result
     */
    fun clear() {
        tvRI.text = ""
        tvRD.text = ""
        if (etEmpty(etVS)) {
            tvRS.text = ""
        }
    }

    fun finalCalc() {
        // checkEmptys must run before checkEmptySearched, because the latter may blank tvRS after
        // the former set its hint. When both searched fields are filled, calculateSearched then
        // replaces whatever tvRS holds.
        if (checkEmptys()) {
            calculate()
        }
        if (checkEmptySearched()) {
            calculateSearched()
        }
    }

    fun onChange(et: EditText) {
        et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(cs: CharSequence?, s: Int, c: Int, af: Int) {}
            override fun onTextChanged(cs: CharSequence?, s: Int, b: Int, c: Int) {}
            override fun afterTextChanged(s: Editable?) {
                finalCalc()
            }
        })
    }
}
