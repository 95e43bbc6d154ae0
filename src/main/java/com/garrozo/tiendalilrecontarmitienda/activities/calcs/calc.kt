/*
 * Drives a rule-of-three calculator screen in a simple mode with four fields or a multiple mode
 * with six, solving for the one input field the user leaves blank. setItems must run first: it
 * stores the activity and the views that the other methods dereference with !!, and then setET
 * attaches the listeners and lays out the screen. Every text edit and every tap on a separator
 * icon ends in calculate. calculate reloads all six numbers, picks a formula from the mode in type
 * and from the direct or inverse setting stored for each pair, and writes the answer or a hint
 * into tvR. Those pair settings live only in preferences, so getType rereads them on each use and
 * saveType rewrites them.
 */
package com.garrozo.tiendalilrecontarmitienda.activities.calcs

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.garrozo.lilibrary.getPrefs
import com.garrozo.lilibrary.savePrefs
import com.garrozo.lilibrary.string
import com.garrozo.lilibrary.text
import com.garrozo.lilibrary.toDouble_0
import com.garrozo.tiendalilrecontarmitienda.R
import com.garrozo.tiendalilrecontarmitienda.helper.key_decimals
import com.garrozo.tiendalilrecontarmitienda.helper.key_rof3_dir
import com.garrozo.tiendalilrecontarmitienda.helper.key_rof3_di_1
import com.garrozo.tiendalilrecontarmitienda.helper.key_rof3_di_2
import com.garrozo.tiendalilrecontarmitienda.helper.key_rof3_inv
import com.garrozo.tiendalilrecontarmitienda.helper.key_rof3_m
import com.garrozo.tiendalilrecontarmitienda.helper.key_rof3_s

/**
 * Holds no state of its own beyond view references and the last parsed numbers, so one instance
 * serves one screen at a time.
 */
class calc {
    /**
     * Needed for string resources, the window title and the preference calls; any method run
     * before setItems fails on the !! of this null.
     */
    var activity: Activity? = null
    
    /**
     * Inputs in grid order: A1/B1 form the first row, A2/B2 the second, and C1/C2 are the third
     * column, which is shown only in multiple mode.
     */
    var etA1: EditText? = null
    var etB1: EditText? = null
    var etA2: EditText? = null
    var etB2: EditText? = null
    var etC1: EditText? = null
    var etC2: EditText? = null
    
    /**
     * Receives either "\tX = value" from result or a hint string; it is never an input, so writing
     * to it does not trigger calculate.
     */
    var tvR: TextView? = null
    
    /**
     * Separator icons: ivUp_1/ivDw_2 show the first pair's direction, and ivUp_3/ivDw_4 show the
     * second pair's direction.
     */
    var ivUp_1: ImageView? = null
    var ivDw_2: ImageView? = null
    var ivUp_3: ImageView? = null
    var ivDw_4: ImageView? = null

    /**
     * Parsed copies of the six fields, overwritten by setValues at the start of every calculate;
     * the value of the blank field is parsed too, but the chosen formula never reads it.
     */
    var a1 = 0.0
    var b1 = 0.0
    var a2 = 0.0
    var b2 = 0.0
    var c1 = 0.0
    var c2 = 0.0
    
    /**
     * Either key_rof3_s (simple) or key_rof3_m (multiple); calculate, checkEmptys and setRO3Type
     * do nothing for any other value.
     */
    var type = key_rof3_s
    
    fun setItems(a: Activity,
                 et_1: EditText,
                 et_2: EditText,
                 et_3: EditText,
                 et_4: EditText,
                 et_5: EditText,
                 et_6: EditText,
                 tv_R: TextView,
                 iv_Up1: ImageView,
                 iv_Dw2: ImageView,
                 iv_Up3: ImageView,
                 iv_Dw4: ImageView
                 ,type: String) {

        activity = a

        etA1 = et_1
        etB1 = et_2
        etA2 = et_3
        etB2 = et_4
        etC1 = et_5
        etC2 = et_6

        tvR = tv_R
        
        ivUp_1 = iv_Up1
        ivDw_2 = iv_Dw2
        ivUp_3 = iv_Up3
        ivDw_4 = iv_Dw4

        // The mode must be set before setET, because setRO3Type inside it reads type to decide
        // which views to hide.
        this.type = type
        
        Log.i("TYPE_LOADED", type)

        // Listeners are attached only here, so calling setItems twice on the same views stacks
        // duplicate watchers and click handlers.
        setET()
    }

    /**
     * Switches mode and redraws the layout, but does not recompute; the next edit or icon tap does
     * that.
     */
    fun fullType(type: String) {
        this.type = type
        setRO3Type()
    }
    
    /**
     * Text watchers go on all six fields, including hidden ones, so switching to multiple mode
     * later needs no new wiring.
     */
    fun setET() {
        onChange(etA1!!)
        onChange(etB1!!)
        onChange(etA2!!)
        onChange(etB2!!)
        onChange(etC1!!)
        onChange(etC2!!)
        
        // Runs after the watchers are attached; this is harmless because setRO3Type writes only to
        // tvR, icons and visibility, never to an EditText.
        setRO3Type()
        
        // In simple mode ivUp_3/ivDw_4 get listeners too, although typeSimple has already set them
        // to GONE.
        setOnClickSeparator(ivUp_1!!)
        setOnClickSeparator(ivDw_2!!)
        setOnClickSeparator(ivUp_3!!)
        setOnClickSeparator(ivDw_4!!)
    }

    /**
     * Entry point for every recompute, called after each text change and after each separator tap.
     */
    fun calculate() {
        // Values must be refreshed before dispatch, because the formula methods read the a1..c2
        // fields rather than the EditTexts.
        setValues()

        Log.i("onChange", type)
        
        when(type) {
            key_rof3_s -> {
                Log.i("onChange_key_rof3_s", type)

                    // Simple mode consults only the first pair's setting; a stored value other
                    // than dir or inv writes nothing to tvR.
                    when(getType(1)) {
                        key_rof3_dir -> {
                            calculateSimpleDir()
                        }
                        key_rof3_inv -> {
                            calculateSimpleInv()
                        }
                    }
            }
            
            key_rof3_m -> {
                Log.i("onChange_key_rof3_m", type)
                
                // Each getType call rereads the preference; both are read afresh on every
                // recompute.
                if(getType(1).equals(key_rof3_dir)
                        &&
                    getType(2).equals(key_rof3_dir)) {
                    calculateMultyDirDir()
                }
                
                else if(getType(1).equals(key_rof3_dir)
                        &&
                        getType(2).equals(key_rof3_inv)) {
                    calculateMultyDirInv()
                }
    
                else if(getType(1).equals(key_rof3_inv)
                    &&
                        getType(2).equals(key_rof3_dir)) {
                    calculateMultyInvDir()
                }

                else {
                    // Reached for inv/inv and for any pair of stored values not matched above.
                    calculateMultyInvInv()
                }
            }
        }
    }

    /**
     * Direct proportion A1:B1 = A2:B2, i.e. A1·B2 = B1·A2, solved for the single blank field among
     * the first four.
     */
    fun calculateSimpleDir() {
        // On false, checkEmptys has already put a hint into tvR, so nothing more is written here.
        if(checkEmptys()) {
            if (etEmpty(etA1!!)) {
                // Example: A1 blank, B1=4, A2=6, B2=8 gives 4·6/8 = 3.0, shown as "\tX = 3.0" when
                // no decimal count is stored. A zero divisor yields Infinity or NaN from Double
                // arithmetic rather than an exception.
                tvR!!.text = result(b1 * a2 / b2)
            }
            else if (etEmpty(etB1!!)) {
                tvR!!.text = result(a1 * b2 / a2)
            }
            else if (etEmpty(etA2!!)) {
                tvR!!.text = result(a1 * b2 / b1)
            }
            else if (etEmpty(etB2!!)) {
                tvR!!.text = result(b1 * a2 / a1)
            }
        }
    }

    /**
     * Inverse proportion A1·A2 = B1·B2; only the first four fields take part.
     */
    fun calculateSimpleInv() {
        if(checkEmptys()) {
            // Example: A1 blank, A2=6, B2=8, B1=4 gives 6·8/4 = 12.0.
            if (etEmpty(etA1!!)) {
                tvR!!.text = result(a2 * b2 / b1)
            }
            else if (etEmpty(etB1!!)) {
                tvR!!.text = result(a2 * b2 / a1)
            }
            else if (etEmpty(etA2!!)) {
                tvR!!.text = result(a1 * b1 / b2)
            }
            else if (etEmpty(etB2!!)) {
                tvR!!.text = result(a1 * b1 / a2)
            }
        }
    }

    /**
     * Compound rule with both pairs direct; each branch leaves out the blank field's own value, so
     * its parsed value never matters.
     */
    fun calculateMultyDirDir() {
        if(checkEmptys()) {
            if (etEmpty(etA1!!)) {
                // Example: A1 blank, A2=6, B1=2, C1=3, B2=4, C2=1 gives 6·(2·3)/(4·1) = 9.0.
                tvR!!.text = result(a2 * (b1 * c1) / (b2 * c2))
            }
            else if (etEmpty(etB1!!)) {
                tvR!!.text = result(b2 * (a1 * c1) / (a2 * c2))
            }
            else if (etEmpty(etA2!!)) {
                tvR!!.text = result(a1 * (b2 * c2) / (b1 * c1))
            }
            else if (etEmpty(etB2!!)) {
                tvR!!.text = result(b1 * (a2 * c2) / (a1 * c1))
            }
            else if (etEmpty(etC1!!)) {
                tvR!!.text = result(c2 * (a1 * b1) / (a2 * b2))
            }
            else if (etEmpty(etC2!!)) {
                tvR!!.text = result(c1 * (a2 * b2) / (a1 * b1))
            }
        }
    }

    /**
     * Compound rule with both pairs inverse: A1·B1·C1 = A2·B2·C2, so each blank is that product
     * from the other row divided by the two known values in its own row.
     */
    fun calculateMultyInvInv() {
        if(checkEmptys()) {
            if (etEmpty(etA1!!)) {
                // Example: A1 blank, A2=2, B2=3, C2=4, B1=6, C1=2 gives 24/12 = 2.0.
                tvR!!.text = result(a2 * b2 * c2 / (b1 * c1))
            }
            else if (etEmpty(etB1!!)) {
                tvR!!.text = result(a2 * b2 * c2 / (a1 * c1))
            }
            else if (etEmpty(etA2!!)) {
                tvR!!.text = result(a1 * b1 * c1 / (b2 * c2))
            }
            else if (etEmpty(etB2!!)) {
                tvR!!.text = result(a1 * b1 * c1 / (a2 * c2))
            }
            else if (etEmpty(etC1!!)) {
                tvR!!.text = result(a2 * b2 * c2 / (a1 * b1))
            }
            else if (etEmpty(etC2!!)) {
                tvR!!.text = result(a1 * b1 * c1 / (a2 * b2))
            }
        }
    }

    /**
     * Chosen when the first pair is direct and the second inverse; its branch formulas are the
     * same as those in calculateMultyDirDir.
     */
    fun calculateMultyDirInv() {
        if(checkEmptys()) {
            if (etEmpty(etA1!!)) {
                tvR!!.text = result(a2 * (b1 * c1) / (b2 * c2))
            }
            else if (etEmpty(etB1!!)) {
                tvR!!.text = result(b2 * (a1 * c1) / (a2 * c2))
            }
            else if (etEmpty(etA2!!)) {
                tvR!!.text = result(a1 * (b2 * c2) / (b1 * c1))
            }
            else if (etEmpty(etB2!!)) {
                tvR!!.text = result(b1 * (a2 * c2) / (a1 * c1))
            }
            else if (etEmpty(etC1!!)) {
                tvR!!.text = result(c2 * (a1 * b1) / (a2 * b2))
            }
            else if (etEmpty(etC2!!)) {
                tvR!!.text = result(c1 * (a2 * b2) / (a1 * b1))
            }
        }
    }

    /**
     * Chosen when the first pair is inverse and the second direct; its branch formulas are the
     * same as those in calculateMultyDirDir.
     */
    fun calculateMultyInvDir() {
        if(checkEmptys()) {
            if (etEmpty(etA1!!)) {
                tvR!!.text = result(a2 * (b1 * c1) / (b2 * c2))
            }
            else if (etEmpty(etB1!!)) {
                tvR!!.text = result(b2 * (a1 * c1) / (a2 * c2))
            }
            else if (etEmpty(etA2!!)) {
                tvR!!.text = result(a1 * (b2 * c2) / (b1 * c1))
            }
            else if (etEmpty(etB2!!)) {
                tvR!!.text = result(b1 * (a2 * c2) / (a1 * c1))
            }
            else if (etEmpty(etC1!!)) {
                tvR!!.text = result(c2 * (a1 * b1) / (a2 * b2))
            }
            else if (etEmpty(etC2!!)) {
                tvR!!.text = result(c1 * (a2 * b2) / (a1 * b1))
            }
        }
    }

    /**
     * The tab and "X = " prefix are added to every numeric answer; the number's formatting comes
     * from getDecimals.
     */
    fun result(result_double: Double):String { return "\tX = " + getDecimals(result_double) }

    // Exactly one field must be left empty; otherwise a hint is shown instead of a result
    fun checkEmptys(): Boolean {
        // Each etEmptyPlus call yields 1 for a blank field and 0 otherwise, so summing them counts
        // blanks.
        val i_1 = etEmptyPlus(etA1!!)
        val i_2 = etEmptyPlus(etB1!!)
        val i_3 = etEmptyPlus(etA2!!)
        val i_4 = etEmptyPlus(etB2!!)
        val i_5 = etEmptyPlus(etC1!!)
        val i_6 = etEmptyPlus(etC2!!)

        when(type) {
            key_rof3_s -> {
                // C1 and C2 are ignored in simple mode even if they still hold text from multiple
                // mode.
                val result = i_1 + i_2 + i_3 + i_4
                if (result == 1) { return true }
                else if (result > 1) {
                    tvR!!.text = string(activity!!, R.string.rof3_result_info_only)
                    return false
                }
                else {
                    tvR!!.text = activity!!.getString(R.string.rof3_result_info_one)
                    return false
                }
            }
            key_rof3_m -> {
                // Example: all six filled gives 0, so the "one" hint is shown and no formula runs.
                val result = i_1 + i_2 + i_3 + i_4 + i_5 + i_6
                if (result == 1) { return true }
                else if (result > 1) {
                    tvR!!.text = string(activity!!, R.string.rof3_result_info_only)
                    return false
                }
                else {
                    // This branch sets the hint and then falls through to the final return false.
                    tvR!!.text = activity!!.getString(R.string.rof3_result_info_one)
                }
            }
        }
        
        // Also reached when type is neither mode key; in that case tvR is left untouched.
        return false
    }

    /**
     * Parses all six fields, including hidden ones, on every recompute.
     */
    fun setValues() {
        a1 = value(etA1!!)
        b1 = value(etB1!!)
        a2 = value(etA2!!)
        b2 = value(etB2!!)
        c1 = value(etC1!!)
        c2 = value(etC2!!)
    }

    fun value(et: EditText): Double { return toDouble_0(text(et), 0.0) }

    /**
     * Only a zero-length string counts as blank; a field holding just spaces counts as filled.
     */
    fun etEmpty(et: EditText): Boolean { return (text(et).isEmpty()) }
    fun etEmptyPlus(et: EditText): Int { return if (text(et).isEmpty()) 1 else 0 }

    /**
     * Applies the mode's layout, then sets the icons to match the stored setting for each pair; a
     * stored value that is neither dir nor inv leaves the icons as they were.
     */
    fun setRO3Type() {
        when(type) {
            key_rof3_s -> {
                typeSimple()
                // In simple mode only the first pair's icons are updated, since the second pair is
                // hidden.
                when(getType(1)) {
                    key_rof3_dir -> {
                        ivUp_1!!.setImageResource(R.drawable.icon_line)
                        ivDw_2!!.setImageResource(R.drawable.icon_line)
                    }
                    key_rof3_inv -> {
                        ivUp_1!!.setImageResource(R.drawable.icon_inverse_up)
                        ivDw_2!!.setImageResource(R.drawable.icon_inverse_down)
                    }
                }
            }
            // typeMultiple runs before the icons are set, so the third column is visible by the
            // time its icons change.
            key_rof3_m -> { 
                typeMultiple()
                when(getType(1)) {
                    key_rof3_dir -> {
                        ivUp_1!!.setImageResource(R.drawable.icon_line)
                        ivDw_2!!.setImageResource(R.drawable.icon_line)
                    }
                    key_rof3_inv -> {
                        ivUp_1!!.setImageResource(R.drawable.icon_inverse_up)
                        ivDw_2!!.setImageResource(R.drawable.icon_inverse_down)
                    }
                }
                when(getType(2)) {
                    key_rof3_dir -> {
                        ivUp_3!!.setImageResource(R.drawable.icon_line)
                        ivDw_4!!.setImageResource(R.drawable.icon_line)
                    }
                    key_rof3_inv -> {
                        ivUp_3!!.setImageResource(R.drawable.icon_inverse_up)
                        ivDw_4!!.setImageResource(R.drawable.icon_inverse_down)
                    }
                }
            }
        }
    }

    /**
     * Hides the third column and its icons; any text left in C1/C2 stays but is no longer counted.
     */
    fun typeSimple() {
        ivUp_3!!.visibility = View.GONE
        ivDw_4!!.visibility = View.GONE

        etC1!!.visibility = View.GONE
        etC2!!.visibility = View.GONE
        
        // The window title tells the user which mode is active.
        activity!!.title = activity!!.getString(R.string.act_title_rule_of_three_s)
    }

    /**
     * Shows the third column and its icons again.
     */
    fun typeMultiple() {
        ivUp_3!!.visibility = View.VISIBLE
        ivDw_4!!.visibility = View.VISIBLE

        etC1!!.visibility = View.VISIBLE
        etC2!!.visibility = View.VISIBLE

        // Replaces whatever answer was shown with a multiple-mode hint until the next recompute.
        tvR!!.text = string(activity!!, R.string.rof3_info_multy)
        
        activity!!.title = activity!!.getString(R.string.act_title_rule_of_three_m)
    }

    /**
     * Every separator icon toggles the direction of both pairs together, so after any tap the two
     * stored settings are equal.
     */
    fun setOnClickSeparator(iv: ImageView) {

        iv.setOnClickListener(object : View.OnClickListener {
            
            override fun onClick(view: View?) {
                
                // Views are matched by reference against the stored icons; a tap on any other view
                // skips every branch but still triggers calculate.
                if(view == ivUp_1) {
                    when(getType(1)) {
                        // The first pair's stored setting decides the toggle: dir turns every icon
                        // to the inverse images and saves inv for both positions.
                        key_rof3_dir -> {
                            ivUp_1!!.setImageResource(R.drawable.icon_inverse_up)
                            ivDw_2!!.setImageResource(R.drawable.icon_inverse_down)
                            ivUp_3!!.setImageResource(R.drawable.icon_inverse_up)
                            ivDw_4!!.setImageResource(R.drawable.icon_inverse_down)
                            
                            // Both positions are saved before calculate runs, because calculate
                            // rereads them through getType.
                            saveType(1, key_rof3_inv)
                            saveType(2, key_rof3_inv)
                        }
        
                        key_rof3_inv -> {
                            ivUp_1!!.setImageResource(R.drawable.icon_line)
                            ivDw_2!!.setImageResource(R.drawable.icon_line)
                            ivUp_3!!.setImageResource(R.drawable.icon_line)
                            ivDw_4!!.setImageResource(R.drawable.icon_line)
                            
                            saveType(1, key_rof3_dir)
                            saveType(2, key_rof3_dir)
                        }
                    }
                }
                else if (view == ivDw_2) {
                    when(getType(1)) {
                        key_rof3_dir -> {
                            ivUp_1!!.setImageResource(R.drawable.icon_inverse_up)
                            ivDw_2!!.setImageResource(R.drawable.icon_inverse_down)
                            ivUp_3!!.setImageResource(R.drawable.icon_inverse_up)
                            ivDw_4!!.setImageResource(R.drawable.icon_inverse_down)
                            
                            saveType(1, key_rof3_inv)
                            saveType(2, key_rof3_inv)
                        }
        
                        key_rof3_inv -> {
                            ivUp_1!!.setImageResource(R.drawable.icon_line)
                            ivDw_2!!.setImageResource(R.drawable.icon_line)
                            ivUp_3!!.setImageResource(R.drawable.icon_line)
                            ivDw_4!!.setImageResource(R.drawable.icon_line)
                            
                            saveType(1, key_rof3_dir)
                            saveType(2, key_rof3_dir)
                        }
                    }
                }
                else if (view == ivUp_3) {
                    when(getType(2)) {
                        key_rof3_dir -> {
                            ivUp_1!!.setImageResource(R.drawable.icon_inverse_up)
                            ivDw_2!!.setImageResource(R.drawable.icon_inverse_down)
                            ivUp_3!!.setImageResource(R.drawable.icon_inverse_up)
                            ivDw_4!!.setImageResource(R.drawable.icon_inverse_down)
                            
                            saveType(1, key_rof3_inv)
                            saveType(2, key_rof3_inv)
                        }
        
                        key_rof3_inv -> {
                            ivUp_1!!.setImageResource(R.drawable.icon_line)
                            ivDw_2!!.setImageResource(R.drawable.icon_line)
                            ivUp_3!!.setImageResource(R.drawable.icon_line)
                            ivDw_4!!.setImageResource(R.drawable.icon_line)
                            
                            saveType(1, key_rof3_dir)
                            saveType(2, key_rof3_dir)
                        }
                    }
                }
                else if (view == ivDw_4) {
                    when(getType(2)) {
                        key_rof3_dir -> {
                            ivUp_1!!.setImageResource(R.drawable.icon_inverse_up)
                            ivDw_2!!.setImageResource(R.drawable.icon_inverse_down)
                            ivUp_3!!.setImageResource(R.drawable.icon_inverse_up)
                            ivDw_4!!.setImageResource(R.drawable.icon_inverse_down)
                            
                            saveType(1, key_rof3_inv)
                            saveType(2, key_rof3_inv)
                        }
        
                        key_rof3_inv -> {
                            ivUp_1!!.setImageResource(R.drawable.icon_line)
                            ivDw_2!!.setImageResource(R.drawable.icon_line)
                            ivUp_3!!.setImageResource(R.drawable.icon_line)
                            ivDw_4!!.setImageResource(R.drawable.icon_line)
                            
                            saveType(1, key_rof3_dir)
                            saveType(2, key_rof3_dir)
                        }
                    }
                }
                
                // Recomputes at once so the answer reflects the new direction without any further
                // edit.
                calculate()
            }
        })
        
    }
    /**
     * Position 1 is the first pair and 2 the second; each reads its own key with key_rof3_dir as
     * the default, so an unset preference behaves as direct.
     */
    fun getType(pos: Int): String {
        
        Log.i("getType", pos.toString())
        return when(pos) {
            1 -> { getPrefs(activity!!, key_rof3_di_1, key_rof3_dir)!! }
            2 -> { getPrefs(activity!!, key_rof3_di_2, key_rof3_dir)!! }
            else -> { "" }
        }
    }

    /**
     * Positions other than 1 and 2 are ignored and nothing is stored.
     */
    fun saveType(pos: Int, type: String) {
        Log.i("saveType", pos.toString() + " -> " + type)
        when(pos) {
            1 -> { savePrefs(activity!!, key_rof3_di_1, type) }
            2 -> { savePrefs(activity!!, key_rof3_di_2, type) }
        }
    }

    /**
     * Only afterTextChanged does any work, so each keystroke, deletion or paste triggers one full
     * recompute.
     */
    fun onChange(et: EditText) {
        et.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) { calculate() }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * Reads the stored decimal count each time, so a change to it applies on the next recompute.
     */
    fun getDecimals(v: Double):String {
        // -1 is the fallback when nothing is stored, which leaves the plain toString output in
        // use.
        val decimals = getPrefs(activity!!, key_decimals, -1)
        var result = v.toString()

        // Zero and negative counts both keep toString. Example: 3.0 prints as "3.0", and a large
        // value such as 1.0E7 prints in exponent form.
        if(decimals > 0) {
            // Example: decimals 2 builds "%.2f", so 3.0 becomes "3.00"; String.format without a
            // locale uses the default locale, so the decimal separator can be a comma.
            result = String.format("%." + decimals + "f", v)
        }
        
        return result
    }
}
